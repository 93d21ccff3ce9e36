/*
 * Runs a login screen that first checks the local database through myDbHelper.countcheck(); when
 * that returns more than zero it opens MapFragment and starts GeolocationService straight away,
 * otherwise it shows the login form and downloads locality rows. The locality download goes from
 * sendRequest (a Volley GET) to Locality_Download, which parses the JSON off the UI thread and
 * stores each row through DBAdapter.UserDetail. The login button validates both fields, checks
 * network and location, builds a URL with DBAdapter.LoginService and fetches it in
 * ValidUsernameCheck, whose response picks between an alert, a retry of the locality download, or
 * saving the user and switching to the map. The activity field pDialog is shared: sendRequest must
 * create it with showDlg before Locality_Download renames, updates and dismisses it.
 */
package com.dorranor.Others;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the form views, the shared preferences handle, the progress dialog and the
 * database helper used by both background tasks.
 */
public class LoginActivity extends AppCompatActivity {

    //Starting Shared Preferences
    public static final String MyPREFERENCES = "Login";

    // Declare Shared Preferences variables ( USERNAME USERID PASSWORD )

    SharedPreferences sharedpreferences;

    /**
     * Keys in the "Login" preferences file; USERID receives the whole trimmed login response, and
     * PASSWORD is only ever removed here, never written.
     */
    public static final String USERNAME = "UserName";
    public static final String USERID = "UserID";
    public static final String PASSWORD = "PassWord";


    Button btnlogin;
    EditText etxusername, etxpassword, etxedit;
    TextView test, test1, test3;
    /**
     * Replaced by each show method, so dismissDialog only closes the most recently created dialog;
     * ValidUsernameCheck declares its own pDialog that hides this one inside that task.
     */
    public ProgressDialog pDialog;
    LinearLayout logo, first;
    RelativeLayout second;
    /**
     * Keeps the image string of the last row read by Base64ToImage; it stays null if no row was
     * read.
     */
    String loginimage_base64;

    //create object using DBAdapter class
    DBAdapter myDbHelper = new DBAdapter(this);


    ImageView login_imageview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //open DbAdapter
        myDbHelper.open();

        // Read once before the views are bound; its value alone chooses between going to the map
        // and showing the login form.
        int countcheck = myDbHelper.countcheck();
        etxusername = findViewById(R.id.Etxusername);
        etxpassword = findViewById(R.id.Etxpassword);
        btnlogin = findViewById(R.id.btnlogin);
        logo = findViewById(R.id.logo);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        login_imageview = findViewById(R.id.login_imageview);


        // Must run after login_imageview is found, because it sets the bitmap on that view.
        Base64ToImage();


        // Must be assigned before a login can succeed, since ValidUsernameCheck writes through
        // this handle.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        if (countcheck > 0) {

            GPSTracker gpsTracker = new GPSTracker(LoginActivity.this);
            // Location is checked before switching; the map fragment replaces the whole content
            // view, covering the login layout.
            if (gpsTracker.canGetLocation()) {
                // Create new fragment and transaction
                Fragment newFragment = new MapFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the content view with this fragment
                transaction.replace(android.R.id.content, newFragment).commit();
                startService(new Intent(LoginActivity.this, GeolocationService.class));

            } else {
                // When location is unavailable the user gets a non-cancelable dialog plus the
                // settings alert, and pressing OK opens the map and starts the service without
                // checking location again.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this);
                builder.setMessage("Refresh Page").setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Fragment newFragment = new MapFragment();
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                                // Replace whatever is in the content view with this fragment
                                transaction.replace(android.R.id.content, newFragment).commit();
                                LoginActivity.this.startService(new Intent(LoginActivity.this, GeolocationService.class));
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
                gpsTracker.showSettingsAlert();
            }

        } else {

            // No local record yet, so the form is made visible and the locality rows are
            // downloaded for a later login.
            logo.setVisibility(LinearLayout.VISIBLE);
            first.setVisibility(LinearLayout.VISIBLE);
            second.setVisibility(RelativeLayout.VISIBLE);

            // Call WebService to get locality details
            sendRequest();
        }


        btnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //logic to check should not be nul value
                if ((etxusername.getText().toString().length() <= 0)
                        & (etxpassword.getText().toString().length() <= 0)) {

                    etxusername.setError("Enter a  FirstName");
                    etxpassword.setError("Enter a  Password");

                } else if (etxusername.getText().toString().length() > 0
                        && etxpassword.getText().toString().length() > 0) {

                    // The login goes ahead only with a network connection and an available
                    // location; otherwise a toast or the location settings alert is shown.
                    if (Utils.isNetworkAvailable(LoginActivity.this)) {
                        GPSTracker gpsTracker = new GPSTracker(LoginActivity.this);
                        if (gpsTracker.canGetLocation()) {

                            //Calling Login Service
                            DBAdapter database = new DBAdapter(LoginActivity.this);
                            // LoginService is given the typed username and password and returns
                            // the URL that ValidUsernameCheck fetches.
                            String Login_URl = database.LoginService(etxusername.getText().toString(), etxpassword.getText().toString());

                            new ValidUsernameCheck().execute(Login_URl);
                        } else {

                            // Can't get location.
                            gpsTracker.showSettingsAlert();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }


                } else if (etxusername.getText().toString().length() <= 0) {

                    etxusername.setError("Enter a  FirstName");
                } else {

                    etxpassword.setError("Enter a  Password");
                }
            }
        });


        // Re-validates after each edit: clearing the field shows the error again, and typing the
        // first character removes it.
        etxusername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ((etxusername.getText().toString().length() <= 0)) {

                    etxusername.setError("Enter a  FirstName");
                } else {

                    etxusername.setError(null);
                }
            }
        });

        // Same edit-time check as the username watcher, for the password field.
        etxpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if ((etxpassword.getText().toString().length() <= 0)) {

                    etxpassword.setError("Enter a  Password");
                } else {

                    etxpassword.setError(null);
                }
            }
        });


    }

    /**
     * Shares its name with the imported AlertDialog class; inside, AlertDialog.Builder still
     * resolves to that type. The detail is appended with no separator, so "config" is shown as
     * "...to userconfig".
     */
    private void AlertDialog(String message, String detail) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
        dialog.setMessage(message + detail);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();

            }
        });
        dialog.create().show();
    }


    /**
     * Runs only when the GlobalService table has rows. The loop keeps the last row's string, so
     * decoding relies on BaseToLoginImageView returning at least one row; BitmapFactory yields
     * null for bytes that are not an image.
     */
    private void Base64ToImage() {

        if (CheckGlobalServiceTableCount() > 0) {

            ArrayList<URLModule> base64images = myDbHelper.BaseToLoginImageView();

            for (int i = 0; i < base64images.size(); i++) {
                URLModule base64image = base64images.get(i);

                loginimage_base64 = base64image.getLoginImagePNG();
            }
            byte[] imageBytes = Base64.decode(loginimage_base64, Base64.DEFAULT);
            Bitmap loginImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            login_imageview.setImageBitmap(loginImage);
        }
    }

    /////////////////////// Check Table count ////////////////
    private int CheckGlobalServiceTableCount() {
        String GlobalQuery = "select * from GlobalService";
        // commonCount receives the raw SELECT; only its returned count is compared with zero.
        return myDbHelper.commonCount(GlobalQuery);
    }

    /**
     * Shows a horizontal progress dialog, then asks Volley for the URL returned by
     * LocalityRegistry; parsing is handed to Locality_Download so the dialog stays open until that
     * task ends.
     */
    private void sendRequest() {

        showDlg("Please Wait");
        String URLs = myDbHelper.LocalityRegistry();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLs,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Both tests check for an empty body; a blank or "config" reply counts as
                        // no records and closes the dialog here, because no task will run to close
                        // it.
                        if (!response.equals("") && !response.isEmpty()) {

                            if (response.trim().equalsIgnoreCase("config")) {
                                dismissDialog();
                                Toast.makeText(LoginActivity.this, "No Record found ", Toast.LENGTH_LONG).show();
                            } else {
                                new Locality_Download().execute(response);
                            }

                        } else {
                            dismissDialog();
                            Toast.makeText(LoginActivity.this, "No Record found ", Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error types are tested in order and the first match wins; an error matching
                // none of them leaves message null.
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

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        );


        // 60000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also waits
        // 60000 ms, about two minutes at most before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000, // 60 seconds
                1, // 1 retry
                1.0f));
        MyVolleySingleton.getMyVolleySingletonInstance(this).addRequestQueue(stringRequest);
    }


    // Get location Class process
    class Locality_Download extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            // Only renames the dialog made by showDlg in sendRequest; running this task without
            // that call first would leave pDialog null.
            setDialogMsg("Updating Location...");
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is rows stored so far and progress[1] the total; for example 3 of 12
            // gives 25.0, shown as 25 on the bar whose maximum is 100.
            pDialog.setProgress((int) givePercentage(progress[0], progress[1]));
        }

        @Override
        protected String doInBackground(String... params) {
            String UpdateResponse = params[0];

            // Clears GeoUser before inserting, so each download replaces the earlier rows; if
            // parsing fails part way, the rows already inserted remain.
            myDbHelper.commondelete("delete from GeoUser");

            return doParseJSON_tableInsertion(UpdateResponse);
        }


        // Method : Parsing data from JSON and Insert to Sqlite
        private String doParseJSON_tableInsertion(String jsonString) {

            // Name of the array in the response object that holds one object per locality row.
            final String LOCALITIES_KEY = "SelfAttlogin";


            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray(LOCALITIES_KEY);

                // An empty array inserts nothing and returns "", so the dialog is simply dismissed
                // and GeoUser stays empty after the delete.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);


                        // Creates a fresh DBAdapter for every row and stores it in the activity's
                        // myDbHelper field, so after the loop that field refers to the last
                        // adapter made here.
                        myDbHelper = new DBAdapter(LoginActivity.this);
                        GeofenceGetterSetter setter = new GeofenceGetterSetter();

                        // All nine values are read with getString; a missing key throws
                        // JSONException, which ends the loop and is turned into the error string
                        // below.
                        setter.UserID = jo.getString("UserID");
                        setter.UserName = jo.getString("UserName");

                        setter.ContractID = jo.getString("ContractID");
                        setter.ContractName = jo.getString("ContractName");

                        setter.LocalityID = jo.getString("LocalityID");
                        setter.LocalityName = jo.getString("LocalityName");

                        setter.Latitude = jo.getString("Latitude");
                        setter.Longitude = jo.getString("Longitude");
                        setter.Radius = jo.getString("Radius");

                        myDbHelper.UserDetail(setter);

                        // Sends the row count to onProgressUpdate on the UI thread; the total is
                        // never zero here because the loop runs only when the array is non-empty.
                        publishProgress(new Integer[]{i + 1, jsonArray.length()});
                    }
                }

            } catch (JSONException e) {
                // The "Error_" prefix is the marker onPostExecute looks for to show the message.
                return "Error_" + e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String msg) {

            super.onPostExecute(msg);
            // In both branches the dialog is closed; only the error case also shows the parse
            // message as a long toast.
            if (msg.contains("Error_")) {
                dismissDialog();
                displayMsg(msg);
            } else {
                dismissDialog();
            }

        }
    }


    /**
     * Spinner dialog with a fixed "Downloading..." text; like every show method it replaces
     * pDialog with a new dialog.
     */
    private void showDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage("Downloading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    private float givePercentage(int fraction, int total) {
        // Float division avoids integer truncation, so 1 of 3 gives 33.333...; the caller casts it
        // to int.
        float result = fraction * 100.0f / total;
        return result;
    }

    /**
     * Horizontal style is needed so the percentages from onProgressUpdate show as a filling bar.
     */
    private void showDlg(String msg) {
        pDialog = new ProgressDialog(this);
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


    /**
     * Horizontal dialog titled with the given name and a fixed "Please Wait..." message.
     */
    private void showDialog(String Location_Name) {
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(Location_Name);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage("Please Wait...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    /**
     * Same as showDlg except the spinner style, which does not draw the progress value.
     */
    private void showDialog_(String msg) {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }


    private void displayMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void dismissDialog() {
        // Checking null and isShowing lets the callers run this whether or not a dialog was
        // created or is still open.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }


    /**
     * Fetches the login URL on a background thread and turns the text reply into an alert, a
     * stored user with the map, or a new locality download.
     */
    class ValidUsernameCheck extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Please Wait...");
            // Indeterminate spinner, since the reply length is not known while waiting.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String response = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Waits up to 30 s to connect and 15 s between reads; a timeout lands in the catch
                // below.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder buffer = new StringBuilder();
                String line;
                // Each line gets a trailing newline, so even a one-line reply ends with "\n";
                // onPostExecute trims it before comparing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                reader.close();

                response = buffer.toString();
            } catch (Exception ex) {
                Log.i("Error", String.valueOf(ex));
                // Any failure becomes text starting with "Error ", which onPostExecute detects
                // with contains("Error").
                response = "Error " + ex.toString();
            } finally {
                // Disconnects in finally so the connection is released on success and on failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Trimming is needed before the comparisons: a reply of "config\n" must match
            // "config", and whitespace alone must count as empty.
            result = result.trim();

            if (!result.equals("") && !result.isEmpty()) {
                Log.i("Result", result);
                if (result.trim().equalsIgnoreCase("config")) {


                    AlertDialog("Need to configure default Location to user", result);
                }

                else if (result.contains("Error")) {
                    // Any reply containing "Error", including one sent by the server itself, is
                    // reported as a network error.
                    AlertDialog("A Network error has occurred.Please retry sometime later.", result);
                } else {
                    try {

                        DBAdapter db = new DBAdapter(LoginActivity.this);


                        // The same countcheck used in onCreate decides whether the login can
                        // continue to the map.
                        if (db.countcheck() > 0) {
                            String user = etxusername.getText().toString();


                            //Storing UserId in shared preference; the password is not kept
                            SharedPreferences.Editor editor1 = sharedpreferences.edit();
                            // Stores the typed username and the trimmed reply as the user id, and
                            // removes any stored password; commit writes synchronously.
                            editor1.putString(USERNAME, user);
                            editor1.remove(PASSWORD);
                            editor1.putString(USERID, result);
                            editor1.commit();

                            // Hides the form parts before the fragment replaces the content view.
                            logo.setVisibility(LinearLayout.INVISIBLE);
                            first.setVisibility(LinearLayout.INVISIBLE);
                            second.setVisibility(RelativeLayout.INVISIBLE);

                            // Create new fragment and transaction
                            Fragment newFragment = new MapFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                            transaction.replace(android.R.id.content, newFragment).commit();
                            startService(new Intent(LoginActivity.this, GeolocationService.class));
                        } else {

                            // With no local record the user is told to retry and the locality
                            // download runs again, so the next login attempt can find the rows.
                            Toast.makeText(getApplicationContext(), "Please retry to Login.", Toast.LENGTH_SHORT).show();
                            sendRequest();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A blank reply is treated as a rejected login.
                Toast.makeText(LoginActivity.this, "Invalid Login", Toast.LENGTH_LONG).show();
            }
        }
    }
}
