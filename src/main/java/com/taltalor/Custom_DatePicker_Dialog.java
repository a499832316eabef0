package com.taltalor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A DatePickerDialog that keeps the title it is given, where the plain dialog would show the
 * picked date in its title.
 */
public class Custom_DatePicker_Dialog extends DatePickerDialog {

    private String Title;

    public Custom_DatePicker_Dialog(Context context, String Title, OnDateSetListener listener, int Year, int Month, int Day) {
        super(context, listener, Year, Month, Day);
        this.Title = Title;
        setTitle(Title);
    }

    @Override
    public void onDateChanged(DatePicker view, int Year, int Month, int Day) {
        super.onDateChanged(view, Year, Month, Day);
        setTitle(Title);
    }
}
