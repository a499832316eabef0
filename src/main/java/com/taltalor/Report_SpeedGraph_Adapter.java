/*
 * Renders one row per vehicle in a speed graph report: the license and friendly name, an optional
 * round photo, and a graph image loaded with Picasso. Each bind resets the graph area to a loading
 * spinner. It then either shows the "no trips" text at once or lets Picasso's callback switch to
 * the image or to the failure text. Pending Picasso requests on a recycled row's image views are
 * cancelled before new loads start, so a late response for an earlier vehicle cannot fill a reused
 * row. The row of the first vehicle gets extra top padding.
 */
package com.taltalor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
************************************************************
*              Speed graph report list adapter           *
************************************************************
*/
public class Report_SpeedGraph_Adapter extends ArrayAdapter<Report_SpeedGraph_Item> {
  private Context c;
  int layoutResourceId;
  private int Label_Padding;
  private int Label_Padding_Small;
  private int First_Item_Top_Padding = 0;
  /**
   * Taken from the list's first item at construction; stays 0 when the list is empty.
   */
  private int First_Item_Id = 0;
  /**
   * When 1, every inflated row's no-trips label uses the comparison wording.
   */
  private int Compare_Graph = 0;

  /*
  ************************************************************
  *                         Constructor                      *
  ************************************************************
  */
  public Report_SpeedGraph_Adapter(Context context, int layoutResourceId, ArrayList<Report_SpeedGraph_Item> data, int Compare_Graph) {
    super(context, layoutResourceId, data);

    //Set member variables.
    this.layoutResourceId = layoutResourceId;
    this.c = context;

    //Set photo padding.
    Label_Padding = (int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding);
    Label_Padding_Small = (int) c.getResources().getDimension(R.dimen.Report_Item_Label_Padding_Small);
    First_Item_Top_Padding = (int) c.getResources().getDimension(R.dimen.Report_Item_Data_Margin_V);
    this.Compare_Graph = Compare_Graph;

    //If the data array has items, set the first item's id
    if(data.size() > 0) {
      // Rows are matched to this id by Vehicle_Id, not by position, so any later item sharing this
      // id also gets the top padding.
      First_Item_Id = data.get(0).Vehicle_Id;
    }
  }//public of constructor

  /*
  ************************************************************
  *                     Main adapter function                *
  ************************************************************
  */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;

    try {
        //Get item.
        Report_SpeedGraph_Item Item = getItem(position);

        //Attach XML structure and set bindings.
        Vehicle_Item_Holder holder;
        if (row == null) {
          LayoutInflater inflater = LayoutInflater.from(c);
          row = inflater.inflate(layoutResourceId, parent, false);

          //Update bindings.
          holder = new Vehicle_Item_Holder();
          holder.Vehicle_Id = (TextView) row.findViewById(R.id.Vehicle_Id);
          holder.Vehicle_Photo = (ImageView) row.findViewById(R.id.Vehicle_Photo);
          holder.Vehicle_License = (TextView) row.findViewById(R.id.Vehicle_License);
          holder.Vehicle_FName = (TextView) row.findViewById(R.id.Vehicle_FName);
          holder.Label_Cont = row.findViewById(R.id.Label_Cont);

          holder.Graph_Loading = row.findViewById(R.id.Graph_Loading);
          holder.Graph_Image_Cont = row.findViewById(R.id.Graph_Image_Cont);
          holder.Graph_Image = (ImageView) row.findViewById(R.id.Graph_Image);
          holder.No_Trips = (TextView) row.findViewById(R.id.No_Trips);
          holder.Cant_Load_Graph = (TextView) row.findViewById(R.id.Cant_Load_Graph);

          //Adjust text if its for a comparison report.
          if(Compare_Graph == 1) {
            // Setting this once at inflation is enough, because Compare_Graph is fixed per adapter
            // and recycled rows keep the text.
            holder.No_Trips.setText(c.getString(R.string.No_Trips_Made_Compare));
          }

          //Add tag
          row.setTag(holder);
        }
        else {
          holder = (Vehicle_Item_Holder) row.getTag();
        }

        //----------------------------------------------------------------------
        //Reset the graph and load circle.
        //----------------------------------------------------------------------
        holder.No_Trips.setVisibility(View.GONE);
        holder.Graph_Image_Cont.setVisibility(View.GONE);
        holder.Graph_Loading.setVisibility(View.VISIBLE);
        holder.Cant_Load_Graph.setVisibility(View.GONE);

        //Finalized views for the Picasso callback.
        final View Graph_Image_Cont = holder.Graph_Image_Cont;
        final View Graph_Loading = holder.Graph_Loading;
        final TextView Cant_Load_Graph = holder.Cant_Load_Graph;
        final TextView No_Trips = holder.No_Trips;

        //Cancel any current images.
        Picasso.with(c).cancelRequest(holder.Graph_Image);

        //Load the graph image.
        if(Item.Graph_URL != null && !Item.Graph_URL.isEmpty() && !Item.Graph_URL.equals("No_Trips")) {
          // A graph is requested only for a non-null, non-empty URL other than the "No_Trips"
          // marker. Any other value shows the no-trips text straight away.
          Picasso.with(c)
          .load(Item.Graph_URL)
          .into(holder.Graph_Image, new Callback() {
            @Override
            public void onSuccess() {
              //Display the graph
              No_Trips.setVisibility(View.GONE);
              Graph_Loading.setVisibility(View.GONE);
              Cant_Load_Graph.setVisibility(View.GONE);
              Graph_Image_Cont.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
              // A failed download replaces the spinner with the can't-load text and keeps the
              // image container hidden.
              No_Trips.setVisibility(View.GONE);
              Graph_Loading.setVisibility(View.GONE);
              Cant_Load_Graph.setVisibility(View.VISIBLE);
              Graph_Image_Cont.setVisibility(View.GONE);
            }
          });
        }
        else {
          holder.No_Trips.setVisibility(View.VISIBLE);
          holder.Graph_Loading.setVisibility(View.GONE);
          holder.Cant_Load_Graph.setVisibility(View.GONE);
          holder.Graph_Image_Cont.setVisibility(View.GONE);
        }

        //----------------------------------------------------------------------
        //Populate item objects
        //Title (Vehicle license)
        //Summary (Friendly name)
        //----------------------------------------------------------------------
        //Title
        holder.Vehicle_License.setText(Item.Title);

        //Summary
        if(!Item.Friendly_Name.isEmpty()) {
          // The friendly name is wrapped in parentheses, so "Van 2" shows as "(Van 2)".
          holder.Vehicle_FName.setVisibility(View.VISIBLE);
          holder.Vehicle_FName.setText("(" + Item.Friendly_Name + ")");
        }
        else {
          holder.Vehicle_FName.setVisibility(View.GONE);
        }

        //Hidden id value
        holder.Vehicle_Id.setText("" + Item.Vehicle_Id);

        //Reset the profile icon by default and set member padding.
        holder.Vehicle_Photo.setVisibility(View.GONE);
        // Each bind starts with the photo hidden and the larger label padding. Only a successful
        // photo load switches to the smaller padding.
        holder.Label_Cont.setPadding(Label_Padding, Label_Padding, Label_Padding, Label_Padding);

        //Cancel any current images (best to do to avoid erroneous loads).
        Picasso.with(c).cancelRequest(holder.Vehicle_Photo);

        //Finalized views for the Picasso callback.
        final ImageView Vehicle_Photo = holder.Vehicle_Photo;
        final View Label_Cont = holder.Label_Cont;

        //Load the vehicle photo as a circular image.
        if(!Item.Photo.isEmpty()) {
          // The photo URL is built as the R.string.Web base, then "/User_Images/", then
          // Item.Photo, then ".png".
          Picasso.with(c)
          .load(c.getResources().getString(R.string.Web) + "/User_Images/" + Item.Photo + ".png")
          .transform(new CircularTransform())
          .into(holder.Vehicle_Photo, new Callback() {
            @Override
            public void onSuccess() {
              //Display the photo
              Vehicle_Photo.setVisibility(View.VISIBLE);

              //Adjust padding
              Label_Cont.setPadding(Label_Padding_Small, Label_Padding_Small, Label_Padding_Small, Label_Padding_Small);
            }
            // When the photo fails, it stays hidden and the label keeps the larger padding.
            @Override public void onError() {}
          });
        }

        //Add top padding to first item.
        if(Item.Vehicle_Id == First_Item_Id) {
          row.setPadding(0, First_Item_Top_Padding, 0, 0);
        }
        else {
          // Padding is cleared explicitly because a recycled row may have been the first row
          // before.
          row.setPadding(0, 0, 0, 0);
        }
    }
    catch(Exception e) {Log.v("Rep_Graph Adpter Exc", e.toString());}

    return row;
  }

  /*
  ************************************************************
  *                         Item Holder                      *
  ************************************************************
  */
  static class Vehicle_Item_Holder {
    TextView Vehicle_Id;
    ImageView Vehicle_Photo;
    TextView Vehicle_License;
    TextView Vehicle_FName;
    View Label_Cont;

    //Graphs
    View Graph_Image_Cont;
    View Graph_Loading;
    ImageView Graph_Image;
    TextView No_Trips;
    TextView Cant_Load_Graph;
  }
}
