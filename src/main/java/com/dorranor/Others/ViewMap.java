/*
 * Reads a saved point from the Login preferences, adds a SupportMapFragment as a child, and once
 * the map is ready puts a marker there and zooms to it. The point is read only once, when the view
 * is built, so a later change in preferences shows only when the view is created again.
 */
package com.dorranor.Others;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorranor.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows on a map the point TimeLineActivity saved in the "Login" preferences under Latitude and
 * Longitude for the tapped day.
 */
public class ViewMap extends Fragment {

    public static final String MyPREFERENCES = "Login";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

    protected SupportMapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_view_map, container, false);

        SharedPreferences login_sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Empty defaults when nothing was saved; parseDouble then throws in the callback and the
        // map shows without a marker.
        final String lati = login_sharedpreferences.getString(LATITUDE, "");
        final String longi = login_sharedpreferences.getString(LONGITUDE, "");

        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child fragment manager ties the map to this fragment's lifecycle; the layout must
        // hold map_container.
        transaction.add(R.id.map_container, mapFragment);
        transaction.commit();

        // The callback runs on the main thread once the map is ready, after this method has
        // returned.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                try {
                    LatLng position = new LatLng(Double.parseDouble(lati), Double.parseDouble(longi));
                    map.addMarker(new MarkerOptions().position(position));
                    // Zoom 17.5 shows the point at street level.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17.5f));
                } catch (Exception e) {
                    Log.i("Error", e.toString());
                }
            }
        });
        return v;
    }
}
