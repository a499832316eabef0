package com.taltalor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.LinkedHashMap;

public class Autocomplete_Vehicles extends AutoCompleteTextView {
    public Autocomplete_Vehicles (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The selected item's "Title" entry is the text placed in the field when a suggestion is
     * picked.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // Adapter items must be LinkedHashMap<String, String>; any other type throws here.
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> hm = (LinkedHashMap<String, String>) selectedItem;
        return hm.get("Title");
    }

}
