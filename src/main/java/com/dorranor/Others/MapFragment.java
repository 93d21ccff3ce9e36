/*
 * Shows today's date, the user's saved in and out punch times and a Google map with geofence
 * circles and a moving position marker, and sends punches and geofence downloads to a server.
 * onCreateView records a punch passed in the host activity's intent into the "Login" shared
 * preferences, fills the labels from those preferences and adds a child map fragment. onResume
 * waits for that map, centres it, draws the geofence rows from DBAdapter and registers a receiver
 * whose location broadcasts move the marker; onPause unregisters it. Tapping a time label builds a
 * request URL through DBAdapter and sends it with Volley. The two inner tasks turn a
 * "SelfAttlogin" JSON array into GeoUser rows, then replace the screen with a new MapFragment and
 * start GeolocationService.
 */
package com.dorranor.Others;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained across configuration changes, so its fields outlive each view it creates; it also adds
 * the logout menu.
 */
public class MapFragment extends Fragment {

    /**
     * Receives the rows returned by DBHelper.GetDataFromTable each time a time label is tapped.
     */
    ArrayList<String> UserIDFromTable = new ArrayList<String>();
    /**
     * Created anew in every onCreateView; onResume asks it for the map only when it is not null.
     */
    protected SupportMapFragment mapFragment;
    /**
     * Set only in onMapReady, so it stays null until the map is ready; updateMarker and
     * displayGeofences depend on that.
     */
    protected GoogleMap map;
    /**
     * Created lazily by createMarker on the first broadcast position, then only moved.
     */
    protected Marker myPositionMarker;
    /**
     * One dialog shared by showDlg, setDialogMsg, dismissDialog and Locality_Download;
     * setDialogMsg and onProgressUpdate expect showDlg to have created it first.
     */
    public ProgressDialog pDialog;
    TextView intime, outtime, Username;
    String senddate;
    /**
     * Replaced by a new adapter in onCreateView and in each tap handler before it is used.
     */
    DBAdapter DBHelper=new DBAdapter(getActivity());

    /**
     * login_sharedpreferences is the "Login" file holding the user name and ID, both punch times,
     * the locality and the notification id.
     */
    SharedPreferences login_sharedpreferences, sharedpreferences, punchtime_sharedpreferences;
    /**
     * Static, so these values are shared by every MapFragment, including the new one created after
     * a download; time carries the punch time from the intent to the labels.
     */
    static String send_intime, time, localityname, localityids, localityid_name;
    /**
     * type comes from the intent extra keyed "0": 1 is an in-punch and 2 an out-punch, and any
     * other value leaves the saved times alone.
     */
    int type, notifyid;
    /**
     * Keys used with the "Login" preferences file; INTIME and OUTTIME are what the labels and tap
     * handlers read back.
     */
    public static final String MyPREFERENCES = "Login";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "PassWord";
    public static final String USERID = "UserID";
    public static final String INTIME = "InTime";
    public static final String OUTTIME = "OutTime";
    public static final String LOCALITYNAME = "LocalityName";
    public static final String LOCALITYID = "LocalityID";
    public static final String NOTIFYID = "NotifyID";
    LinearLayout Linear_Time_sheet;
    ImageView imageview;
    Button btn_check;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping the instance means onCreate runs once while type, time and the other fields
        // survive view recreation; the options menu flag is what makes onCreateOptionsMenu run.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        login_sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Extras are read from the host activity's intent, so the same punch is applied again each
        // time this view is rebuilt for that activity.
        final Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            // A "Test" extra marks a punch. Its time and type are set before the locality lookup,
            // so if the name has no match, Result.get(0) throws and only the locality is left
            // unsaved while the labels still update.
            if (bundle.containsKey("Test")) {
                try {
                  DBHelper = new DBAdapter(getActivity());
                    DBHelper.open();
                    time = bundle.getString("Test");
                    type = bundle.getInt("0");
                    localityname = bundle.getString("LOCNAME");
                    ArrayList<String> Result = DBHelper.GetLocalityIDFromLocationName(localityname);
                    localityids = Result.get(0);
                    // commit writes synchronously, so the locality is stored before a tap handler
                    // reads it back.
                    SharedPreferences.Editor editor = login_sharedpreferences.edit();
                    editor.putString(LOCALITYID, localityids);
                    editor.putString(LOCALITYNAME, localityname);
                    editor.commit();
                    Log.i("Localityid", localityids);
                    Log.i("localityname", localityname);

                } catch (Exception ex) {
                    Log.i("Error", ex.toString());
                }
            }
        }


        View v = inflater.inflate(R.layout.fragment_map, container, false);
        intime = v.findViewById(R.id.txtintime);
        outtime = v.findViewById(R.id.txtouttime);
        Username = v.findViewById(R.id.username);
        final TextView dateview = v.findViewById(R.id.txtdate);
        Linear_Time_sheet = v.findViewById(R.id.LinearTimesheet);

        // The label holds day-month-year text, and the tap handlers parse this same label with
        // "dd-MM-yyyy", so the two patterns must stay equal.
        String date = DateFormat.format("dd-MM-yyyy", new Date()).toString();
        dateview.setText(date);
        // With the empty default the greeting shows no name when nothing was saved.
        String UserName = login_sharedpreferences.getString(USERNAME, "");
        if (UserName != null) {
            Username.setText("Welcome  \n Mr. " + UserName);
        }
        // For an in-punch the notification whose id was saved under NotifyID (0 if none) is
        // cancelled and the time is saved as InTime; type 2 below does the same for OutTime.
        if (type == 1) {
            int notifyid = login_sharedpreferences.getInt(NOTIFYID, 0);
            Log.i("notifyid", String.valueOf(notifyid));
            ((NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE)).cancel(notifyid);
            intime.setText("In Time \n " + time);
            SharedPreferences.Editor editor = login_sharedpreferences.edit();
            editor.putString(INTIME, time);
            editor.commit();
        }
        if (type == 2) {
            int notifyid = login_sharedpreferences.getInt(NOTIFYID, 0);
            Log.i("notifyid", String.valueOf(notifyid));
            ((NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE)).cancel(notifyid);
            outtime.setText("Out Time \n " + time);
            SharedPreferences.Editor editor = login_sharedpreferences.edit();
            editor.putString(OUTTIME, time);
            editor.commit();
        }
        // Labels come from the saved values, so a punch stays visible after a restart. Empty text
        // and the literal "null" both leave a label unchanged. The click handlers capture these
        // values as they are now, so a later punch changes what is sent only after the view is
        // rebuilt.
        final String intime_local = login_sharedpreferences.getString(INTIME, "");
        final String outtime_local = login_sharedpreferences.getString(OUTTIME, "");
        Log.i("intime", intime_local);
        if (intime_local != null && !intime_local.isEmpty() && !intime_local.equals("null")) {
            intime.setText("In Time \n " + intime_local);
        }
        if (outtime_local != null && !outtime_local.isEmpty() && !outtime_local.equals("null")) {
            outtime.setText("Out Time \n " + outtime_local);
        }


        Log.i("Check", "ok");
        // A new SupportMapFragment goes into map_container on every view creation; onResume later
        // asks it for the map.
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.map_container, mapFragment);
        transaction.commit();

        // The timesheet row opens TimeLineActivity after a short toast.
        Linear_Time_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "ok", Toast.LENGTH_LONG).show();
                Intent i = new Intent(getActivity(), TimeLineActivity.class);
                startActivity(i);
            }
        });

        // Tapping the in time sends the saved in-punch to the server; any exception on the way is
        // logged and nothing is sent.
        intime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Only empty text and "0" are rejected here and get the "Invalid InTime"
                    // toast.
                    if (!intime_local.equals("") && !intime_local.equals("0") && !intime_local.isEmpty()) {

                        DBHelper = new DBAdapter(getActivity());
                        UserIDFromTable = DBHelper.GetDataFromTable();
                        for (int i = 0; i < UserIDFromTable.size(); i++) {
                            UserIDFromTable.get(0).toString();
                        }
                        String userid = login_sharedpreferences.getString(USERID, "");
                        localityids = login_sharedpreferences.getString(LOCALITYID, "");
                        localityname = login_sharedpreferences.getString(LOCALITYNAME, "");
                        // The date label is turned from day-month-year into year/month/day text
                        // for the URL.
                        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
                        Date d2=sdf.parse(dateview.getText().toString());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        String datedate=format.format(d2);

                        // The second search starts at index1 itself, so index2 equals index1 and
                        // time is the text before the first space: "09:30 AM" gives "09:30". A
                        // value with no space gives -1, substring throws, and the catch drops the
                        // request.
                        int index1 = intime_local.indexOf(" ");
                        int index2 = intime_local.indexOf(" ", index1 + 0);
                        String time = intime_local.substring(0, index2);
                        Log.i("Time", time);
                        // Hours and minutes are always sent as "00", and the fifth argument as
                        // "0".
                        String hr="00";
                        String min="00";

                        // Request_URL combines user ID, date, time, direction "IN" and locality ID
                        // into the address that sendrequest_json calls.
                        String url = DBHelper.Request_URL(userid,datedate,time,"IN",""+0,hr,min,localityids);
                        sendrequest_json(url);
                    } else {
                        Toast.makeText(getActivity(), "Invalid InTime", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Log.i("Error", ex.toString());
                }
            }
        });
        // Same steps as the in-time handler, using the saved out time and direction "OUT".
        outtime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (!outtime_local.equals("") && !outtime_local.equals("0") && !outtime_local.isEmpty()) {

                        DBHelper = new DBAdapter(getActivity());
                        UserIDFromTable = DBHelper.GetDataFromTable();
                        for (int i = 0; i < UserIDFromTable.size(); i++) {
                            UserIDFromTable.get(0).toString();
                        }
                        String userid = login_sharedpreferences.getString(USERID, "");
                        localityids = login_sharedpreferences.getString(LOCALITYID, "");
                        localityname = login_sharedpreferences.getString(LOCALITYNAME, "");
                        SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
                        Date d2=sdf.parse(dateview.getText().toString());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        String datedate=format.format(d2);


                        int index1 = outtime_local.indexOf(" ");
                        int index2 = outtime_local.indexOf(" ", index1 + 0);
                        String time = outtime_local.substring(0, index2);
                        Log.i("Time", time);
                        String hr="00";
                        String min="00";
                        String url = DBHelper.Request_URL(userid,datedate,time,"OUT",""+0,hr,min,localityids);
                        sendrequest_json(url);

                    } else {
                        Toast.makeText(getActivity(), "Invalid OutTime", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Log.i("Error", ex.toString());
                }

            }
        });


        return v;
    }

    /**
     * Issues a GET to url with a local wait dialog, separate from pDialog, that is dismissed on
     * response or error. A reply of "1" or "0" triggers nothing else, so the user gets no
     * confirmation beyond the dialog closing.
     */
    public void sendrequest_json(String url) {
        try {
            final ProgressDialog pdialog = new ProgressDialog(getActivity());
            pdialog.setMessage("Please wait...");
            pdialog.show();
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String result) {
                    Log.i("result", result);
                    pdialog.dismiss();

                    if (result.equals("1")) {
                    } else if (result.equals("0")) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pdialog.dismiss();
                    String message = null;
                    // In Volley, NoConnectionError is a subclass of NetworkError, so the
                    // NetworkError branch handles it first; both give the same text. An error of
                    // any other type leaves message null.
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });

            // The request goes on the one queue of the process.
            // The first attempt times out after 60 s and the single retry's timeout grows by 60 s
            // × 1.0 to 120 s, so an unreachable server can keep the wait dialog up for about three
            // minutes before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(request);
        } catch (Exception ex) {
            Log.i("Error", String.valueOf(ex.getMessage()));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.i("onpause", "ok");
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch only logs it.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {
            Log.i("Error", ex.toString());
        }

    }


    /**
     * Handles broadcasts from GeolocationService: only an extra "done" equal to 1 moves the
     * marker. A missing bundle leaves mode at 0, so the broadcast is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            int mode = 0;
            if (b != null) {
                mode = b.getInt("done");
            }
            if (mode == 1) {
                // getDouble returns 0.0 for a missing key, so a broadcast without coordinates
                // moves the marker to 0,0.
                Double lat = b.getDouble("latitude");
                Double longi = b.getDouble("longitude");
                updateMarker(lat, longi);

            }

        }
    };

    /**
     * Registration here pairs with the unregistration in onPause, so broadcasts are handled only
     * while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            // The callback may run after onResume returns; until then map stays null and
            // updateMarker drops positions.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.i("resume", "ok");
                    // The camera starts at whatever GPSTracker reports when the map becomes ready,
                    // at zoom 17.5.
                    GPSTracker gpsTracker = new GPSTracker(getActivity());
                    map = googleMap;
                    LatLng position = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(position)      // Sets the center of the map to location user
                            .zoom(17.5f)
                            .build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    map.setMyLocationEnabled(true);
                    // Called only after map is assigned, because displayGeofences draws on it.
                    displayGeofences();

                }
            });
        }
        getActivity().registerReceiver(receiver, new IntentFilter(GeolocationService.GEOLOCATION_SERVICE));
    }


    /*
     * This method is used to draw all the geo fences on map.
     */
    protected void displayGeofences() {
        // Reads every stored row; Latitude, Longitude and Radius are text, and a value that does
        // not parse throws, so the catch stops drawing at that row and later rows are not shown.
        try {
            DBAdapter adapter = new DBAdapter(getActivity());
            adapter.open();
            Cursor cursor = adapter.GetData();
            if (cursor.moveToFirst()) {
                do {
                    String LocalityName = cursor.getString(cursor.getColumnIndex("LocalityName"));
                    String Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                    String Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                    String RaduisStr = cursor.getString(cursor.getColumnIndex("Radius"));

                    double latitude = Double.parseDouble(Latitude);
                    double longitude = Double.parseDouble(Longitude);
                    float raduis = Float.parseFloat(RaduisStr);

                    // A row is drawn only when latitude and longitude are not zero and the radius
                    // is above zero; negative coordinates (south, west) are drawn. The radius is in
                    // metres.
                    if (latitude != 0 && longitude != 0 && raduis > 0) {
                        CircleOptions circleOptions = new CircleOptions()
                                .center(new LatLng(latitude, longitude))
                                .radius(raduis)
                                .strokeColor(Color.TRANSPARENT)
                                .strokeWidth(2f)
                                .fillColor(0x55E6B3B3);
                        map.addCircle(circleOptions);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i("Error", ex.toString());
        }
    }

    /*
     * Adds the position marker and moves the camera to it.
     */
    protected void createMarker(Double lat, Double lng) {

        // Both moveCamera and animateCamera are used: the first jumps to the position and the
        // second then animates to zoom 17.5 around it.
        LatLng position = new LatLng(lat, lng);
        myPositionMarker = map.addMarker(new MarkerOptions()
                .position(position));
        map.moveCamera(CameraUpdateFactory.newLatLng(position));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(position)      // Sets the center of the map to location user
                .zoom(17.5f)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /*
     * Moves the position marker, creating it first if needed. A position that arrives before
     * onMapReady has set the map is skipped.
     */
    protected void updateMarker(Double lat, Double lng) {
        if (map == null) {
            return;
        }

        // After createMarker the marker already exists, so the lines below only set the same
        // position again and recentre the camera at the current zoom.
        if (myPositionMarker == null) {
            createMarker(lat, lng);
        }

        LatLng position = new LatLng(lat, lng);
        myPositionMarker.setPosition(position);
        map.moveCamera(CameraUpdateFactory.newLatLng(position));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Adds the menu_map items, including the LogOut entry handled below.
        inflater.inflate(R.menu.menu_map, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only LogOut is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.LogOut:
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Confirmation");
                builder.setMessage("Do you wish to Logout?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        // Logout goes ahead only with a network connection. It stops
                        // GeolocationService, deletes every GeoUser row and opens LoginActivity.
                        // With no connection only a toast appears and nothing is cleared.
                        if (Utils.isNetworkAvailable(getActivity())) {
                            getActivity().stopService(new Intent(getActivity(), GeolocationService.class));
                            new DBAdapter(getActivity()).CommonDelete("delete from GeoUser");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            displayMsg("No Internet connection Available!!!");
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Downloads the locality list from the URL given by LocalityRegistry on a new RequestQueue
     * rather than the shared singleton. A reply of "config" (ignoring case and spaces) or an empty
     * reply means no records and shows a toast. Any other reply goes to Locality_Download, which
     * uses the dialog shown here.
     */
    private void sendRequest() {
        showDlg("Please Wait");
        DBAdapter dbAdapter = new DBAdapter(getActivity());
        String URL = dbAdapter.LocalityRegistry();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("") && !response.isEmpty()) {
                    if (response.trim().equalsIgnoreCase("config")) {
                        Toast.makeText(getActivity(), "No Record found ", Toast.LENGTH_LONG).show();
                    } else {
                        new Locality_Download().execute(new String[]{response});
                    }
                } else {
                    Toast.makeText(getActivity(), "No Record found ", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                dismissDialog();
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue rQueue = Volley.newRequestQueue(getActivity());
        // Same 60 s timeout with one retry as sendrequest_json.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        rQueue.add(stringRequest);
    }


    /**
     * A horizontal bar from 0 to 100 that the user cannot cancel, so only dismissDialog removes
     * it.
     */
    private void showDlg(String msg) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    private void setDialogMsg(String msg) {
        pDialog.setMessage(msg);
    }

    private void dismissDialog() {
        // Checking for null and for a visible dialog lets this be called before showDlg ever ran.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void displayMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Float division: counter 3 of totalNo 4 gives 75.0; it is only called from the loop below,
     * where totalNo is at least 1.
     */
    private float givePercentage(int counter, int totalNo) {
        return counter * 100.0f / totalNo;
    }


    /**
     * Runs after showDlg, since onPreExecute changes the text of that dialog. The background step
     * replaces the GeoUser rows with the downloaded ones and reports progress per row. The result
     * string then decides between an error toast and reopening the map.
     */
    class Locality_Download extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            setDialogMsg("Updating Location...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            pDialog.setProgress((int) givePercentage(values[0], values[1]));
        }


        @Override
        protected String doInBackground(String... params) {
            String jsonString = params[0];
            // The delete runs before parsing, so if the JSON then fails, the table is left empty
            // or holds only the rows inserted so far.
            new DBAdapter(getActivity()).commondelete("delete from GeoUser");
            return doParseJSON_tableInsertion(jsonString);
        }

        private String doParseJSON_tableInsertion(String jsonString) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A missing "SelfAttlogin" key or field throws JSONException, which becomes an
                // "Error_"-prefixed result for onPostExecute.
                JSONArray jsonArray = jsonObject.getJSONArray("SelfAttlogin");

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);

                        DBHelper = new DBAdapter(getActivity());
                        GeofenceGetterSetter GGS = new GeofenceGetterSetter();

                        GGS.UserID = jo.getString("UserID");
                        GGS.UserName = jo.getString("UserName");
                        GGS.ContractID = jo.getString("ContractID");
                        GGS.ContractName = jo.getString("ContractName");
                        GGS.LocalityID = jo.getString("LocalityID");
                        GGS.LocalityName = jo.getString("LocalityName");
                        GGS.Latitude = jo.getString("Latitude");
                        GGS.Longitude = jo.getString("Longitude");
                        GGS.Radius = jo.getString("Radius");

                        DBHelper.UserDetail(GGS);
                        // Reports rows done out of the total, e.g. 2 of 8, which onProgressUpdate
                        // turns into 25.
                        publishProgress((i + 1), jsonArray.length());
                    }
                }

                // An empty result marks success; onPostExecute looks only for "Error_" in the
                // text.
                return "";
            } catch (JSONException e) {
                return "Error_" + e.getMessage();
            }


        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value.contains("Error_")) {
                dismissDialog();
                displayMsg(value);
            } else {
                dismissDialog();
                // On success the whole activity content is replaced by a new MapFragment and
                // GeolocationService is started; that service's broadcasts feed the receiver.
                MapFragment fragment = new MapFragment();
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, fragment).commit();
                getActivity().startService(new Intent(getActivity(), GeolocationService.class));
            }
        }
    }


    /**
     * Its own spinner dialog field hides the outer pDialog, so dismissDialog does not close it.
     */
    class ValidUsernameCheck extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setReadTimeout(15000);
                con.setConnectTimeout(30000);
                con.setDoOutput(true);
                con.connect();
                // Each line gets "\n" appended, so a successful body always ends with a newline;
                // that is why "config" is compared after trim().
                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                return sb.toString();
            } catch (Exception e) {
                Log.i("Error", String.valueOf(e));
            }
            // Any failure returns the exact text "Error", which onPostExecute tests for.
            return "Error";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // An empty body means the login is invalid.
            if (result.length() > 0) {
                Log.i("Result", result);
                if (result.trim().equalsIgnoreCase("config")) {
                    Toast.makeText(getActivity(), "Default location  is not configure", Toast.LENGTH_SHORT).show();
                } else if (result.equalsIgnoreCase("Error")) {
                    Toast.makeText(getActivity(), "Error In Login", Toast.LENGTH_SHORT).show();
                } else {
                    // Both labels are cleared before the new rows are stored.
                    intime.setText("In Time \n ");
                    outtime.setText("Out Time \n ");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("SelfAttlogin");
                        DBAdapter adapter = new DBAdapter(getActivity());
                        adapter.CommonDelete("delete from GeoUser");

                        // One object is reused for every row and overwritten before each
                        // UserDetail insert. After the loop it holds the last row, so the "null"
                        // check below tests only that last row's latitude, longitude and radius.
                        GeofenceGetterSetter GGS = new GeofenceGetterSetter();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            GGS.UserID = jo.getString("UserID");
                            GGS.UserName = jo.getString("UserName");
                            GGS.ContractID = jo.getString("ContractID");
                            GGS.ContractName = jo.getString("ContractName");
                            GGS.LocalityID = jo.getString("LocalityID");
                            GGS.LocalityName = jo.getString("LocalityName");
                            GGS.Latitude = jo.getString("Latitude");
                            GGS.Longitude = jo.getString("Longitude");
                            GGS.Radius = jo.getString("Radius");
                            adapter.UserDetail(GGS);
                        }
                        // Fields that arrived as the text "null" mean the geofence is not set up,
                        // so the map is not reopened.
                        if (!GGS.Latitude.equalsIgnoreCase("null") && !GGS.Longitude.equalsIgnoreCase("null") && !GGS.Radius.equalsIgnoreCase("null")) {
                            MapFragment fragment= new MapFragment();
                            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
                            getActivity().startService(new Intent(getActivity(), GeolocationService.class));
                            Log.i("success", "yes");
                        } else {
                            Toast.makeText(getActivity(), "Latitude and Longitude and Radius is not configure", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any failure while parsing or storing, including a missing field, is
                        // shown to the user as the exception text.
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                Toast.makeText(getActivity(), "Invalid Login", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
