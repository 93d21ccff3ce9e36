/*
 * Runs the attendance app's login screen. On start it restores remembered credentials and the
 * stored logo, and it refreshes the local leave-type table from the server. A login tap checks the
 * fields and the network, then posts the credentials as JSON to the session service.
 * Login_JSONBinder reads the "Login" array in the reply. An active session offers a "Remove
 * Session" request, while a fresh login stores the user's profile in the "mypref" preferences, may
 * register a stored push token on a background thread, and opens AttendanceHomeAct.
 */
package com.dorranor.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.Others.DBAdapter;
import com.dorranor.Others.MyApplication;
import com.dorranor.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAttandance extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built in a field initializer, so it receives the activity before onCreate runs;
     * GetTopImageIcon reads the stored logo through it.
     */
    DBAdapter myDbHelper = new DBAdapter(this);
    LocalDBAdpter localDBAdpter;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    EditText et_username, et_password;
    String sessionID;
    CheckBox cb_remember_udetails;
    TextView bt_login;
    Snackbar snackbar;
    RelativeLayout relativeLayout;
    String user, pass;
    ImageView iv_log_one;
    String name, id;
    ProgressBar progressbar;
    public Context context;
    String forSession_url;
    /**
     * Filled from the "Login" reply when its last entry has UserActiveStat "0", then copied into
     * preferences; shiftID starts as "" rather than null.
     */
    String contractID, localityID, shiftID = "", departmentID, designationID, userActiveStat, empid, user_id, username, password;
    public ProgressDialog pDialog;
    ProgressDialog masterDialog;
    /**
     * Boxed Boolean taken from the "saveLogin" preference in onCreate, so InitUI must run after
     * that read or the comparison would unbox null.
     */
    Boolean savelogin;
    String staffid;
    /**
     * Name of the private preference file, and keys under which Login_JSONBinder stores the
     * logged-in user's values for other screens.
     */
    public static final String mypreference = "mypref";
    public static final String Username = "username";
    public static final String userid = "userid";
    public static final String EmployeeID = "EmployeeID";
    public static final String Password = "password";
    public static final String UserActiveStat = "UserActiveStat";
    public static final String EmployeeType = "EmployeeType";
    public static final String SessionID = "SessionID";

    /**
     * Preference keys written only by this class on a successful login.
     */
    private static final String ContractID = "ContractID";
    private static final String LocalityID = "LocalityID";
    private static final String ShiftID = "ShiftID";
    private static final String DepartmentID = "DepartmentID";
    private static final String DesignationID = "DesignationID";
    private static final String IsUserLogin = "IsUserLogin";

    /**
     * Keys read from the default shared preferences, not from "mypref"; a token is registered only
     * when one is stored and flagged as sent.
     */
    private static final String GENERATED_TOKEN = "generated_token";
    private static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    private static final String sessionUsername = "sessionUsername";
    private static final String sessionUserid = "sessionUserid";
    private static final String Sessionvalue = "Sessionvalue";

    ArrayList<String> leavespinner;
    ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The preferences and editor must be ready before InitUI, which reads them to prefill the
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_attandance);
        context = this;
        localDBAdpter = new LocalDBAdpter(this);
        leavespinner = new ArrayList<String>();
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        savelogin = sharedpreferences.getBoolean("saveLogin", false);
        InitUI();
    }

    /**
     * Binds views, prefills remembered credentials, and starts two independent loads: leave types
     * over the network and the logo from the local database.
     */
    private void InitUI() {

        et_username = findViewById(R.id.email);
        et_password = findViewById(R.id.password);
        cb_remember_udetails = findViewById(R.id.checkbox);
        bt_login = findViewById(R.id.signin1);
        relativeLayout = findViewById(R.id.relative_login);
        iv_log_one = findViewById(R.id.iv_log_one);
        // Prefill happens only when a previous login left "saveLogin" true; otherwise the fields
        // stay empty.
        if (savelogin == true) {

            et_username.setText(sharedpreferences.getString(Username, ""));
            et_password.setText(sharedpreferences.getString(Password, ""));
            cb_remember_udetails.setChecked(true);

        }

        bt_login.setOnClickListener(this);
        LeaveType();
        GetTopImageIcon();

    }

    private void GetTopImageIcon() {
        try {
            // The cursor yields the stored Base64 PNG text, if any, and is closed after either
            // branch.
            Cursor c = myDbHelper.getLoginTopImage();
            if (c.moveToFirst()) {
                // the image of the last row is shown
                String string_LoginImagePNG;
                do {
                    string_LoginImagePNG = c.getString(c.getColumnIndex("LoginImagePNG"));
                } while (c.moveToNext());
                byte[] decodedByteArray = Base64.decode(string_LoginImagePNG, Base64.DEFAULT);
                Bitmap bitmapImage = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                iv_log_one.setImageBitmap(bitmapImage);
            } else {
                // When the table has no rows, a bundled drawable is shown instead.
                Drawable Image = getResources().getDrawable(R.drawable.nanosoft_white);
                iv_log_one.setImageDrawable(Image);
            }
            c.close();

        } catch (SQLException sqlE) {
            Toast toast = Toast.makeText(getApplicationContext(), " Error Message : " + sqlE.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void GetTopImageIconNew() {
        try {
            MyApplication myApplication = (MyApplication) MyApplication.getContext();
            // Reads the Base64 logo from a static getter on MyApplication instead of the database;
            // nothing in this class calls this method.
            String string_LoginImagePNG = MyApplication.getLoginImagePNG();
            byte[] decodedByteArray = Base64.decode(string_LoginImagePNG, Base64.DEFAULT);
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
            iv_log_one.setImageBitmap(bitmapImage);
        } catch (SQLException sqlE) {
            Toast toast = Toast.makeText(getApplicationContext(), " Error Message : " + sqlE.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.signin1) {
            // Input is trimmed, so a username of only spaces counts as empty.
            user = et_username.getText().toString().trim();
            pass = et_password.getText().toString().trim();
            // Credentials are saved or cleared before validation, so a checked box stores even an
            // empty field.
            if (cb_remember_udetails.isChecked()) {

                editor.putBoolean("saveLogin", true);
                editor.putString(Username, user);
                editor.putString(Password, pass);
                editor.commit();
            } else {

                // clear() removes every key in "mypref", including the profile values a previous
                // login stored, not just the remembered credentials.
                editor.clear();
                editor.commit();
            }

            // Validation stops at the first empty field; with both fields filled, the last branch
            // always calls loginIfOnline.
            if (user.length() == 0) {
                Toast.makeText(getApplicationContext(), "enter username", Toast.LENGTH_SHORT).show();
                return;
            } else if (pass.length() == 0) {
                Toast.makeText(getApplicationContext(), "enter password", Toast.LENGTH_SHORT).show();
                return;
            } else if (user.length() != 0 || pass.length() != 0) {
                loginIfOnline();
            }

            // Records "1" or "0" under "value" depending on whether the button is currently
            // clickable; this runs right after the request has been queued, not after its reply.
            if (bt_login.isClickable()) {
                bt_login.setClickable(true);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("value", String.valueOf(1));
                editor.commit();
            } else {
                bt_login.setClickable(false);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("value", String.valueOf(0));
                editor.commit();
            }

        }

    }

    /*
     * logs in when a network is connected,
     * otherwise offers a refresh that retries once a network is connected
     * */
    public void loginIfOnline() {
        // cm is captured by the Snackbar listener below, so the same manager is asked again when
        // Refresh is tapped.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            SendLoginRequest();
        } else {


            // An indefinite Snackbar stays until its action is tapped; if the network is still
            // down at that moment, nothing is sent and the user must tap login again.
            Snackbar.make(relativeLayout, "No Internet connection", Snackbar.LENGTH_INDEFINITE).setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {

                        SendLoginRequest();
                    }
                }
            }).show();

        }

    }

    public void SendLoginRequest() {


        // The READ_PHONE_STATE check runs only on devices that expose a telephony service; without
        // the permission, the login is abandoned and the toast asks the user to retry.
        if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)) != null) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "allow phone permission and login again", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }

        }

        // Request body sent to the session URL: the typed credentials plus a description of the
        // device.
        JSONObject jsonBody = new JSONObject();

        try {

            jsonBody.put("UserName", user);
            jsonBody.put("Password", pass);
            jsonBody.put("IMEINo", null);

            String deviceName = Build.MODEL;
            // DeviceName joins manufacturer, model, Android release and the name of the
            // VERSION_CODES field at index SDK_INT with "--", e.g. "Maker--X1--9--NAME";
            // DeviceType carries the model alone.
            jsonBody.put("DeviceName", Build.MANUFACTURER + "--" + Build.MODEL + "--" + Build.VERSION.RELEASE + "--" + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName());
            jsonBody.put("DeviceType", deviceName);


        } catch (JSONException e1) {

            displayMsg(e1.getMessage());
            return;
        }
        // The body is serialized once here and re-encoded as UTF-8 by doSessionUrl's getBody on
        // each send.
        final String requestBody = jsonBody.toString();
        String url = new ServiceURL().GetsessionUrl();
        Log.i("JSON", url);
        doSessionUrl(url, requestBody);
    }

    private void doSessionUrl(String url, final String requestBody) {
        // The blocking dialog is created before the request is queued; both the success and error
        // listeners dismiss it.
        showDialog_("Checking Credentials Please Wait .. ");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // A reply of "0", ignoring whitespace and case, means the credentials were
                // rejected; any other text is parsed as the login JSON.
                if (response.trim().equalsIgnoreCase("0")) {
                    Toast.makeText(context, "Invalid login detail.", Toast.LENGTH_LONG).show();
                } else {
                    Login_JSONBinder(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Volley errors are shown raw; getMessage may be null for some error types.
                displayMsg(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }

            // Overriding getBody sends the JSON text as the raw POST body; getParams is not used
            // for this request.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        // Queued on the shared queue from MyVolleySingleton, whereas Request_Remove_Session and
        // LeaveType create their own queues.
        MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
    }

    /**
     * Parses the session reply and takes one of two paths: an already-active session prompts for
     * removal, and a new session stores the profile and moves on.
     */
    private void Login_JSONBinder(String result) {
        try {
            if (result.length() > 0) {
                JSONObject jsonObject = new JSONObject(result);
                // Each entry overwrites the local values, so the decision below uses the last
                // entry's UserActiveStat; an empty array leaves activeStat null, and the
                // NullPointerException ends in the catch, which shows the parsing toast.
                JSONArray jsonArray = jsonObject.getJSONArray("Login");
                String activeStat = null;
                String employeeType_ = null;
                String deviceName_ = null;
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // "0" entries carry the full profile; "1" entries carry only the existing
                    // session's id, device name and employee type.
                    activeStat = jsonObj.getString("UserActiveStat");

                    if (activeStat.equalsIgnoreCase("0")) {
                        username = jsonObj.getString("username");
                        password = jsonObj.getString("password");
                        user_id = jsonObj.getString("userid");
                        empid = jsonObj.getString("EmployeeID");
                        userActiveStat = jsonObj.getString("UserActiveStat");
                        employeeType_ = jsonObj.getString("EmployeeType");
                        sessionID = jsonObj.getString("SessionID");
                        contractID = jsonObj.getString("ContractID");
                        localityID = jsonObj.getString("LocalityID");
                        shiftID = jsonObj.getString("ShiftID");
                        departmentID = jsonObj.getString("DepartmentID");
                        designationID = jsonObj.getString("DesignationID");


                    } else if (activeStat.equalsIgnoreCase("1")) {
                        sessionID = jsonObj.getString("SessionID");
                        deviceName_ = jsonObj.getString("DeviceName");
                        jsonObj.getString("IMEINo");
                        employeeType_ = jsonObj.getString("EmployeeType");

                    }
                }

                // An active session with EmployeeType "0" falls through silently: no dialog, no
                // login, no message.
                if (activeStat.equalsIgnoreCase("1")) {

                    if (!employeeType_.equalsIgnoreCase("0")) {
                        // Splitting on a single "-" and keeping the first piece shows only the
                        // text before the first dash; for "Maker--X1--9--NAME", separate[0] is
                        // "Maker".
                        String[] separate = deviceName_.split("-");
                        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage("User already logged in  " + separate[0])
                                .setCancelable(false)
                                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        // The negative button, not the positive one, sends the removal request; it
                        // uses the sessionID taken from the last "1" entry.
                        builder.setNegativeButton("Remove Session", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String url = new ServiceURL().Getsessionchecking(sessionID);
                                Request_Remove_Session(url);
                            }
                        });
                        android.app.AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                } else if (activeStat.equalsIgnoreCase("0")) {
                    // A new local editor writes the whole profile in one commit, so later screens
                    // see either all of it or none of it.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean(IsUserLogin, true);
                    editor.putString(Username, username);
                    editor.putString(Password, password);
                    editor.putString(userid, user_id);
                    editor.putString(EmployeeID, empid);
                    editor.putString(UserActiveStat, userActiveStat);
                    editor.putString(EmployeeType, employeeType_);
                    editor.putString(ContractID, contractID);
                    editor.putString(LocalityID, localityID);
                    editor.putString(DepartmentID, departmentID);
                    editor.putString(DesignationID, designationID);
                    editor.putString(SessionID, sessionID);
                    editor.putString(ShiftID, shiftID);
                    editor.commit();

                    sharedpreference(username, pass);
                    // The token state lives in the default preferences, separate from "mypref",
                    // and is written elsewhere.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String Token = pref.getString(GENERATED_TOKEN, "");
                    boolean isSentToken = pref.getBoolean(SENT_TOKEN_TO_SERVER, false);
                    if (!Token.isEmpty() && isSentToken) {


                        // Runs on a background thread; its progress dialog uses context, and
                        // finish() below is called without waiting for it.
                        new Notification_Registration().execute(Token, user_id, username);

                    }
                    Toast.makeText(context, "Login Sucessfully", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(context, AttendanceHomeAct.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // finish() removes the login screen from the back stack, so Back from the home
                    // screen does not return here.
                    finish();
                }
            }
        } catch (Exception e) {
            Log.i("JSON_ERROR", e.toString());
            Toast.makeText(context, "Parsing error! Please try again after some time!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts a form-encoded request asking the server to end the session held in sessionID, behind
     * its own progress dialog.
     */
    private void Request_Remove_Session(String url) {
        try {
            masterDialog = new ProgressDialog(this);
            masterDialog.setMessage("Please wait...");
            masterDialog.show();
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // Each top-level key whose value equals "OK" produces a success toast; a
                        // reply with no such value shows nothing.
                        JSONObject jo = new JSONObject(response);
                        Iterator<String> itrn = jo.keys();
                        while (itrn.hasNext()) {
                            String key = itrn.next();
                            if (jo.get(key).equals("OK")) {
                                Toast.makeText(context, "Session has been removed successfully", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // dismissDialog only closes pDialog; masterDialog is closed just below on
                        // both paths.
                        dismissDialog();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    if (masterDialog.isShowing()) {
                        masterDialog.dismiss();
                    }

                    Log.i("Response", response.toString());

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errorMsg = "";
                    // The first matching type wins, so the order of these checks decides which
                    // message a subclass of an earlier type receives.
                    if (error instanceof NetworkError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        errorMsg = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        errorMsg = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        errorMsg = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        errorMsg = "Unknow Error";
                    }
                    Toast.makeText(getApplicationContext(), errorMsg.toString(), Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    return params;
                }


                // With no getBody override, Volley encodes these pairs as the POST form body;
                // UserID is always sent as "0".
                @Override
                public Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserID", "0");
                    params.put("SessionID", sessionID);

                    return params;

                }
            };
            // A new queue is created for each removal request rather than reusing the singleton
            // queue.
            RequestQueue requestQueue = Volley.newRequestQueue(LoginAttandance.this);
            // Allows 60 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            Log.i("Error", String.valueOf(e.getMessage()));
        }
    }


    /**
     * Sends the push token from a background thread; arguments must be passed in the order token,
     * user id, username.
     */
    private class Notification_Registration extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;
        String token;
        String userid;
        String username;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable and closed only in onPostExecute.
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            token = arg0[0];
            userid = arg0[1];
            username = arg0[2];
            // Blocks this worker thread through every retry and sleep in sendRegistrationToServer.
            return sendRegistrationToServer(token, userid, username);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;

                // Compares the text sendRegistrationToServer returns, ignoring case; any other
                // value, including "", is only logged.
                if (result.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, "User Registered", Toast.LENGTH_LONG).show();
                } else if (result.equalsIgnoreCase("NOT OK")) {
                    Toast.makeText(context, "Contact Admin!! Token Not Found", Toast.LENGTH_LONG).show();
                } else if (result.equalsIgnoreCase("Weak Key")) {
                    Toast.makeText(context, " Token Expired", Toast.LENGTH_LONG).show();
                } else if (result.equalsIgnoreCase("FAILURE")) {
                    Toast.makeText(context, "Plz Retry", Toast.LENGTH_LONG).show();
                } else {

                    Log.i("Result", result.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posts the token JSON to the registration endpoint, with up to five attempts and exponential
     * backoff between them.
     */
    private String sendRegistrationToServer(String token, String userid, String name) {

        // Only IOException triggers a retry; post reports a non-200 status as an IOException, so
        // server errors are retried as well.
        int MAX_ATTEMPTS = 5;
        int BACKOFF_MILLI_SECONDS = 2000;
        Random random = new Random();
        String CONSTANT_GCM_URL = "https://service.example/service/apis/FCMTokenRegistration/";
        String serverUrl = CONSTANT_GCM_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", token);
        params.put("status", "2");
        params.put("name", name);
        params.put("userid", userid);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("regId", token);
            jsonBody.put("status", "2");
            jsonBody.put("name", name);
            jsonBody.put("userid", userid);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The first wait is 2000 ms plus 0 to 999 ms of jitter and doubles after each failure;
        // from a start of 2500 the waits are 2500, 5000, 10000 and 20000 ms, and the fifth failure
        // returns "FAILURE" without sleeping.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                return post(serverUrl, jsonBody.toString());
            } catch (IOException e) {
                // post request failed.
                // if max attempts reached, report a failure
                if (i == MAX_ATTEMPTS) {
                    return "FAILURE";
                }
                // otherwise sleep for backoff msecs and retry
                try {
                    // Interruption restores the thread's interrupt flag and stops retrying instead
                    // of sleeping again.
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Thread.currentThread().interrupt();
                    return "FAILURE";
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        // Reached only if the loop runs zero times, which cannot happen with MAX_ATTEMPTS at 5.
        return "";
    }

    /**
     * Sends jsonBody in one POST, rejects any status other than 200, reads the reply fully and
     * parses its "UserDet" array; the connection is released in finally.
     */
    private String post(String endpoint, String jsonBody) throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A malformed URL becomes an unchecked exception, so it bypasses the IOException retry
            // loop in the caller.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        HttpURLConnection conn = null;
        try {
            // setDoOutput must be set before getOutputStream, otherwise the connection cannot send
            // a request body.
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            OutputStream outputStream;
            outputStream = conn.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(jsonBody);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();

            // handle the response
            int status = conn.getResponseCode();
            // Every non-200 code, including other 2xx codes, counts as a failure, and the caller
            // retries it.
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            // The reply is copied one byte at a time into memory; new String(data) decodes it with
            // the platform default charset.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1) baos.write(ch);
            byte[] data = baos.toByteArray();
            String responseText = new String(data);

            JSONObject jobject = null;
            JSONArray jarray = null;
            try {
                // A reply that is not JSON, or has no "UserDet" array, is only logged, and the
                // method still returns normally.
                jobject = new JSONObject(responseText);
                jarray = jobject.getJSONArray("UserDet");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jarray != null && jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    try {
                        JSONObject jsonObject = jarray.getJSONObject(i);
                        // One holder is built per entry from UserID, UserName, GcmRegisterKey and
                        // TokenStatus; a missing key skips that entry only.
                        User_Registeration_response_data data1 = new User_Registeration_response_data();
                        data1.setUserid(jsonObject.getString("UserID"));
                        data1.setUsername(jsonObject.getString("UserName"));
                        data1.token = jsonObject.getString("GcmRegisterKey");
                        data1.tokenstatus = jsonObject.getString("TokenStatus");
                        data1.tokenstatus.equalsIgnoreCase("1");

                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                }

            }
            // A 200 reply always yields "", so onPostExecute takes its logging branch for a
            // successful post.
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Holds one registration entry; token and tokenstatus have no accessors and are set directly
     * by post.
     */
    public static class User_Registeration_response_data {
        String username;
        String userid;
        String token;
        String tokenstatus;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Fetches the leave-type list with a GET and mirrors it into the local table through
     * LocalDBAdpter.
     */
    public void LeaveType() {

        String url = new ServiceURL().GetLeaveHeaderUrl();

        RequestQueue queue = null;
        try {
            queue = Volley.newRequestQueue(this);

            // Declares a JSON content type and Accept header although a GET sends no body.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.i("VOLLEY", response);
                            try {
                                // If the reply is not an object with a "Leave" array, the
                                // JSONException skips the delete, so the previously stored types
                                // remain.
                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonArray = obj.getJSONArray("Leave");
                                // the stored types are replaced only once the answer holds a list
                                localDBAdpter.deleteTypeDetails();

                                // Rows are inserted one at a time after the delete; an entry
                                // missing LeaveID or LeaveType stops the loop, and the rows
                                // already inserted stay.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj1 = jsonArray.getJSONObject(i);
                                    String leaveID = obj1.getString("LeaveID");
                                    String leaveType = obj1.getString("LeaveType");
                                    localDBAdpter.insertData(leaveID, leaveType);

                                    Log.e("obj", obj1.toString());
                                    System.out.println(obj1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            /* notify when the server answers with 0 */
                            try {
                                // Independent of the parse above: a plain "0" first fails JSON
                                // parsing, leaving the table untouched, and then shows this toast.
                                if (response.equals(String.valueOf(0))) {
                                    Toast.makeText(getApplicationContext(), "not success..!", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Log.e("jsonobject", e.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged, so the existing leave types stay in the
                    // local table.
                    Log.e("VOLLEYY", error.toString());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };


            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Shared by the login paths for short error text; msg may be null when it comes from an
     * exception.
     */
    private void displayMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces pDialog each time; dismissDialog closes only the latest instance.
     */
    private void showDialog_(String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(message);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    /**
     * Safe to call repeatedly or before any dialog exists, thanks to the null and isShowing
     * checks.
     */
    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * stores user name and password in the preferences
     */
    public void sharedpreference(String username, String pass) {
        // Re-reads the preference file and replaces the shared editor, so later uses of the editor
        // field act on this new one.
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Both branches store the username and password; only a checked box also sets "saveLogin",
        // which is what makes InitUI prefill the fields next time.
        if (cb_remember_udetails.isChecked()) {
            editor.putBoolean("saveLogin", true);
            editor.putString(Username, username);
            editor.putString(Password, pass);
            editor.commit();
        } else {
            editor.putString(Username, username);
            editor.putString(Password, pass);
            editor.commit();
        }
    }

}
