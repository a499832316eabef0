// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which is not served: a fragment whose view is an empty FrameLayout and whose map draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMapOptions Options;
    private GoogleMap Map;
    private final List<OnMapReadyCallback> Waiting_Callbacks = new ArrayList<OnMapReadyCallback>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * The options' camera is the map's first camera.
     */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment f = new SupportMapFragment();
        f.Options = options;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout Map_View = new FrameLayout(inflater.getContext());
        if (Map == null) {
            CameraPosition Camera = Options != null ? Options.Camera : null;
            if (Camera == null) {
                Camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(CameraUpdate.Min_Zoom).build();
            }
            Map = new GoogleMap(Camera);
        }
        Map.Map_View = Map_View;
        for (OnMapReadyCallback Callback : Waiting_Callbacks) {
            Deliver_Map(Callback);
        }
        Waiting_Callbacks.clear();
        return Map_View;
    }

    /**
     * The map is posted on the main looper once the fragment's view exists (at once if it does).
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (Map != null && getView() != null) {
            Deliver_Map(callback);
        } else {
            Waiting_Callbacks.add(callback);
        }
    }

    private void Deliver_Map(final OnMapReadyCallback Callback) {
        final GoogleMap Ready_Map = Map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Callback.onMapReady(Ready_Map);
            }
        });
    }
}
