/*
 * Shows an employee's punch-in and punch-out positions for one date as markers on a Google map.
 * onCreate reads session values from the "mypref" preferences and the punch details from the
 * intent extras, then InitUI requests the map asynchronously. Once onMapReady stores the map, the
 * dashboard path draws the extras directly, while any other path fetches the locations from the
 * server and passes each returned entry from JSONBinder to ShowUserPinchLocation. Both drawing
 * methods need GPS tracking enabled, otherwise they show the settings alert, and they place a
 * "No-Data" marker when there is no in-position.
 */
package com.dorranor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorranor.CommonClass.NewGPSTracker;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPunchedLocAct extends FragmentActivity implements OnMapReadyCallback {
    public static double lati, longi;
    public static String user;
    public static boolean geofencesAlreadyRegistered;
    public static float radio;
    public static String TAG = "lstech.aos.debug";
    /**
     * Refreshed from the GPS tracker each time a drawing method runs; the markers themselves are
     * placed from the punch coordinates, not from these values.
     */
    double CurrentLati = 0, CurrentLongi = 0;
    Button bt_back_sploc_detail;
    /**
     * Defaulting to empty strings keeps the GetType checks in InitUI and onMapReady working when
     * the activity is started with no extras bundle at all.
     */
    String UserName = "", GetPunchedDate = "", GetInLat = "", GetInLong = "", GetOutLat = "", GetOutLong = "", GetInTime = "", GetOutTime = "", GetType = "";
    private GoogleMap mMap;
    Context context;
    LocalDBAdpter localDBAdpter;
    String Sessionid, Userid;

    private LocationManager mLocationManager;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Key names into the "mypref" preference file; onCreate reads the SessionID, userid and
     * username entries, while GetUserInOutLocation reads "EmployeeID" by a literal key instead.
     */
    public static final String mypreference = "mypref";
    public static final String SessionID = "SessionID";
    public static final String Username = "username";
    public static final String Latitude = "Latitude";
    public static final String Longitude = "Longitude";
    public static final String User = "User";
    public static final String Radius = "Radius";
    private static final String IsUserLogin = "IsUserLogin";
    private static final String Sessionvalue = "Sessionvalue";
    private static final String checkUser = "checkUser";
    private static final String value = "value";


    private static final String sessionUserid = "sessionUserid";
    private static final String sessionUsername = "sessionUsername";
    public static final String userid = "userid";
    public ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_punched_loc);

        context = ShowPunchedLocAct.this;
        localDBAdpter = new LocalDBAdpter(context);

        // Each missing preference comes back as an empty string rather than null.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        Sessionid = sharedpreferences.getString(SessionID, "");
        Userid = sharedpreferences.getString(userid, "");
        UserName = sharedpreferences.getString(Username, "");

        // The extras carry the punch date, the coordinates and times as strings, and a Type that
        // selects both the drawing path and the screen the back button returns to.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            GetPunchedDate = bundle.getString("PunchedDate");
            GetInLat = bundle.getString("InLat");
            GetInLong = bundle.getString("InLong");
            GetOutLat = bundle.getString("OutLat");
            GetOutLong = bundle.getString("OutLong");
            GetInTime = bundle.getString("InTime");
            GetOutTime = bundle.getString("OutTime");
            GetType = bundle.getString("Type");
        }

        // InitUI runs after the extras are read because it branches on GetType.
        InitUI();
    }

    private void InitUI() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and onMapReady is called later, so mMap stays null until
        // then and nothing here may draw.
        mapFragment.getMapAsync(this);


        bt_back_sploc_detail = findViewById(R.id.bt_back_sploc_detail);
        bt_back_sploc_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any Type containing "DashBord", such as "DashBord" itself, returns to
                // EMPDashboardAct, and every other value goes to TimeLineActivity; finish() drops
                // this screen so it is not left behind the new one.
                if (GetType.contains("DashBord") || GetType.equals("DashBord")) {
                    Intent switchActivityIntent = new Intent(context, EMPDashboardAct.class);
                    startActivity(switchActivityIntent);
                    finish();
                } else {
                    Intent switchActivityIntent = new Intent(context, TimeLineActivity.class);
                    startActivity(switchActivityIntent);
                    finish();
                }
            }
        });

        // Dashboard passes the locations as extras; otherwise they are fetched from the server
        // once the map is ready (see onMapReady)
        if (GetType.contains("DashBord") || GetType.equals("DashBord")) {
            Log.i("GetLocationDetail", GetInLat + "\n" + GetInLong + "\n" + GetOutLat + "\n" + GetOutLong + "\n" + GetInTime + "\n" + GetOutTime);
        }
    }

    /**
     * Builds the location URL from the stored EmployeeID and the PunchedDate extra, then queues a
     * GET through the shared Volley queue; Volley runs it off the main thread and delivers the
     * listener callbacks back on the main thread, where the map can be touched.
     */
    private void GetUserInOutLocation() {
        try {
            String format = "yyy-M-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String strCurrentDate = sdf.format(Calendar.getInstance().getTime());
            // Declared final so the anonymous response listener can capture it and pass it on to
            // JSONBinder.
            final String employeeID = sharedpreferences.getString("EmployeeID", "");
            ServiceURL serviceURL = new ServiceURL();
            String inOutLocationUrl = serviceURL.GetUserInOutLocationUrl(employeeID, GetPunchedDate);

            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, inOutLocationUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body draws the No-Data marker; any other body is handed to
                        // JSONBinder for parsing.
                        if (response != null) {
                            JSONBinder(response, employeeID);
                        } else {
                            showNoDataMarker();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Each Volley error type is turned into a toast message, with "Unknow
                        // Error" for anything unmatched; no marker is drawn on this path, so the
                        // map stays empty.
                        String msg = "";
                        if (error instanceof NetworkError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            msg = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            msg = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            msg = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            msg = "Unknow Error";
                        }

                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("Accept", "application/json");
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // The singleton owns the app-wide request queue, so this request shares it with
                // the rest of the app.
                MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }


    }

    /**
     * Expects an object holding an "InOutLocation" array whose entries each carry InLat, InLong,
     * OutLat, OutLong, InTime and OutTime as strings. An empty object draws nothing. A missing key
     * throws JSONException, which is only logged and stops the loop, so entries drawn before it
     * stay on the map.
     */
    private void JSONBinder(String response, String EmpID) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.length() > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("InOutLocation");
                // Each entry adds its own markers and moves the camera, so with several entries
                // the view ends on the last one.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    String InLat = obj.getString("InLat");
                    String InLong = obj.getString("InLong");
                    String OutLat = obj.getString("OutLat");
                    String OutLong = obj.getString("OutLong");
                    String InTime = obj.getString("InTime");
                    String OutTime = obj.getString("OutTime");
                    // Blank coordinates become "0.0" so that parseDouble in ShowUserPinchLocation
                    // yields 0, which it reads as "not punched"; for example, an empty InLat
                    // produces the No-Data marker instead of a parse failure.
                    if (InLat.isEmpty()) {
                        InLat = "0.0";
                    }
                    if (InLong.isEmpty()) {
                        InLong = "0.0";
                    }
                    if (OutLat.isEmpty()) {
                        OutLat = "0.0";
                    }
                    if (OutLong.isEmpty()) {
                        OutLong = "0.0";
                    }
                    ShowUserPinchLocation(InLat, InLong, OutLat, OutLong, InTime, OutTime);
                }
            }
        } catch (JSONException e) {
            Log.i("Error", e.toString());
        }
    }

    /**
     * Picks what to draw from the latitudes alone: an in-latitude of 0 gives the No-Data marker,
     * an out-latitude of 0 gives only the blue in-marker, and otherwise the blue in-marker and the
     * orange out-marker are both added. The camera always centres on the in-point at zoom 17.
     */
    private void ShowUserPinchLocation(String InLat, String InLong, String OutLat, String OutLong, String InTime, String OutTime) {

        Log.i("GetLocationDetail_2", GetInLat + "\n" + GetInLong + "\n" + GetOutLat + "\n" + GetOutLong + "\n" + GetInTime + "\n" + GetOutTime);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        NewGPSTracker gps = new NewGPSTracker(ShowPunchedLocAct.this);
        if (gps.getIsGPSTrackingEnabled()) {
            CurrentLati = gps.getLatitude();
            CurrentLongi = gps.getLongitude();
            LatLng latLng;
            // Example: InLat "12.5" with OutLat "0.0" skips this branch and the next test draws a
            // single blue marker titled with InTime.
            if (Double.parseDouble(InLat) == 0) {
                showNoDataMarker();
            } else if (Double.parseDouble(OutLat) == 0) {
                latLng = new LatLng(Double.parseDouble(InLat), Double.parseDouble(InLong));
                // The map keeps only one info window open at a time, so in the two-marker branch
                // below the out-marker's label, opened second, is the one left showing.
                mMap.addMarker(new MarkerOptions().position(latLng).title("InTime : " + InTime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)))
                        .showInfoWindow();
                // The camera jumps to the point first, then animates the zoom to street level.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            } else {
                latLng = new LatLng(Double.parseDouble(InLat), Double.parseDouble(InLong));
                mMap.addMarker(new MarkerOptions().position(latLng).title("InTime : " + InTime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)))
                        .showInfoWindow();
                LatLng latLngOut = new LatLng(Double.parseDouble(OutLat), Double.parseDouble(OutLong));
                mMap.addMarker(new MarkerOptions().position(latLngOut).title("OutTime : " + OutTime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)))
                        .showInfoWindow();
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            }

        } else {
            // With GPS tracking disabled nothing is drawn; the user only gets the prompt to open
            // location settings.
            gps.showSettingsAlert();
        }


    }

    /**
     * Used when no punch position exists, either because of a null server reply or because the
     * in-latitude is 0. It puts a marker titled "No-Data" at a fixed coordinate and zooms out to
     * 12, so the map is not left blank; like ShowUserPinchLocation, it draws only when GPS
     * tracking is enabled.
     */
    private void showNoDataMarker() {
        NewGPSTracker gps = new NewGPSTracker(ShowPunchedLocAct.this);
        if (gps.getIsGPSTrackingEnabled()) {
            CurrentLati = gps.getLatitude();
            CurrentLongi = gps.getLongitude();
            // Fallback marker shown when there is no punched location
            LatLng latLng = new LatLng(11.0168, 76.9558);
            mMap.addMarker(new MarkerOptions().position(latLng).title("No-Data"));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        } else {
            gps.showSettingsAlert();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is assigned only here, and ShowUserPinchLocation and showNoDataMarker both call
        // methods on it, so they must run after this callback. On the dashboard path, drawing is
        // deferred to this point because the extras are already available. Otherwise the
        // locations are requested only now, so that their answer finds the map.
        this.mMap = googleMap;

        if (GetType.contains("DashBord") || GetType.equals("DashBord")) {
            ShowUserPinchLocation(GetInLat, GetInLong, GetOutLat, GetOutLong, GetInTime, GetOutTime);
        } else {
            GetUserInOutLocation();
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        return super.onKeyDown(keycode, e);
    }

    /**
     * Left empty without calling super, so the hardware back key does nothing here; the screen is
     * left only through bt_back_sploc_detail, which also picks the target screen.
     */
    @Override
    public void onBackPressed() {

    }


}
