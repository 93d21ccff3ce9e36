/*
 * Records a check-in or check-out with the device's position and posts it as JSON to the server.
 * onCreate reads the user's IDs from the "mypref" SharedPreferences. InitUI then wires the buttons
 * and asks LocalDBAdpter for a stored TrackID, which decides whether check-in or check-out is
 * enabled. When the map is ready, GetAddress reverse-geocodes the GPSTracker fix, and
 * getCurrentLocation stores CurrentLati/CurrentLongi and marks the map. The two uploads send those
 * fields and Locationdetail. A successful check-in stores the returned TrackID locally, a
 * successful check-out deletes it, and both return to AttendanceHomeAct.
 */
package com.dorranor.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorranor.CommonClass.GPSTracker;
import com.dorranor.CommonClass.NewGPSTracker;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInAct extends FragmentActivity implements OnMapReadyCallback {


    /**
     * These are keys into the private "mypref" SharedPreferences. onCreate reads the values under
     * SessionID, userid, username and EmployeeID, getting "" when one is absent.
     */
    public static final String mypreference = "mypref";
    public static final String Username = "username";
    public static final String Latitude = "Latitude";
    public static final String employeeid = "EmployeeID";
    public static final String Longitude = "Longitude";
    public static final String Radius = "Radius";
    public static final String User = "User";
    public static final String userid = "userid";
    public static final String SessionID = "SessionID";
    public static double lati, longi;
    public static float radio;
    public static String user;
    public static String TAG = "lstech.aos.debug";
    private static final String value = "value";
    private static final String checkUser = "checkUser";
    private static final String Sessionvalue = "Sessionvalue";
    private static final String sessionUserid = "sessionUserid";
    private static final String sessionUsername = "sessionUsername";
    private static final String IsUserLogin = "IsUserLogin";
    SharedPreferences sharedpreferences;
    LocalDBAdpter localDBAdpter;
    String Sessionid, Userid;
    SharedPreferences.Editor editor;
    Context context;


    /**
     * Holds the dialog of the upload in flight. showDlg replaces it on each upload, and
     * dismissDialog hides it from both the success and the error listener.
     */
    public ProgressDialog pDialog;
    public static boolean geofencesAlreadyRegistered;
    /**
     * Set only in onMapReady. getCurrentLocation and ShowUserPinchLocation draw on it, so they
     * must not run before the map is ready.
     */
    private GoogleMap mMap;

    /**
     * The position sent with check-in and check-out. Both stay 0 until getCurrentLocation reads a
     * fix after the map is ready, so a press before that sends 0,0.
     */
    double CurrentLati = 0, CurrentLongi = 0;
    String EmployeeID = "";
    /**
     * An empty GetTrackID means not checked in. It is filled from the local table in
     * Check_TrackID_Detail or from the check-in reply, and both upload button handlers branch on
     * it.
     */
    String GetTrackID = "", UserName = "";
    /**
     * GetAddress sets Locationdetail to "addressLine,city", and it is sent as Address in both
     * uploads. It stays "" when no address was found.
     */
    String GetPunchedDate = "", GetInLat = "", GetInLong = "", GetOutLat = "", GetOutLong = "", GetInTime = "", GetOutTime = "", GetType = "", Locationdetail = "";
    String GetRemarks = "";
    Button  bt_back_checkin_detail, bt_upIn_checkin, bt_upOut_checkin, bt_remarkclear_checkin;
    TextView tv_datetime_checkin;
    EditText et_remarks_checkin;
    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        context = this;
        localDBAdpter = new LocalDBAdpter(context);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The IDs are read once here. EmployeeID keys the local track table and goes into
        // check-in, while Userid goes into both uploads.
        Sessionid = sharedpreferences.getString(SessionID, "");
        Userid = sharedpreferences.getString(userid, "");
        UserName = sharedpreferences.getString(Username, "");
        EmployeeID = sharedpreferences.getString(employeeid, "");

        getIntent().getExtras();
        InitUI();

    }

    private void InitUI() {
        // getMapAsync returns at once and later calls onMapReady on the main thread, so geocoding
        // and marking happen after InitUI has finished.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_checkin);
        mapFragment.getMapAsync(this);

        bt_back_checkin_detail = findViewById(R.id.bt_back_checkin_detail);
        bt_upIn_checkin = findViewById(R.id.bt_upIn_checkin);
        bt_upOut_checkin = findViewById(R.id.bt_upOut_checkin);
        bt_remarkclear_checkin = findViewById(R.id.bt_remarkclear_checkin);
        tv_datetime_checkin = findViewById(R.id.tv_datetime_checkin);

        et_remarks_checkin = findViewById(R.id.et_remarks_checkin);

        // This call must come after the findViewById calls above, because it enables, disables and
        // restyles the two upload buttons.
        Check_TrackID_Detail();

        bt_remarkclear_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_remarks_checkin.setText("");
            }
        });
        bt_back_checkin_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AttendanceHomeAct.class);
                startActivity(intent);
                finish();
            }
        });
        bt_upIn_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetRemarks = et_remarks_checkin.getText().toString().trim();
                // Only one open visit per employee is allowed: check-in is refused while a TrackID
                // is present, and check-out (below) needs one.
                if (GetTrackID.equals("")) {
                    Log.i("CheckOutdetails", "checkin");
                    GetCheckInDetail();

                } else {
                    displayMsg("Please complete checkout and try-again.");
                }


            }
        });
        bt_upOut_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetRemarks = et_remarks_checkin.getText().toString().trim();
                if (GetTrackID.equals("")) {
                    displayMsg("Please complete check-in and try-again.");
                } else {
                    GetCheckOutDetail(GetTrackID);
                }

            }
        });

        // Shows the time at which the screen opened; it is not refreshed, and each upload stamps
        // its own current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(Calendar.getInstance().getTime());
        tv_datetime_checkin.setText(currentDateTime);

    }

    /**
     * Reads the local track rows for EmployeeID. Any row means an open check-in, so check-in is
     * greyed and disabled and check-out enabled. The loop keeps the last row's TrackID: rows with
     * 7 then 9 leave GetTrackID as "9". With no row the two button styles are swapped and
     * GetTrackID keeps its value.
     */
    private void Check_TrackID_Detail() {
        Cursor cursor = localDBAdpter.Get_EmpGeoTrackID(EmployeeID);

        if (cursor.getCount() > 0) {

            bt_upIn_checkin.setEnabled(false);
            bt_upIn_checkin.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back_gray));
            bt_upIn_checkin.setTextColor(getResources().getColor(R.color.silver));

            bt_upOut_checkin.setEnabled(true);
            bt_upOut_checkin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_new));
            bt_upOut_checkin.setTextColor(getResources().getColor(R.color.white));

            if (cursor.moveToFirst()) {
                do {
                    GetTrackID = cursor.getString(cursor.getColumnIndex("TrackID"));
                    Log.i("TrackID", GetTrackID);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } else {

            bt_upIn_checkin.setEnabled(true);
            bt_upIn_checkin.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_new));
            bt_upIn_checkin.setTextColor(getResources().getColor(R.color.white));

            bt_upOut_checkin.setEnabled(false);
            bt_upOut_checkin.setBackground(ContextCompat.getDrawable(context, R.drawable.button_back_gray));
            bt_upOut_checkin.setTextColor(getResources().getColor(R.color.silver));
            cursor.close();
        }

    }

    /**
     * Builds {"EmpGeoTrackCheckIn":[{...}]} with one element holding employee, time, address,
     * remarks, user and coordinates, then posts it. The same timestamp string is passed on so the
     * local row matches what the server received. A JSON exception ends the method with no upload
     * and no message.
     */
    private void GetCheckInDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            Calendar now = Calendar.getInstance();


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = sdf.format(now.getTime());

            obj.put("EmployeeID", EmployeeID);
            obj.put("CurrentDateTime", currentDateTime);
            obj.put("Address", Locationdetail);
            obj.put("Remarks", GetRemarks);
            obj.put("UserID", Userid);
            obj.put("Latitude", CurrentLati);
            obj.put("Longitude", CurrentLongi);
            jsonArray.put(obj);
            jsonObject.put("EmpGeoTrackCheckIn", jsonArray);
            String sendData = jsonObject.toString();

            Log.i("JSON", sendData);
            Log.i("CheckOutdetails", sendData);
            String CheckInURL = new ServiceURL().SendCheckinDetails();
            Log.i("CheckOutdetails", CheckInURL);
            UploadCheckInDetail(CheckInURL, sendData, currentDateTime);

        } catch (Exception e) {

        }


    }

    /**
     * Posts the check-in JSON through the shared Volley queue. A non-empty reply is taken as the
     * new TrackID and stored with EmployeeID and the sent time, which is what Check_TrackID_Detail
     * later finds; the screen then returns to AttendanceHomeAct. An empty reply or a Volley error
     * stores nothing, so the user can retry.
     */
    private void UploadCheckInDetail(String url, final String requestBody, final String currentdatetime) {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the listeners
        // dismisses it.
        showDlg("Uploading Check-In Please Wait .. ");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (!"".equals(response)) {
                            Log.i("CheckOutdetails", response);
                            Toast.makeText(context, "Check-in updated successfully ", Toast.LENGTH_LONG).show();

                            GetTrackID = response.toString();
                            Log.i("CheckOutdetails", GetTrackID);
                            Log.i("CheckOutdetails", EmployeeID + currentdatetime + GetTrackID);

                            localDBAdpter.InsertEmpGeoTrackDetail(EmployeeID, currentdatetime, GetTrackID);

                            Intent intent = new Intent(context, AttendanceHomeAct.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, "Network problem please try again.", Toast.LENGTH_LONG).show();

                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        Log.i("CheckOutdetails", error.toString());
                        displayMsg(error.getMessage());


                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

            // Sends the JSON string as UTF-8 bytes; a null body sends no body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            // Declares the body as JSON, replacing StringRequest's default form-encoded content
            // type.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
    }

    /**
     * Uses the same shape as check-in but under EmpGeoTrackCheckOut. The open visit is named by
     * trc_id, and EmployeeID is not sent.
     */
    private void GetCheckOutDetail(String trc_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            Calendar now = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateTime = sdf.format(now.getTime());

            obj.put("CurrentDateTime", currentDateTime);
            obj.put("Address", Locationdetail);
            obj.put("Remarks", GetRemarks);
            obj.put("UserID", Userid);
            obj.put("TrackID", trc_id);
            obj.put("Latitude", CurrentLati);
            obj.put("Longitude", CurrentLongi);
            jsonArray.put(obj);
            jsonObject.put("EmpGeoTrackCheckOut", jsonArray);
            String sendData = jsonObject.toString();

            Log.i("JSON", sendData);
            Log.i("CheckOutdetails", sendData);
            String CheckOutURL = new ServiceURL().SendCheckoutDetails();
            Log.i("CheckOutdetails", CheckOutURL);
            UploadCheckOutDetail(CheckOutURL, sendData);

        } catch (Exception e) {

        }


    }

    /**
     * On a non-empty reply the employee's local track rows are deleted, so the next
     * Check_TrackID_Detail enables check-in again. On an empty reply or an error the rows stay,
     * and check-out can be retried.
     */
    private void UploadCheckOutDetail(String url, final String requestBody) {
        showDlg("Uploading Check-Out Please Wait .. ");


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (!"".equals(response)) {
                            Toast.makeText(context, "Checkout updated successfully ", Toast.LENGTH_LONG).show();

                            // quotes are doubled so the id stays inside the SQL literal
                            localDBAdpter.commondelete("delete from EmpGeoTrackDetail where EmployeeID='" + EmployeeID.replace("'", "''") + "'");

                            Intent intent = new Intent(context, AttendanceHomeAct.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, "Network problem please try again.", Toast.LENGTH_LONG).show();

                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        Log.i("CheckOutdetails", error.toString());
                        displayMsg(error.getMessage());


                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
    }

    /**
     * Draws punch markers from string coordinates; mMap must already be set. An InLat containing
     * "0.0" counts as no check-in, and only the current position is shown. When only OutLat
     * contains it, one blue In marker is drawn at a fixed point. Otherwise blue In and orange Out
     * markers are drawn and the camera centres on In at zoom 17; those strings must parse as
     * doubles. With tracking off, only the settings alert appears.
     */
    private void ShowUserPinchLocation(String InLat, String InLong, String OutLat, String OutLong, String InTime, String OutTime) {
        Log.i("GetLocationDetail_2", GetInLat + "\n" + GetInLong + "\n" + GetOutLat + "\n" + GetOutLong + "\n" + GetInTime + "\n" + GetOutTime);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        NewGPSTracker gpsTracker = new NewGPSTracker(this);

        if (gpsTracker.getIsGPSTrackingEnabled()) {

            CurrentLati = gpsTracker.getLatitude();
            CurrentLongi = gpsTracker.getLongitude();
            if (InLat.contains("0.0")) {

                getCurrentLocation("");

            } else if (OutLat.contains("0.0")) {

                LatLng inLatLng = new LatLng(Double.parseDouble("25.379677553341477"), Double.parseDouble("55.462079390113594"));

                mMap.addMarker(new MarkerOptions().position(inLatLng).title("InTime : 08.46").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))).showInfoWindow();

                mMap.moveCamera(CameraUpdateFactory.newLatLng(inLatLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(inLatLng, 17f));

            } else {
                LatLng inLatLng = new LatLng(Double.parseDouble(InLat), Double.parseDouble(InLong));

                mMap.addMarker(new MarkerOptions().position(inLatLng).title("InTime : " + InTime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))).showInfoWindow();

                LatLng outLatLng = new LatLng(Double.parseDouble(OutLat), Double.parseDouble(OutLong));

                mMap.addMarker(new MarkerOptions().position(outLatLng).title("OutTime : " + OutTime).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))).showInfoWindow();

                mMap.moveCamera(CameraUpdateFactory.newLatLng(inLatLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(inLatLng, 17f));
            }

        } else {
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gpsTracker.showSettingsAlert();
        }

    }

    /**
     * Takes a fix and draws it. The NewGPSTracker reading is then replaced by GPSTracker's, so
     * GPSTracker decides CurrentLati/CurrentLongi and the marker position. address becomes the
     * marker title, "" when unknown. The last animateCamera leaves the zoom at 17.
     */
    private void getCurrentLocation(String address) {
        NewGPSTracker newGPSTracker = new NewGPSTracker(this);

        if (newGPSTracker.getIsGPSTrackingEnabled()) {

            CurrentLati = newGPSTracker.getLatitude();
            CurrentLongi = newGPSTracker.getLongitude();
            GPSTracker gpsTracker = new GPSTracker(context);

            CurrentLati = gpsTracker.getLatitude();
            CurrentLongi = gpsTracker.getLongitude();
            LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());

            mMap.addMarker(new MarkerOptions().position(latLng).title(address).snippet(address));

            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

            LatLng cameraTarget = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder().target(cameraTarget).zoom(17.5f).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            LatLng mCurrentLatlang = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            mMap.addMarker(new MarkerOptions().position(mCurrentLatlang).title(address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).showInfoWindow();

            mMap.moveCamera(CameraUpdateFactory.newLatLng(mCurrentLatlang));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatlang, 17f));

            // The my-location layer is switched on only when fine or coarse location is granted.
            // Without either, the markers already drawn stay and the method simply returns.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                mMap.setMyLocationEnabled(true);
            }


        } else {
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            newGPSTracker.showSettingsAlert();
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be assigned before GetAddress, since every drawing path in getCurrentLocation
        // uses it.
        mMap = googleMap;

        // Any failure while geocoding or drawing is caught here and does not stop the screen.
        // Locationdetail then stays "".
        try {
            GetAddress();

        } catch (Exception e) {

        }
    }

    /**
     * Reverse-geocodes the GPSTracker fix, asking for one address. Locationdetail joins the first
     * address line and the locality with a comma: "12 Main St" and "Springfield" give "12 Main
     * St,Springfield", which also becomes the marker title.
     */
    private void GetAddress() {
        try {
            GPSTracker gpsTracker = new GPSTracker(context);
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            addresses = geocoder.getFromLocation(latitude, longitude, 1); // at most one result
            // With no address the fix is still taken and marked, with an empty place name.
            if (addresses == null || addresses.isEmpty()) {
                getCurrentLocation("");
                return;
            }

            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            Locationdetail = address + "," + city;

            getCurrentLocation(Locationdetail);
        } catch (IOException e) {
            e.printStackTrace();
            // Without the geocoder (no network) the fix is still taken, as with no address.
            getCurrentLocation("");
        }

    }

    private void displayMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Passes every key to the default handling unchanged.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    /**
     * The empty body ignores the system back action. The screen is left through the back button,
     * which opens AttendanceHomeAct, or after a successful upload.
     */
    public void onBackPressed() {
    }


    /**
     * Creates a new dialog on each call; since it is not cancelable, neither back nor an outside
     * tap can hide it before the request ends.
     */
    private void showDlg(String strMsg) {
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(strMsg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    /**
     * Checks for null and not-showing, so either listener can call this even when no dialog is up.
     */
    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
