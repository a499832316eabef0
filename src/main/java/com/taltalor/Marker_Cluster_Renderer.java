/*
 * Adds per-item icon, anchor, title and snippet to clustered map markers, and records each drawn
 * marker's id with its type in the shared Pages.Map_Class_V.Marker_Ids map. Markers are drawn by
 * the ClusterManager, so ids are only known in the rendered callbacks, and each lookup entry is
 * added there.
 */
package com.taltalor;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class Marker_Cluster_Renderer extends DefaultClusterRenderer<Marker_Cluster_Item> {

    public Marker_Cluster_Renderer(Context context, GoogleMap map, ClusterManager<Marker_Cluster_Item> clusterManager) {
        super(context, map, clusterManager);
    }


    @Override
    protected void onBeforeClusterItemRendered(Marker_Cluster_Item Custom_Item, MarkerOptions markerOptions) {
        // Options are filled before calling super so that the library creates the marker with this
        // item's own icon and text.
        markerOptions.icon(Custom_Item.Icon);
        markerOptions.anchor(Custom_Item.AnchorX, Custom_Item.AnchorY);
        markerOptions.title(Custom_Item.Title);
        markerOptions.snippet(Custom_Item.Snippet);

        super.onBeforeClusterItemRendered(Custom_Item, markerOptions);
    }


    @Override
    protected void onClusterItemRendered(Marker_Cluster_Item Custom_Item, Marker marker) {
        super.onClusterItemRendered(Custom_Item, marker);

        // Only items flagged with 1 are registered, with 0 as the second Map_Marker_Type argument;
        // other items get a marker but no lookup entry.
        if (Custom_Item.Put_Into_M_Array == 1) {
            Pages.Map_Class_V.Marker_Ids.put(marker.getId(), new Map_Marker_Type(Custom_Item.Type, 0));
        }

        if (Custom_Item.equals("Violation_Marker")) {
            Pages.Map_Class_V.Map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), Pages.Violation_Marker_Zoom), Pages.Violation_Marker_Zoom_Speed, null);
        }
    }


    @Override
    protected void onClusterRendered(Cluster<Marker_Cluster_Item> cluster, Marker Cluster_Marker) {
        super.onClusterRendered(cluster, Cluster_Marker);

        // Unlike the item path above, cluster rendering returns early when the map holder or its
        // id map is null, so a cluster drawn before the map holder is set causes no exception.
        if (Pages.Map_Class_V == null || Pages.Map_Class_V.Marker_Ids == null) {
            return;
        }

        // Every cluster marker is registered under the fixed type "Cluster_Marker", so a marker id
        // in Marker_Ids can be told apart from item markers.
        Pages.Map_Class_V.Marker_Ids.put(Cluster_Marker.getId(), new Map_Marker_Type("Cluster_Marker", 0));
    }
}
