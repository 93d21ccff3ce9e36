/*
 * Holds geofences in memory, keyed by id, behind one eagerly created shared instance. add builds
 * each entry, and getSimpleGeofences hands out the live map, not a copy.
 */
package com.dorranor.Others;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;

import java.util.HashMap;

public class  SimpleGeofenceStore {

	// Instance variables
    private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12L;
    /**
     * 12 hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = 43200000L;
    private static SimpleGeofenceStore instance = new SimpleGeofenceStore();
    protected HashMap<String, SimpleGeofence> geofences = new HashMap<String, SimpleGeofence>();
    Context context;
    public String name = "u";
    DBAdapter db;
    SharedPreferences preferences;
    public String User;
    public double Latitude;
    public double Longitude;
    public float Radius;
    public TestString test;
	/**
	 * This class is meant to be a local in-memory storage unit for geofences.
	 */
    public SimpleGeofenceStore() {
    }
   
    // Get the instance of this object
    public static SimpleGeofenceStore getInstance() {
        return instance;
    }

    public void add(String geofenceId,double lati,double longi,float rad ){
        // An existing id is overwritten. Each fence never expires and reports dwell, enter and
        // exit, combined with bitwise OR.
        geofences.put(geofenceId, new SimpleGeofence(geofenceId,lati,longi,rad,Geofence.NEVER_EXPIRE,Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT));
    }

    
public HashMap<String,SimpleGeofence> getSimpleGeofences()
{

    return geofences;

}

}
