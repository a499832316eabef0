/*
 * Draws one report settings row from a Report_Settings_Item plus the current selection in
 * Pages.Fragment_Reports.Values, keyed by the item's id. The item decides the title, the optional
 * summary, whether a checkbox shows and whether the row is dimmed. The map supplies the value
 * text, or the checked state for the checkbox row. Recycled row views keep their looked-up child
 * views in a holder stored as the row's tag.
 */
package com.taltalor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/*
************************************************************
*            Prepare a listview of Reports               *
************************************************************
*/
public class Report_Settings_Adapter extends ArrayAdapter<Report_Settings_Item> {
  private Context c;
  int layoutResourceId;

  public Report_Settings_Adapter(Context context, int layoutResourceId, ArrayList<Report_Settings_Item> data) {
    super(context, layoutResourceId, data);
    this.layoutResourceId = layoutResourceId;
    c = context;

  }//public of constructor

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;

    try {
      //Get item.
      Report_Settings_Item Item = getItem(position);

      //Attach XML structure and set bindings.
      Vehicle_Item_Holder holder;
      // A layout is inflated only when no recycled view is offered. The holder caches the
      // findViewById results so reused rows skip those lookups.
      if (row == null) {
        LayoutInflater inflater = LayoutInflater.from(c);
        row = inflater.inflate(layoutResourceId, parent, false);

        //Update bindings.
        holder = new Vehicle_Item_Holder();
        holder.Id = (TextView) row.findViewById(R.id.Id);
        holder.Title = (TextView) row.findViewById(R.id.Title);
        holder.Summary = (TextView) row.findViewById(R.id.Summary);
        holder.Checkbox = (CheckBox) row.findViewById(R.id.Checkbox);
        holder.Value = (TextView) row.findViewById(R.id.Value);

        //Add tag
        row.setTag(holder);
      }
      else {
        // A recycled row still shows the previous item's state, which is why every field below is
        // set on every call.
        holder = (Vehicle_Item_Holder) row.getTag();
      }

      //----------------------------------------------------------------------
      //Populate item objects
      //----------------------------------------------------------------------
      //Id
      holder.Id.setText("" + Item.Id);

      //Title
      holder.Title.setText(Item.Title);

      //Summary
      if(!Item.Summary.isEmpty() && !Item.Summary.equals("")) {
        // The summary is shown only when it has text; otherwise it is removed from the layout
        // entirely.
        holder.Summary.setText(Item.Summary);
        holder.Summary.setVisibility(View.VISIBLE);
      }
      else {
        holder.Summary.setVisibility(View.GONE);
      }

      //Show checkbox if item type is checkbox
      if(Item.Type.equals("Checkbox")) {
        holder.Checkbox.setVisibility(View.VISIBLE);
      }
      else {
        holder.Checkbox.setVisibility(View.GONE);
      }

      //Check if item is disabled.
      if(Item.Disabled == 0) {
        // Disabled 0 draws the row at full opacity, and any other value draws it at 0.35. Taps on
        // dimmed rows are refused separately by the click handler.
        row.setAlpha(1);
      }
      else {
        row.setAlpha((float) 0.35);
      }

      //Add existing values.
      holder.Value.setText("");
      // The value text is cleared first, so a row without a saved value doesn't keep text from the
      // item it showed before.
      if(Pages.Fragment_Reports.Values != null) {
        if (Pages.Fragment_Reports.Values.size() > 0) {
          if (Pages.Fragment_Reports.Values.containsKey(Item.Id)) {
            //Get existing value.
            Report_Settings_Value_Item Value_Item = Pages.Fragment_Reports.Values.get(Item.Id);

            //If not checkbox - update text.
            if(!Item.Type.equals("Checkbox")) {
              // Non-checkbox rows show the saved Display_Value, such as the formatted date or the
              // "HH:mm" time.
              holder.Value.setText(Value_Item.Display_Value);
            }

            //Update checkbox with existing preference.
            else {
              // Only a Value of exactly "1" checks the box. It is unchecked explicitly otherwise,
              // because a recycled checkbox may still be checked.
              if(Value_Item.Value.equals("1")) {
                holder.Checkbox.setChecked(true);
              }
              else {
                holder.Checkbox.setChecked(false);
              }
            }
          }
        }
      }
    }
    catch(Exception e) {Log.v("Reports Adapter Exc", e.toString());}

    // If an exception is caught partway through, the row is returned as far as it was filled,
    // which may be the unchanged convertView.
    return row;
  }

  static class Vehicle_Item_Holder
  {
    TextView Id;
    TextView Title;
    TextView Summary;
    CheckBox Checkbox;
    TextView Value;
  }
}
