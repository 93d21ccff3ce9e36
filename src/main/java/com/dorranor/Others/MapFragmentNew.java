/*
 * Drives an attendance screen: it shows today's date and the user's in and out times, lets the
 * user punch in or out with a location fix, opens a monthly report, and draws geofence circles and
 * a live position marker on an embedded map. onCreateView reads the login preferences and resets
 * stored times on a new day or for a new user. It then wires the click handlers, checks location
 * settings and loads today's times from the server. A punch writes INTIME or OUTTIME to
 * preferences and sends a GET through the shared Volley queue. Success reloads the times, and any
 * failure restores the last server values held in the InTime and OutTime fields. Position
 * broadcasts are received between onResume and onPause and move the marker once the map is ready.
 */
package com.dorranor.Others;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapFragmentNew extends Fragment {
    /**
     * Name of the private preferences file that every read and write in this fragment uses; the
     * constants below are key names inside it.
     */
    public static final String MyPREFERENCES = "Login";
    public static final String USERNAME = "UserName";
    public static final String USERID = "UserID";
    public static final String PASSWORD = "PassWord";
    /**
     * Key for the id of the notification to cancel when the screen is opened from a notification
     * with type 1 or 2.
     */
    public static final String NOTIFYID = "NotifyID";
    public static final String INTIME = "InTime";
    public static final String OUTTIME = "OutTime";
    /**
     * Holds the day of the last punch in dd-MM-yyyy form; onCreateView compares it with today to
     * decide whether the stored times still apply.
     */
    public static final String DATE = "Date";
    /**
     * Holds the user id that the stored INTIME, OUTTIME and DATE belong to, so another login on
     * the same day clears them.
     */
    public static final String TEMUSERID = "TEMUserID";
    public static final String LOCALITYID = "LocalityID";
    public static final String LOCALITYNAME = "LocalityName";
    public static final String PUNCHTIME = "PunchTime";
    String TAG = "Activity";
    ArrayList<String> UserIDFromTable = new ArrayList<>();
    /**
     * The static fields below are shared by every instance of this class and outlive a single
     * fragment.
     */
    static String localityid_name;
    ImageView image_intime,image_outime;
    static String time;
    static String localityid;
    static String localityname;
    static String send_intime;
    String userid,senddate;
    String In_Time, Out_Time;
    /**
     * 0 unless the opening intent came from a notification, in which case onCreateView copies the
     * value of the "0" extra into it; 1 and 2 both cancel the stored notification.
     */
    int type;
    protected  GoogleMap map;
    protected  Marker myPositionMarker;
    /**
     * Request code passed to startResolutionForResult; the settings dialog result goes back to the
     * host activity with this code.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Host activity captured in onAttach; the logout handler uses its support fragment manager.
     */
    private FragmentActivity myContext;
    protected SupportMapFragment mapFragment;
    SharedPreferences sharedpreferences, login_sharedpreferences;
    SharedPreferences punchtime_sharedpreferences;
    DBAdapter DBHelper = new  DBAdapter(getActivity());
    private GoogleApiClient googleApiClient;
    /**
     * Not read anywhere here; the notification code in onCreateView declares its own local of the
     * same name.
     */
    int notifyid;
    TextView date,Username,intime,outtime;
    LinearLayout Linear_Time_sheet;
    String currentdate;
    /**
     * Today's in-time as last reported by the server through showInOutTimes; the out-punch handler
     * checks it and the punch error paths write it back to preferences.
     */
    String InTime="";
    /**
     * Today's out-time as last reported by the server; written back to OUTTIME when a punch fails.
     */
    String OutTime="";
    /**
     * Shared by EmployeeInOutTime, showDlg, setDialogMsg and dismissDialog; each new dialog
     * replaces the previous reference.
     */
    public ProgressDialog pDialog;
    String txt_get_date;
    String tem_userid;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Keeps this instance and its fields, such as InTime, OutTime and type, across
        // configuration changes; onCreateView still runs again and rebuilds the views.
        setRetainInstance(true); // retain this fragment
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called and the logout item
        // appears.
        setHasOptionsMenu(true);
        super.onCreate(saveInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        try {
            // Everything in this fragment that reads or writes login state uses this preferences
            // object, so it must be set before any handler runs.
            login_sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            Bundle extras = getActivity().getIntent().getExtras();
            // Extras with the "Test" key come from a fence notification: "Test" holds the punch
            // time, "0" the type and "LOCNAME" the locality name. The first id found for that
            // name is saved with the name. If no id is found, get(0) throws, the catch below logs
            // it, and the rest of the view is still built.
            if (extras != null && (extras.containsKey("Test")))
            {
                // The helper is opened here because GetLocalityIDFromLocationName needs a live
                // database.
                DBHelper = new DBAdapter(getActivity());
                DBHelper.open();
                userid =login_sharedpreferences.getString(USERID,null);
                time = extras.getString("Test");
                type= extras.getInt("0");
                localityname=extras.getString("LOCNAME");
                ArrayList<String> localityids_table=DBHelper.GetLocalityIDFromLocationName(localityname);
                localityid=localityids_table.get(0);
                SharedPreferences.Editor editor1 = login_sharedpreferences.edit();
                editor1.putString(LOCALITYID,localityid);
                editor1.putString(LOCALITYNAME,localityname);
                editor1.commit();
                Log.i("Localityid",localityid);
                Log.i("localityname",localityname);

            }

        }
        catch (Exception e)
        {
            Log.i("Error",e.toString());
        }
        // The client is built with the location API and connected now, so getLastLocation in the
        // punch handlers and the settings check have a connection to use.
        googleApiClient = getAPIClientInstance();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        View contentView = inflater.inflate(R.layout.fragment_map_fragment_new,parent, false);
        intime = contentView.findViewById(R.id.txtintime);
        outtime = contentView.findViewById(R.id.txtouttime);
        Username = contentView.findViewById(R.id.username);
        date = contentView.findViewById(R.id.txtdate);
        Linear_Time_sheet = contentView.findViewById(R.id.LinearTimesheet);
        // Formatted as dd-MM-yyyy, the same pattern the punch handlers store in DATE, so the
        // string comparison below can match.
        currentdate=  DateFormat.format("dd-MM-yyyy", new java.util.Date()).toString();
        // An empty default means no punch has been stored yet, which never equals today and so
        // takes the reset branch.
        txt_get_date=login_sharedpreferences.getString(DATE,"");
        tem_userid=login_sharedpreferences.getString(TEMUSERID,"");
        userid=login_sharedpreferences.getString(USERID,"");
        // Three cases: same day and same user keeps the stored times; same day and another user
        // clears them and records the new user; another day clears them but leaves TEMUSERID as it
        // was.
        if(txt_get_date.equals(currentdate.trim()))
        {
            // Same user on the same day: nothing is cleared, so stored times survive reopening the
            // screen.
            if (tem_userid.trim().equals(userid.trim()))
            {

            }
            else
            {
                // Clearing DATE too means the next check, even later the same day, again falls to
                // the new-day branch until a punch writes DATE.
                SharedPreferences.Editor editor =  login_sharedpreferences.edit();
                editor.putString(INTIME, "");
                editor.putString(OUTTIME, "");
                editor.putString(DATE, "");
                editor.commit();
                // A second editor is committed separately; the effect is the same as one commit
                // with all four values.
                SharedPreferences.Editor editor1 = login_sharedpreferences.edit();
                editor1.putString(TEMUSERID,  userid );
                editor1.commit();
            }
            date.setText(currentdate);
        }
        else
        {
            // A new day, or no punch stored: in, out and date are cleared for whoever is logged
            // in.
            SharedPreferences.Editor editor =  login_sharedpreferences.edit();
            editor.putString(INTIME, "");
            editor.putString(OUTTIME, "");
            editor.putString(DATE, "");
            editor.commit();
            date.setText(currentdate);
        }
        // With the empty default the text becomes "Welcome   Mr. " when no name is stored.
        String Get_UserName=login_sharedpreferences.getString(USERNAME,"");
        if (Get_UserName!=null)
        {
            Username.setText("Welcome   Mr. "+Get_UserName);
        }

        // Types 1 and 2 are handled alike: the notification whose id is stored under NOTIFYID is
        // cancelled; with no stored id, id 0 is cancelled.
        if(type==1)
        {
            int notifyid=login_sharedpreferences.getInt(NOTIFYID,0);
            Log.i("notifyid", String.valueOf(notifyid));
            NotificationManager nMgr;
            nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notifyid);
        }
        if(type==2)
        {
            int notifyid=login_sharedpreferences.getInt(NOTIFYID,0);
            Log.i("notifyid", String.valueOf(notifyid));
            NotificationManager nMgr;
            nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(notifyid);
        }
        Log.i("Check", "ok");

        // The map is hosted as a child fragment inside map_container; its map is requested in
        // onResume.
        mapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.map_container, mapFragment);
        fragmentTransaction.commit();

        // Opens the attendance report for the current month and year.
        Linear_Time_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    userid =login_sharedpreferences.getString(USERID,null);

                    // The month and year come from the device clock at tap time, not from the date
                    // shown on screen.
                    Calendar c = Calendar.getInstance();
                    Date myDate = c.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy");
                    String date = sdf.format(myDate);
                    String mon="";
                    String year="";
                    // "MM-yyyy" splits into exactly two parts, so the loop body runs once with j =
                    // 0: mon is the two-digit month, e.g. "07", and year is the four-digit year.
                    String[] myMoyearentry=date.split("-");
                    for(int j = 0; j < myMoyearentry.length; j=j+2) {
                        mon = myMoyearentry[j];
                        year = myMoyearentry[j+1];
                    }

                    Log.i("user",userid+"mon"+mon+"year"+year);


                    // With no stored USERID the tap does nothing.
                    if (userid !=null) {
                        String url=DBAdapter.Request_URL_Att_Report(userid,mon,year);
                        sendrequest_json_attendance(url);
                    }

                }
                catch (Exception e)
                {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // In-punch flow: network check, then location-service check, then a confirm dialog showing
        // the current HH:mm time; the request is only built after "Punch" is pressed.
        intime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (Utils.isNetworkAvailable(getActivity()))
                    {

                        // This value is read but the flow below does not use it; repeated
                        // in-punches are not blocked here.
                        String intime= login_sharedpreferences.getString(INTIME, "");
                        final GPSTracker gps = new GPSTracker(getActivity());
                        // If location cannot be obtained, the settings check is run again instead
                        // of showing the dialog.
                        if (gps.canGetLocation()) {

                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            // The time is fixed when the dialog opens; pressing Punch later still
                            // sends this time.
                            In_Time = df.format(new Date());
                            AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                            alertbox.setTitle("In Time");
                            alertbox.setMessage(In_Time);
                            alertbox.setCancelable(true);

                            alertbox.setPositiveButton("Punch", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    try {


                                        double latitude = gps.getLatitude();
                                        double longitude = gps.getLongitude();
                                        // A latitude of exactly 0.0 from the tracker is taken as
                                        // no fix, and the punch stops with a message before
                                        // preferences are touched.
                                        if (String.valueOf(latitude).trim().equalsIgnoreCase("0.0") || (String.valueOf(latitude).trim().isEmpty())) {

                                            Toast.makeText(getActivity(), "Unable to trace location. Please check your location settings.", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            // Without either location permission the handler
                                            // returns silently; nothing is stored and no request
                                            // is sent.
                                            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                            {
                                                return;
                                            }
                                            // When the fused provider has a last fix it replaces
                                            // the tracker coordinates; otherwise the tracker
                                            // values are sent.
                                            Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                            if (mLastLocation != null) {
                                                latitude = mLastLocation.getLatitude();
                                                longitude = mLastLocation.getLongitude();
                                                Log.i("DATA", "Latitude : " + mLastLocation.getLatitude() + " , Longitude : " +
                                                        mLastLocation.getLongitude());
                                            }

                                            SimpleDateFormat ts = new SimpleDateFormat("dd-MM-yyyy");
                                            // The request date is taken from the date shown on
                                            // screen, set when the view was built, not from the
                                            // clock at tap time.
                                            Date d = ts.parse(date.getText().toString());
                                            // date1 keeps the dd-MM-yyyy form used for the DATE
                                            // preference; dateeee is the same day in yyyy/MM/dd
                                            // form for the URL.
                                            String date1 = ts.format(d);

                                            SimpleDateFormat ts12 = new SimpleDateFormat("yyyy/MM/dd");
                                            String dateeee = ts12.format(d);

                                            String userid = login_sharedpreferences.getString(USERID, "");

                                                // The preferences are written before the request
                                                // goes out. If the server rejects or never receives
                                                // the punch, sendrequest_json puts INTIME and OUTTIME
                                                // back to the times the server last reported.
                                                SharedPreferences.Editor editor1 = login_sharedpreferences.edit();
                                                editor1.putString(DATE, date1);
                                                editor1.putString(INTIME, In_Time);
                                                editor1.commit();

                                            Log.i(TAG, userid);

                                            Log.i(TAG, dateeee);
                                            Log.i(TAG, In_Time);
                                            String devicetype = "Android_" + getString(R.string.txtversion);
                                            // Builds the GET URL from user id, date, time,
                                            // direction "IN", a fixed device tag, the coordinates
                                            // as decimal strings and "0".
                                            String url = DBAdapter.Request_URL(userid, dateeee, In_Time,"IN",
                                                    "ANDROID-14", String.valueOf(latitude), String.valueOf(longitude), "0");
                                            // On a "1" reply sendrequest_json reloads today's
                                            // times, which is what lets the out-punch through.
                                            sendrequest_json(url);

                                        }
                                    }
                                    catch (Exception e) {
                                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                            alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertbox.create().show();
                        }
                        else
                        {
                            requestGPSSettings();
                        }

                    }
                    else
                    {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();

                    }
                }
                catch (Exception e)
                {
                    Log.i("Error",e.toString());
                }
            }
        });
        // Out-punch flow: same network and location checks as the in-punch, plus the in-time check
        // below before the dialog opens.
        outtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        final GPSTracker gps = new GPSTracker(getActivity());
                        if (gps.canGetLocation()) {
                          
                            // Out-punch is refused until the server has reported today's in-time
                            // through showInOutTimes. The InTime field starts as "",
                            // so the button stays blocked until that load succeeds. The INTIME
                            // preference is not consulted here.
                            if (InTime.contains("null")||InTime.isEmpty()||InTime.equals("null"))
                            {
                                Toast.makeText(getActivity(), "Need to punch In Time first", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                                // Fixed when the dialog opens, like the in-time.
                                Out_Time = df.format(new Date());
                                AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
                                alertbox.setTitle("Out Time");
                                alertbox.setMessage(Out_Time);
                                alertbox.setCancelable(true);

                                alertbox.setPositiveButton("Punch", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        try {


                                            double latitude = gps.getLatitude();
                                            double longitude = gps.getLongitude();
                                            // As with the in-punch, an exact 0.0 latitude stops
                                            // the punch before preferences change.
                                            if (String.valueOf(latitude).trim().equalsIgnoreCase("0.0") || (String.valueOf(latitude).trim().isEmpty())) {

                                                Toast.makeText(getActivity(), "Unable to trace location. Please check your location settings.", Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                            {

                                                SimpleDateFormat ts = new SimpleDateFormat("dd-MM-yyyy");
                                                Date d = ts.parse(date.getText().toString());
                                                String date1 = ts.format(d);

                                                SimpleDateFormat ts12 = new SimpleDateFormat("yyyy/MM/dd");
                                                String dateeee = ts12.format(d);

                                                // Unlike the in-punch, the date is parsed before
                                                // this check, so a date parse failure is reported
                                                // even without permission.
                                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                // The fused last fix, if any, replaces the tracker
                                                // coordinates.
                                                Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                                if (mLastLocation != null) {
                                                    latitude = mLastLocation.getLatitude();
                                                    longitude = mLastLocation.getLongitude();
                                                    Log.i("DATA", "Latitude : " + mLastLocation.getLatitude() + " , Longitude : " +
                                                            mLastLocation.getLongitude());
                                                }
                                                String userid = login_sharedpreferences.getString(USERID, "");

                                                    // OUTTIME is written before the request; the error
                                                    // paths in sendrequest_json put it back to the
                                                    // server's last value.
                                                    SharedPreferences.Editor editor1 = login_sharedpreferences.edit();
                                                    editor1.putString(DATE, date1);
                                                    editor1.putString(OUTTIME, Out_Time);
                                                    editor1.commit();

                                                Log.i(TAG, userid);

                                                Log.i(TAG, dateeee);
                                                Log.i(TAG, Out_Time);
                                                String devicetype = "Android_" + getString(R.string.txtversion);
                                                // Same URL shape as the in-punch but with direction
                                                // "OUT" and its own fixed device tag.
                                                String url = DBAdapter.Request_URL(userid, dateeee, Out_Time,"OUT",
                                                        "ANDROID-13", String.valueOf(latitude), String.valueOf(longitude), "0");
                                                sendrequest_json(url);

                                            }
                                        }
                                        catch (Exception e) {
                                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });
                                alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                alertbox.create().show();
                            }

                        }
                        else
                        {
                            requestGPSSettings();
                        }

                    }
                    else
                    {
                        Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    Log.i("Error",e.toString());
                }

            }
        });

        // Runs the location settings check once each time the view is built, so the user may be
        // asked to turn location on when the screen opens.
        requestGPSSettings();
        // Loads today's times, which fills InTime and OutTime and so decides whether an out-punch
        // is allowed.
        EmployeeInOutTime();
        return contentView;

    }


    /**
     * The client is only built here; onCreateView connects it.
     */
    private GoogleApiClient getAPIClientInstance() {
        return new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks Play services whether current device settings satisfy a balanced-power request with a
     * 2000 ms interval and 500 ms fastest interval.
     */
    private void requestGPSSettings() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(500);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // Asks for the resolution dialog to be shown without an option to decline permanently.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The callback runs asynchronously; the punch handlers do not wait for it.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("", "All location settings are satisfied.");
                        break;
                    // Settings can be fixed by the user: a system dialog is launched through the
                    // host activity.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("", "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult()
                            status.startResolutionForResult(getActivity(),REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("Applicationsett",e.toString());
                        }
                        break;
                    // Settings cannot be changed from a dialog; the outcome is only logged.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });

    }

    /**
     * Fetches the monthly attendance report for the URL built from user, month and year, showing a
     * wait dialog until a reply or an error arrives.
     */
    private void  sendrequest_json_attendance(String url)
    {
try
{

  // A local dialog, distinct from the pDialog field, so this request's dialog is dismissed by its
  // own callbacks only.
  final ProgressDialog pDialog = new ProgressDialog(getActivity());
    pDialog.setMessage("Please wait...");
    pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>()
                { @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    Log.i("JSON",response);

                    // Parsing, storing and navigation all happen in JSON_ATTENDANCE_REPORT.
                    JSON_ATTENDANCE_REPORT(response);

                }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        String err_msg="";
                        // Volley's NoConnectionError is a NetworkError, so it is taken by this
                        // first branch; both give the same text.
                        if (error instanceof com.android.volley.NetworkError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            err_msg="The server could not be found. Please try again after some time!!";

                        } else if (error instanceof com.android.volley.AuthFailureError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof com.android.volley.ParseError) {
                            err_msg="Parsing error! Please try again after some time!!";

                        } else if (error instanceof com.android.volley.NoConnectionError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof com.android.volley.TimeoutError) {
                            err_msg="Connection TimeOut! Please check your internet connection.";
                        }
                        else {
                            err_msg="Unknow Error";
                        }
                        Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();

                    }
                }
        )  ;
        // Allows 60000 ms per attempt with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, //max timeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the app-wide queue held by the singleton.
        MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(stringRequest);
    }
    catch (Exception e)
    {
        // Errors while building or queuing the request are only logged; the wait dialog may
        // already be showing at that point.
        Log.i("Error", String.valueOf(e.getMessage()));
    }

    }


    /**
     * Rewrites the local AttendanceReport table from the "AttReport" array in the reply and opens
     * the timeline screen when at least one row exists.
     */
    private void JSON_ATTENDANCE_REPORT(String jsonstring)
    {
        try {

            // An empty body skips the database entirely and only shows "No records found".
            if (jsonstring.length() > 0) {
                DBHelper = new DBAdapter(getActivity());
                DBHelper.open();
                // The table is emptied once the body has parsed, so a malformed body leaves it as
                // it was. A row missing any of the keys stops the loop, keeping only the rows
                // already inserted.
                JSONObject json = new JSONObject(jsonstring);
                JSONArray jarray = json.getJSONArray("AttReport");
                DBHelper.commondelete("Delete from AttendanceReport");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject obj = jarray.getJSONObject(i);

                    // Each row's eight string fields are copied by key; getString throws if a key
                    // is missing.
                    GeofenceGetterSetter geo = new GeofenceGetterSetter();
                    geo.AttDate = obj.getString("AttDate");
                    geo.DayNam = obj.getString("DayNam");
                    geo.InTime1 = obj.getString("InTime1");
                    geo.OutTime2 = obj.getString("OutTime2");
                    geo.TotalHrs = obj.getString("TotalHrs");
                    geo.AttStat = obj.getString("AttStat");
                    geo.AttLatitude = obj.getString("AttLatitude");
                    geo.AttLongtitude = obj.getString("AttLongtitude");
                    DBHelper.AttReport(geo);

                }
                DBHelper.close();
                // Counting is done on the table, not the array, so rows kept from an interrupted
                // loop still count.
                int record = DBHelper.commonCount("select * from AttendanceReport");
                if (record > 0) {
                    // Leaving for the timeline also finishes the host activity, so back does not
                    // return here.
                    Intent loc_intent=new Intent(getActivity(),TimeLineActivity.class);
                    startActivity(loc_intent);
                    getActivity().finish();

                } else
                    Toast.makeText(getActivity(), "No records found ", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getActivity(), "No records found ", Toast.LENGTH_LONG).show();

            }

        }
        catch (Exception jsonerror)
        {
            // Parse or database errors are only logged; the user sees no message and stays on this
            // screen.
            Log.i("JSON_ERROR",jsonerror.toString());
        }


    }

    /**
     * Sends a punch URL as a GET and applies the server reply to preferences and the displayed
     * times.
     */
    public void sendrequest_json(String url)
    {
        try
        {
            // Local dialog shadowing the pDialog field, dismissed in both callbacks below.
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.show();

            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            Log.i("result",response);
                            // Trimmed so a reply of "1" followed by whitespace or a line break
                            // still counts as success.
                            String Msg=response.trim();

                            pDialog.dismiss();
                            // The body "1" means the punch was saved, and the displayed times are
                            // then reloaded from the server. Any other body is shown to the user
                            // as is, and the stored times go back to those the server last reported.
                            if(Msg.equals("1"))
                            {

                                Toast.makeText(getActivity(),"Punched time saved successfully " , Toast.LENGTH_SHORT).show();
                                EmployeeInOutTime();

                            }
                            else
                            {
                                // InTime and OutTime still hold the server's last values here
                                // because they are only changed by showInOutTimes.
                                login_sharedpreferences.edit().putString(INTIME, InTime).putString(OUTTIME, OutTime).commit();
                                Toast.makeText(getActivity(),Msg, Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            // The punch was not saved: the stored times go back to those the server
                            // last reported.
                            login_sharedpreferences.edit().putString(INTIME, InTime).putString(OUTTIME, OutTime).commit();
                            String err_msg="";
                            // Same mapping as in the report request; only the message text differs
                            // per error type.
                            if (error instanceof com.android.volley.NetworkError) {
                                err_msg="Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ServerError) {
                                err_msg="The server could not be found. Please try again after some time!!";


                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                err_msg="Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof com.android.volley.ParseError) {
                                err_msg="Parsing error! Please try again after some time!!";

                            } else if (error instanceof com.android.volley.NoConnectionError) {
                                err_msg="Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof com.android.volley.TimeoutError) {
                                err_msg="Connection TimeOut! Please check your internet connection.";
                            }

                            else {
                                err_msg="Unknow Error";
                            }
                            Toast.makeText(getActivity(), err_msg, Toast.LENGTH_SHORT).show();

                        }
                    }
            );

            // Same 60000 ms timeout and default retry settings as the report request, so a slow
            // punch can be resent by Volley.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000, //max timeout
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(stringRequest);
        }
        catch (Exception e)
        {
            Log.i("Error", String.valueOf(e.getMessage()));
        }


    }

    /**
     * Pairs with the registration in onResume so position broadcasts only reach the fragment while
     * it is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        try
        {
            Log.i("onpause","ok");
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which the catch turns into a log line.
            getActivity().unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            Log.i("Error",e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested on every resume; the callback recentres on the tracker position and
        // draws the geofences.
        if(mapFragment!=null)
        {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    Log.i("resume","ok");
                    GPSTracker mgps = new GPSTracker(getActivity());
                    MapFragmentNew.this.map = map;
                    // Centres on the tracker's current coordinates; if the tracker has no fix
                    // these are whatever it reports, possibly 0,0.
                    LatLng arrival_location = new LatLng(mgps.getLatitude(), mgps.getLongitude());

                    // Zoom 17.5 is close street level; the camera animates rather than jumps.
                    CameraPosition currPosition = new CameraPosition.Builder().target(arrival_location).zoom(17.5f).build();
                    MapFragmentNew.this.map.animateCamera(CameraUpdateFactory.newCameraPosition(currPosition));

                    // Without location permission the blue dot and the geofence circles are
                    // skipped, but the camera has already moved.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    MapFragmentNew.this.map.setMyLocationEnabled(true);

                    // Called only after the map field is set, since displayGeofences draws on it.
                    displayGeofences();

                }
            });
        }
        // Receives the location service broadcasts whose extras carry "done", "latitude" and
        // "longitude".
        getActivity().registerReceiver(receiver, new IntentFilter(GeolocationService.GEOLOCATION_SERVICE));
    }


    /**
     * Reads every stored locality row and draws a translucent circle for each with a positive
     * latitude, longitude and radius.
     */
    protected void displayGeofences() {
        try
        {
            String LocationName="";
            String Latitude="";
            String Longitude="";
            String Radius="";
            DBAdapter   dbHelper = new DBAdapter(getActivity());
            dbHelper.open();
            Cursor c;
            // GetData is expected to return columns LocalityName, Latitude, Longitude and Radius,
            // read by name below.
            c =dbHelper.GetData();
            if (c.moveToFirst())
            {
                do {
                    LocationName = c.getString(c.getColumnIndex("LocalityName"));
                    Latitude = c.getString(c.getColumnIndex("Latitude"));
                    Longitude = c.getString(c.getColumnIndex("Longitude"));
                    Radius = c.getString(c.getColumnIndex("Radius"));
                    // Coordinates and radius are stored as text; a value that does not parse
                    // throws, ending the loop and skipping later rows.
                    double Ltd = Double.parseDouble(Latitude);
                    double Lg = Double.parseDouble(Longitude);
                    float Rds = Float.parseFloat(Radius);

                    // Only rows with all three values above zero are drawn, so a locality with a
                    // negative latitude or longitude is never shown, e.g. latitude -12.5 is
                    // skipped.
                    if (Ltd > 0 && Lg > 0 && Rds > 0) {
                        // The radius is in metres, the unit CircleOptions uses; the stroke is
                        // transparent so only the fill shows.
                        CircleOptions circleOptions = new CircleOptions()
                                .center(new LatLng(Ltd, Lg))
                                .radius(Rds)
                                .strokeColor(Color.TRANSPARENT)
                                .strokeWidth(2)
                                .fillColor(0x55e6b3b3);

                        map.addCircle(circleOptions);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
catch (Exception e )
{
    Log.i("Error",e.toString());
}

    }

    /**
     * Returns currentValue as a percentage of maxValue in float, e.g. 3 of 12 gives 25.0; a
     * maxValue of 0 gives infinity or NaN instead of throwing.
     */
    private float givePercentage(int currentValue, int maxValue) {
        return (currentValue * 100f) / maxValue;
    }

    /**
     * Adds the position marker and centres on it; callers must have a ready map.
     */
    protected void createMarker(Double lat, Double lng) {
        LatLng latLng = new LatLng(lat, lng);

        myPositionMarker = map.addMarker(new MarkerOptions()
                .position(latLng));


        // The camera is moved at once and then animated to zoom 17.5 on the same point.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(17.5f).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Does nothing until the map is ready. The first call creates the marker; later calls move it
     * and the camera without animation.
     */
    protected void updateMarker(Double lat, Double lng) {
        if (map == null) {
            return;
        }
        // The first update creates the marker and animates the camera; the lines below then set
        // the same position again.
        if (myPositionMarker == null) {
            createMarker(lat, lng);
        }

        final LatLng latLng = new LatLng(lat, lng);
        myPositionMarker.setPosition(latLng);

        // Later updates only pan the camera; the current zoom is kept.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Only broadcasts whose "done" extra equals 1 move the marker; a missing "done" reads as 0 and
     * is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                if (extras.getInt("done") == 1) {
                    // getDouble returns 0.0 for a missing key, so a broadcast with "done" set but
                    // no coordinates moves the marker to 0,0.
                    Double lat = extras.getDouble("latitude");
                    Double lng = extras.getDouble("longitude");

                    updateMarker(lat, lng);
                }
            }
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the items of menu_map, which include the LogOut item handled below.
        inflater.inflate(R.menu.menu_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int itemId = item.getItemId();
        // Only LogOut is handled here; any other item goes to the default handling.
        if(itemId==R.id.LogOut)

        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Confirmation");
            // The dialog cannot be dismissed by back or an outside tap; the user must pick Yes or
            // No.
            builder.setMessage("Do you wish to Log Out?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Logout proceeds only when a network connection is reported, though
                            // no request is made in this branch.
                            if (Utils.isNetworkAvailable(getActivity())) {
                                FragmentManager manager = myContext.getSupportFragmentManager();
                                if (manager.getFragments() != null && manager.getFragments().size() > 0) {
                                    // Every fragment in the host activity, this one included, is
                                    // removed in its own transaction.
                                    for (int i = 0; i < manager.getFragments().size(); i++) {
                                        Fragment fragment = manager.getFragments().get(i);
                                        if (fragment != null)
                                            manager.beginTransaction().remove(fragment).commit();
                                    }
                                }
                                // Only USERID is cleared; user name, times and locality stay in
                                // the preferences.
                                SharedPreferences.Editor editor = login_sharedpreferences.edit();
                                editor.putString(USERID,"");
                                editor.commit();
                                DBAdapter dbAdapter=new DBAdapter(getActivity());
                                // Empties the GeoUser table before returning to the login screen.
                                dbAdapter.CommonDelete("delete from GeoUser");

                                // The login screen is started on top; the current activity is not
                                // finished here.
                                Intent in = new Intent(getActivity(), com.dorranor.Activity.LoginActivity.class);
                                startActivity(in);
                            }
                            else
                            {
                                displayMsg("No Internet connection Available!!!");
                            }

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Shows a non-cancelable horizontal progress dialog with a 0 to 100 range, stored in the
     * shared pDialog field.
     */
    private void showDlg(String Msg) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(Msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    /**
     * Only valid after showDlg or EmployeeInOutTime has set pDialog; otherwise the field is null
     * and this throws.
     */
    private void setDialogMsg(String Msg) {
        pDialog.setMessage(Msg);
    }

    /**
     * Safe to call when no dialog exists or it is already hidden.
     */
    private void dismissDialog() {
        if (null != pDialog && pDialog.isShowing())
            pDialog.dismiss();

    }

    private void displayMsg(String Msg) {

        Toast.makeText(getActivity(), Msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Fetches today's in and out times for the current user and hands the reply to showInOutTimes.
     */
    private void EmployeeInOutTime()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        // Today is formatted as yyyy/MM/dd, the same form the punch URLs use.
        String currentdate = sdf2.format(calendar.getTime());
        DBAdapter db=new DBAdapter(getActivity());
        // Uses the userid field, set in onCreateView, so it reflects the user when the view was
        // built.
        String url=db.EmployeeInOutTime(userid,currentdate);

        // The spinner goes into the shared pDialog field, replacing any earlier reference held
        // there.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        // showing the ProgressBar
        pDialog.show();

        StringRequest request = new StringRequest(
                Request.Method.GET,

                url,

                new Response.Listener<String>()

                {
                    @Override
                    public void onResponse(String response) {
                        // A reply of "0" leaves the displayed times and the InTime and OutTime
                        // fields unchanged; with InTime still "", out-punches stay blocked.
                        if(!response.trim().equalsIgnoreCase("0"))
                        {
                            showInOutTimes(response);
                        }
                        // The dialog is dismissed after parsing, so it stays up while the labels
                        // change.
                        if (null != pDialog && pDialog.isShowing())
                            pDialog.dismiss();
                        Log.i("Response",response);
                    }
                },

                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String err_msg="";
                        if (error instanceof com.android.volley.NetworkError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof com.android.volley.ServerError) {
                            err_msg="The server could not be found. Please try again after some time!!";

                        } else if (error instanceof com.android.volley.AuthFailureError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof com.android.volley.ParseError) {
                            err_msg="Parsing error! Please try again after some time!!";
                        } else if (error instanceof com.android.volley.NoConnectionError) {
                            err_msg="Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof com.android.volley.TimeoutError) {
                            err_msg="Connection TimeOut! Please check your internet connection.";

                        }
                        else
                        {
                            err_msg="Unknow Error";
                        }

                        if (null != pDialog && pDialog.isShowing())
                            pDialog.dismiss();
                        Toast.makeText(getActivity(),err_msg,Toast.LENGTH_SHORT).show();

                    }
                })

        {
            // Adds an Accept header asking for JSON; the punch and report requests do not set it.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }
        };

        // This request, like the punch and report requests, goes through the shared singleton queue.
        MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(request);
    }

    /**
     * Reads "InTime" and "OutTime" from the reply into the fields and labels; a JSON null arrives
     * as the text "null" and shows as a blank label.
     */
    public void showInOutTimes(String jsonstring) {


        try {
            JSONObject json = new JSONObject(jsonstring);
            // If "InTime" is missing both fields keep their old values; if only "OutTime" is
            // missing, InTime is already updated and the labels are not.
            InTime=json.getString("InTime");
            OutTime=json.getString("OutTime");
            if (InTime==null||InTime.isEmpty()||InTime.equals("null"))
            {
                // Blank label, e.g. a reply with InTime null; InTime then holds "null", which the
                // out-punch check rejects.
                intime.setText("In Time  \n    ");
            }
            else
            {
                // A reply such as InTime "09:15" shows "In Time" above the time and allows an
                // out-punch.
                intime.setText("In Time \n "+InTime);
            }
            if (OutTime==null||OutTime.isEmpty()||OutTime.equals("null"))
            {
                outtime.setText("Out Time \n    ");
            }
            else
            {
                outtime.setText("Out Time \n "+OutTime);
            }

        }
        catch (Exception jerror)
        {
            // Parse errors are only logged; the labels keep what they showed before.
            Log.i("JSON_ERROR",jerror.toString());
        }


    }
}
