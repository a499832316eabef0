package com.taltalor;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Immutable item for the map clustering library; it carries the marker's icon, anchor, title,
 * snippet and type alongside its position. The position is built once in the constructor from
 * latitude and longitude, and getPosition returns that same LatLng for clustering.
 */
public class Marker_Cluster_Item implements ClusterItem {
	
	public final LatLng Position;
	
	public final BitmapDescriptor Icon;
	
	public final float AnchorX;
	
	public final float AnchorY;
	
	public final String Title;
	
	public final String Snippet;
	
	public final int Put_Into_M_Array;

    public final String Type;

	public Marker_Cluster_Item(
		final double Latitude,
		final double Longitude,
		final String Type_P,
		final BitmapDescriptor Icon_P,
		final float AnchorX_P,
		final float AnchorY_P,
		final String Title_P,
		final String Snippet_P,
		final int Put_Into_M_Array_P
	) {

		this.Position = new LatLng(Latitude, Longitude);
		
		this.Icon = Icon_P;
		
		this.AnchorX = AnchorX_P;
		
		this.AnchorY = AnchorY_P;
		
		this.Title = Title_P;
		
		this.Snippet = Snippet_P;
		
		this.Put_Into_M_Array = Put_Into_M_Array_P;

        this.Type = Type_P;
		
	}

	@Override
	public LatLng getPosition() {

		return this.Position;

	}
	
}
