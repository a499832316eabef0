// Stand-in for Google Play services' map model (com.google.android.gms.maps.model), which is not served: a marker kept on the stand-in map, drawn nowhere.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final String Id;
    private final GoogleMap Map;
    private LatLng Position;
    private BitmapDescriptor Icon;
    private String Title;
    private String Snippet;
    private float Rotation = 0f;
    private float Alpha = 1f;
    private boolean Removed = false;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options, String Id, GoogleMap Map) {
        this.Id = Id;
        this.Map = Map;
        Position = options.Position;
        Icon = options.Icon;
        Title = options.Title;
        Snippet = options.Snippet;
    }

    public String getId() {
        return Id;
    }

    public LatLng getPosition() {
        return Position;
    }

    public void setPosition(LatLng position) {
        Position = position;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSnippet() {
        return Snippet;
    }

    public void setSnippet(String snippet) {
        Snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        Icon = icon;
    }

    /**
     * For the host: the icon last given.
     */
    public BitmapDescriptor Get_Icon() {
        return Icon;
    }

    public float getRotation() {
        return Rotation;
    }

    public void setRotation(float rotation) {
        Rotation = rotation;
    }

    public float getAlpha() {
        return Alpha;
    }

    public void setAlpha(float alpha) {
        Alpha = alpha;
    }

    /**
     * Nothing is drawn, so the anchor is not kept.
     */
    public void setInfoWindowAnchor(float u, float v) {
    }

    public void showInfoWindow() {
        if (!Removed) {
            Map.Show_Info_Window(this);
        }
    }

    public void hideInfoWindow() {
        Map.Hide_Info_Window(this);
    }

    public boolean isInfoWindowShown() {
        return Map.Get_Info_Window_Marker() == this;
    }

    public void remove() {
        if (!Removed) {
            Removed = true;
            Map.Remove_Marker(this);
        }
    }

    /**
     * For the host: true once remove() or GoogleMap.clear() took the marker off the map.
     */
    public boolean Is_Removed() {
        return Removed;
    }

    /**
     * Called by GoogleMap.clear().
     */
    public void Set_Removed() {
        Removed = true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).Id.equals(Id);
    }

    @Override
    public int hashCode() {
        return Id.hashCode();
    }
}
