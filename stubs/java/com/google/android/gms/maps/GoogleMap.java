// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: draws nothing, keeps what the app puts on it and calls the app's listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Marker ids run across all maps of the process: "m0", "m1", ...
     */
    private static int Next_Marker_Id = 0;

    private final Handler Main_Handler = new Handler(Looper.getMainLooper());

    private final List<Marker> Markers = new ArrayList<Marker>();
    private final List<Circle> Circles = new ArrayList<Circle>();
    private final List<Polygon> Polygons = new ArrayList<Polygon>();
    private final List<Polyline> Polylines = new ArrayList<Polyline>();
    private final List<TileOverlay> Tile_Overlays = new ArrayList<TileOverlay>();

    private CameraPosition Camera;
    private int Map_Type = MAP_TYPE_NORMAL;

    private OnCameraChangeListener Camera_Change_Listener;
    private OnMapClickListener Map_Click_Listener;
    private OnMarkerClickListener Marker_Click_Listener;
    private OnInfoWindowClickListener Info_Window_Click_Listener;
    private InfoWindowAdapter Info_Window_Adapter;

    private Marker Info_Window_Marker;
    private View Info_Window_View;

    /**
     * The map view made by SupportMapFragment; its size sets what the camera shows.
     */
    View Map_View;

    GoogleMap(CameraPosition Camera) {
        this.Camera = Camera;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker M = new Marker(options, "m" + Next_Marker_Id++, this);
        Markers.add(M);
        return M;
    }

    public Circle addCircle(CircleOptions options) {
        Circle C = new Circle(options, Circles);
        Circles.add(C);
        return C;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon P = new Polygon(options, Polygons);
        Polygons.add(P);
        return P;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline P = new Polyline(options);
        Polylines.add(P);
        return P;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay T = new TileOverlay(options, Tile_Overlays);
        Tile_Overlays.add(T);
        return T;
    }

    /**
     * Removes every marker, circle, polygon, polyline and tile overlay.
     */
    public void clear() {
        for (Marker M : Markers) {
            M.Set_Removed();
        }
        Markers.clear();
        Circles.clear();
        Polygons.clear();
        Polylines.clear();
        Tile_Overlays.clear();
        Info_Window_Marker = null;
        Info_Window_View = null;
    }

    public CameraPosition getCameraPosition() {
        return Camera;
    }

    public Projection getProjection() {
        return new Projection(Camera, Map_Width(), Map_Height());
    }

    public void moveCamera(CameraUpdate update) {
        Change_Camera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        Change_Camera(update, null);
    }

    /**
     * The camera changes at once; the camera change listener and then onFinish are posted on the
     * main looper. The duration is not waited.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        Change_Camera(update, callback);
    }

    private void Change_Camera(CameraUpdate Update, final CancelableCallback Callback) {
        Camera = Update.Apply(Camera, Map_Width(), Map_Height());
        final CameraPosition Position = Camera;
        Main_Handler.post(new Runnable() {
            public void run() {
                if (Camera_Change_Listener != null) {
                    Camera_Change_Listener.onCameraChange(Position);
                }
                if (Callback != null) {
                    Callback.onFinish();
                }
            }
        });
    }

    /**
     * Map view width in dp, 480 px when the view has no size yet.
     */
    private double Map_Width() {
        int Width = Map_View != null ? Map_View.getWidth() : 0;
        return (Width > 0 ? Width : 480) / Density();
    }

    private double Map_Height() {
        int Height = Map_View != null ? Map_View.getHeight() : 0;
        return (Height > 0 ? Height : 800) / Density();
    }

    private float Density() {
        return Map_View != null ? Map_View.getResources().getDisplayMetrics().density : 1f;
    }

    public int getMapType() {
        return Map_Type;
    }

    public void setMapType(int type) {
        Map_Type = type;
    }

    /**
     * Nothing is drawn, so the padding is not kept.
     */
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /**
     * The loaded callback is posted on the main looper.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            Main_Handler.post(new Runnable() {
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        Camera_Change_Listener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        Map_Click_Listener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        Marker_Click_Listener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        Info_Window_Click_Listener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        Info_Window_Adapter = adapter;
    }

    /**
     * Called by Marker.showInfoWindow: one window at a time; its view comes from the adapter's
     * getInfoWindow, else getInfoContents (null when neither gives one).
     */
    public void Show_Info_Window(Marker M) {
        Info_Window_Marker = M;
        Info_Window_View = null;
        if (Info_Window_Adapter != null) {
            Info_Window_View = Info_Window_Adapter.getInfoWindow(M);
            if (Info_Window_View == null) {
                Info_Window_View = Info_Window_Adapter.getInfoContents(M);
            }
        }
    }

    /**
     * Called by Marker.hideInfoWindow.
     */
    public void Hide_Info_Window(Marker M) {
        if (Info_Window_Marker == M) {
            Info_Window_Marker = null;
            Info_Window_View = null;
        }
    }

    /**
     * Called by Marker.remove.
     */
    public void Remove_Marker(Marker M) {
        Hide_Info_Window(M);
        Markers.remove(M);
    }

    // Host side: what the map holds, and taps as the user would make them.

    public List<Marker> Get_Markers() {
        return Collections.unmodifiableList(Markers);
    }

    public List<Circle> Get_Circles() {
        return Collections.unmodifiableList(Circles);
    }

    public List<Polygon> Get_Polygons() {
        return Collections.unmodifiableList(Polygons);
    }

    public List<Polyline> Get_Polylines() {
        return Collections.unmodifiableList(Polylines);
    }

    public List<TileOverlay> Get_Tile_Overlays() {
        return Collections.unmodifiableList(Tile_Overlays);
    }

    /**
     * The marker whose info window is shown, or null.
     */
    public Marker Get_Info_Window_Marker() {
        return Info_Window_Marker;
    }

    /**
     * The view the info window adapter gave for the shown window, or null.
     */
    public View Get_Info_Window_View() {
        return Info_Window_View;
    }

    /**
     * A tap on the marker: the marker click listener runs; when there is none or it returns
     * false, the marker's info window is shown.
     */
    public void Click_Marker(Marker M) {
        boolean Handled = Marker_Click_Listener != null && Marker_Click_Listener.onMarkerClick(M);
        if (!Handled) {
            M.showInfoWindow();
        }
    }

    /**
     * A tap on the map away from markers: the shown info window closes, then the map click
     * listener runs.
     */
    public void Click_Map(LatLng Point) {
        Info_Window_Marker = null;
        Info_Window_View = null;
        if (Map_Click_Listener != null) {
            Map_Click_Listener.onMapClick(Point);
        }
    }

    /**
     * A tap on the marker's info window: the info window click listener runs.
     */
    public void Click_Info_Window(Marker M) {
        if (Info_Window_Click_Listener != null) {
            Info_Window_Click_Listener.onInfoWindowClick(M);
        }
    }
}
