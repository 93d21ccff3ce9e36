/*
 * Runs as a started service that takes every GPS and network fix on the main looper and checks it
 * against the fences in the shared SimpleGeofenceStore. Each start command rebuilds that store
 * from the GeoUser table and MainActivity's preferences. Each fix is broadcast first and then
 * measured against every fence's radius. insideFence remembers the last answer for each fence id,
 * so a notification is raised only on a change from outside to inside or back, and only when the
 * fence's transition bits allow it. The notification id is saved in the Login preferences for the
 * screen that cancels it.
 */
package com.dorranor.Others;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorranor.R;
import com.google.android.gms.location.Geofence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Watches the device's position. Each fix is broadcast to the map screens, and crossing the edge
 * of a fence (the GeoUser localities, or the fence set by hand in MainActivity) posts a
 * notification that opens LoginActivity with the punch: "Test" the time, "0" 1 for in and 2 for
 * out, "LOCNAME" the fence's name.
 */
public class GeolocationService extends Service implements LocationListener {

    /**
     * Action of the position broadcast; receivers must register this same string.
     */
    public static final String GEOLOCATION_SERVICE = "me.hoen.geofence_21.geolocation.service";
    public static final String MyPREFERENCES = "Login";
    public static final String NOTIFYID = "NotifyID";
    public static final String CHANNEL_ID = "geofence-01";

    LocationManager locationManager;
    /**
     * Process-wide singleton, so other code holding the store sees the fences loaded here.
     */
    SimpleGeofenceStore store = SimpleGeofenceStore.getInstance();
    // Whether the last fix was inside each fence, by fence id; a fence starts outside.
    HashMap<String, Boolean> insideFence = new HashMap<String, Boolean>();

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // minTime and minDistance 0 ask for every fix. If the GPS request throws, the network
            // request below is skipped as well.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this, Looper.getMainLooper());
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadGeofences();
        // After the process is killed, the service is restarted with a null intent; loadGeofences
        // does not read the intent, so the fences are rebuilt anyway.
        return START_STICKY;
    }

    /**
     * Fills the store with one fence per GeoUser locality, plus the hand-set fence kept in the
     * "GeoFence" preferences by MainActivity.
     */
    private void loadGeofences() {
        // Cleared so fences of removed localities do not linger; insideFence is not cleared, so a
        // fence that comes back keeps its last inside state.
        store.getSimpleGeofences().clear();
        try {
            DBAdapter adapter = new DBAdapter(this);
            adapter.open();
            Cursor cursor = adapter.GetData();
            if (cursor.moveToFirst()) {
                do {
                    String LocalityName = cursor.getString(cursor.getColumnIndex("LocalityName"));
                    // An unparsable Latitude, Longitude or Radius jumps to the catch and ends the
                    // loop, so later rows are not added.
                    double latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Latitude")));
                    double longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("Longitude")));
                    float radius = Float.parseFloat(cursor.getString(cursor.getColumnIndex("Radius")));
                    store.add(LocalityName, latitude, longitude, radius);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("Error", e.toString());
        }

        SharedPreferences fence = getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        String user = fence.getString(MainActivity.User, null);
        String latitude = fence.getString(MainActivity.Latitude, null);
        // Name and latitude are checked, but longitude and radius must also be saved, because
        // parsing a null string throws here, outside any try.
        if (user != null && latitude != null) {
            store.add(user, Double.parseDouble(latitude),
                    Double.parseDouble(fence.getString(MainActivity.Longitude, null)),
                    Float.parseFloat(fence.getString(MainActivity.Radius, null)));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Carries "done" = 1 and the fix's coordinates for the map screens.
        Intent position = new Intent(GEOLOCATION_SERVICE);
        position.putExtra("done", 1);
        position.putExtra("latitude", location.getLatitude());
        position.putExtra("longitude", location.getLongitude());
        sendBroadcast(position);

        for (SimpleGeofence geofence : store.getSimpleGeofences().values()) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.getLatitude(), geofence.getLongitude(), distance);
            // Example: with a radius of 100, a fix 80 m from the centre counts as inside and one
            // 120 m away as outside.
            boolean inside = distance[0] <= geofence.getRadius();
            Boolean wasInside = insideFence.get(geofence.getId());
            // A fence starts outside, so a first fix inside an ENTER fence raises an in
            // notification at once.
            if (wasInside == null) {
                wasInside = false;
            }
            // The new state is stored before deciding, so the next fix compares against this one.
            insideFence.put(geofence.getId(), inside);

            if (inside && !wasInside
                    && (geofence.getTransitionType() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                sendNotification(geofence.getId(), 1);
            } else if (!inside && wasInside
                    && (geofence.getTransitionType() & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                sendNotification(geofence.getId(), 2);
            }
        }
    }

    /**
     * type 1 is an in punch, 2 an out punch. The notification's id is kept as NotifyID so the map
     * can cancel it once the punch is taken.
     */
    private void sendNotification(String locationName, int type) {
        String time = new SimpleDateFormat("HH:mm dd-MM-yyyy").format(new Date());
        // The millisecond clock reduced below Integer.MAX_VALUE fits an int. It is also the
        // PendingIntent request code, so each notification keeps its own extras under
        // FLAG_UPDATE_CURRENT.
        int notifyID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("Test", time);
        intent.putExtra("0", type);
        intent.putExtra("LOCNAME", locationName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel again changes nothing, so doing it for each notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Geofence", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle((type == 1 ? "In Time " : "Out Time ") + locationName)
                .setContentText(time)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        manager.notify(notifyID, builder.build());

        SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(NOTIFYID, notifyID);
        // commit writes synchronously, so the id is stored before the user can tap the
        // notification.
        editor.commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both provider subscriptions made in onCreate.
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
