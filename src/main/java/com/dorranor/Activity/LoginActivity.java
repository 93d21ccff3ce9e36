/*
 * Runs the login screen: it shows a login image decoded from base64 text kept in the local
 * GlobalService table, checks that both fields are filled, then requires network and location
 * before sending the credentials. DBAdapter.LoginService turns the name and password into a URL
 * that ValidUsernameCheck fetches with a GET on a background thread. An empty reply means an
 * invalid login, "config" and error replies raise alerts, and any other reply is stored as the
 * user ID together with the user name in the "Login" preferences before a MapFragment replaces the
 * screen content. The progress helpers share the pDialog field, while the task keeps a dialog of
 * its own.
 */
package com.dorranor.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.dorranor.Others.DBAdapter;
import com.dorranor.Others.GPSTracker;
import com.dorranor.Others.MapFragment;
import com.dorranor.Others.URLModule;
import com.dorranor.Others.Utils;
import com.dorranor.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    EditText etxedit;
    EditText etxusername, etxpassword;
    Button btnlogin;

    /**
     * Name of the private preferences file and its keys; a successful login writes USERNAME and
     * USERID and removes PASSWORD.
     */
    public static final String MyPREFERENCES = "Login";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "PassWord";
    public static final String USERID = "UserID";

    SharedPreferences sharedpreferences;
    TextView test, test1, test3;
    DBAdapter myDbHelper;
    LinearLayout logo, first;
    RelativeLayout second;

    ImageView login_imageview;
    /**
     * Holds the base64 text of the last image row read by Base64ToImage.
     */
    String loginimage_base64;

    /**
     * Shared by the progress helpers below; each show call replaces it, and setDialogMsg and
     * dismissDialog act on whichever dialog it holds last.
     */
    public ProgressDialog pDialog;


    public LoginActivity() {

        myDbHelper = new DBAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login2);
        // The adapter is created when the activity object is built; it must be opened here before
        // countcheck and Base64ToImage query through it.
        myDbHelper.open();
        myDbHelper.countcheck();

        etxusername = findViewById(R.id.Etxusername);
        etxpassword = findViewById(R.id.Etxpassword);
        btnlogin = findViewById(R.id.btnlogin);
        logo = findViewById(R.id.logo);
        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        login_imageview = findViewById(R.id.login_imageview);
        Base64ToImage();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The outer test passes when at least one field has text and the inner one when
                // both do. Both empty sets both errors; one empty sets the error on that field
                // alone, e.g. a name with no password marks only the password field.
                if ((etxusername.getText().toString().length() > 0) || (etxpassword.getText().toString().length() > 0)) {

                    if ((etxusername.getText().toString().length() > 0) && (etxpassword.getText().toString().length() > 0)) {

                        // Network is checked before location, and a request is sent only when both
                        // are available; otherwise a toast or the location settings alert is shown
                        // and nothing is sent.
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {

                            GPSTracker gps = new GPSTracker(LoginActivity.this);

                            if (gps.canGetLocation()) {


                                DBAdapter database = new DBAdapter(LoginActivity.this);
                                // The entered name and password go to LoginService, whose returned
                                // URL ValidUsernameCheck fetches off the main thread.
                                String url = database.LoginService(etxusername.getText().toString(), etxpassword.getText().toString());

                                new ValidUsernameCheck().execute(url);

                            } else {
                                gps.showSettingsAlert();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (etxusername.getText().toString().length() > 0) {

                        } else {
                            etxusername.setError("Enter a  FirstName");
                        }
                        if (etxpassword.getText().toString().length() > 0) {

                        } else {
                            etxpassword.setError("Enter a  Password");
                        }
                    }
                } else {
                    etxusername.setError("Enter a  FirstName");
                    etxpassword.setError("Enter a  Password");
                }

            }
        });
        etxusername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clears the error as soon as the field has text and restores it if the field is
            // emptied again; the password watcher below does the same.
            @Override
            public void afterTextChanged(Editable s) {
                if (etxusername.getText().toString().length() > 0) {
                    etxusername.setError(null);
                } else {
                    etxusername.setError("Enter a  FirstName");
                }
            }
        });


        etxpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (etxpassword.getText().toString().length() > 0) {
                    etxpassword.setError(null);
                } else {
                    etxpassword.setError("Enter a  Password");
                }
            }
        });


    }

    /**
     * Joins message and detail with no separator, so the config case shows the message directly
     * followed by "config"; the OK button only dismisses.
     */
    private void AlertDialog(String message, String detail) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message + detail);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();


    }


    private void Base64ToImage() {

        // Decoding runs only when the GlobalService table reports rows; with zero the image view
        // keeps whatever the layout gives it.
        int count = CheckGlobalServiceTableCount();

        if (count > 0) {

            ArrayList<URLModule> loginimages = myDbHelper.BaseToLoginImageView();
            // The loop overwrites loginimage_base64 on each pass, so only the last returned row's
            // image is decoded.
            for (int i = 0; i < loginimages.size(); i++) {


                loginimage_base64 = loginimages.get(i).getLoginImagePNG();
            }
            // Base64.DEFAULT turns the stored text into bytes, and BitmapFactory turns those bytes
            // into the bitmap shown.
            byte[] imageBytes = Base64.decode(loginimage_base64, Base64.DEFAULT);
            Bitmap loginImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            login_imageview.setImageBitmap(loginImage);

        }
    }

    private int CheckGlobalServiceTableCount() {


        // The result serves as the row count that Base64ToImage compares with zero.
        return myDbHelper.commonCount("select * from GlobalService");

    }

    /**
     * Spinner with a fixed Downloading message; like the helpers after it, it replaces pDialog
     * with a new dialog.
     */
    private void showDialog() {

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage("Downloading...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    private void showDlg(String msg) {

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    /**
     * Changes the text of the dialog pDialog last held, so one of the show helpers must have run
     * first.
     */
    private void setDialogMsg(String message) {

        pDialog.setMessage(message);
    }


    private void showDialog(String title) {

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setTitle(title);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage("Please Wait...");
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }

    private void showDialog_(String msg) {

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    private void displayMsg(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing when no dialog was created or it is no longer showing.
     */
    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }



    /**
     * Sends the login request on a background thread and sorts the reply into an empty reply, a
     * config reply, an error text or a user ID.
     */
    class ValidUsernameCheck extends AsyncTask<String, Integer, String> {
        /**
         * Shadows the activity's pDialog, so the activity's dismissDialog never closes this task's
         * dialog; onPostExecute closes it instead.
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Please Wait...");
            // Indeterminate and not cancelable, so the user cannot dismiss it while the request is
            // pending.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }


        @Override
        protected String doInBackground(String... url) {
            String result;
            HttpURLConnection urlConnection = null;
            try {
                URL link = new URL(url[0]);

                urlConnection = (HttpURLConnection) link.openConnection();
                urlConnection.setRequestMethod("GET");
                // Read timeout is 15 000 ms and connect timeout 30 000 ms; going past either
                // throws and ends in the catch below.
                urlConnection.setReadTimeout(15 * 1000);
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.connect();

                // getInputStream throws for HTTP error statuses, which also ends in the catch with
                // an Error result.
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line reply "42" comes back as
                    // "42\n", and onPostExecute trims it.
                    sb.append(line + "\n");
                }

                br.close();
                return sb.toString();

            } catch (Exception e) {
                Log.i("Error", String.valueOf(e));
                // The "Error " prefix is what onPostExecute detects to show the network alert.
                result = "Error " + e.toString();
            } finally {
                // Runs after both the return and the failure path, so the connection is released
                // either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Trimming removes the newline added per line and any surrounding whitespace before
            // the reply is compared.
            String response = result.trim();


            if (response.equals("") || response.isEmpty()) {

                Toast.makeText(LoginActivity.this, "Invalid Login", Toast.LENGTH_LONG).show();
            } else {
                Log.i("Result", response);
                // The config check comes first and ignores case; any other reply containing
                // "Error" anywhere, including one sent by the server, is shown as a network
                // failure.
                if (response.trim().equalsIgnoreCase("config")) {
                    AlertDialog("Need to configure default Location to user", response);
                } else if (response.contains("Error")) {

                    AlertDialog("A Network error has occurred.Please retry sometime later.", response);
                } else {


                    try {

                        // Any other non-empty reply is taken as the user ID, e.g. "42\n" is stored
                        // as "42".
                        String username = etxusername.getText().toString();

                        // the service answers with the user id on success; the password is not kept
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString(USERNAME, username);
                        editor.remove(PASSWORD);
                        editor.putString(USERID, response);
                        // commit writes synchronously, so the values are saved before the map
                        // fragment opens.
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "Sucessfully ", Toast.LENGTH_SHORT).show();

                        // Replacing android.R.id.content lays the map over the whole login layout
                        // while the activity itself keeps running.
                        MapFragment fragment = new MapFragment();
                        getSupportFragmentManager().beginTransaction()
                                .replace(android.R.id.content, fragment)
                                .commit();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    /**
     * Gives value as a percentage of percentOf in float arithmetic, e.g. 25 of 200 gives 12.5; a
     * percentOf of zero yields infinity or NaN instead of throwing.
     */
    private float givePercentage(int value, int percentOf) {
        return (value * 100.0f) / percentOf;
    }
}
