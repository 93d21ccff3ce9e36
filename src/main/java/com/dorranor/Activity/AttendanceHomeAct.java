/*
 * Home menu of the app: each button opens one screen and closes this one, and the last button logs
 * out. onClick picks the target by the tapped view's id and passes it to OpenScreen. Logout reads
 * the user id and session id from the shared "mypref" preferences and posts them to the session
 * URL. Only when the service answers does it clear the login flag and the session id and open
 * LoginAttandance; a failed post leaves the user logged in on this screen.
 */
package com.dorranor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The hub of the main app: one entry for each screen and a logout. Every screen opened from here
 * returns by starting a new AttendanceHomeAct, so this one finishes when it opens a screen and
 * only one home is ever on the back stack.
 */
public class AttendanceHomeAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys in the preference file that SplashActivity and the login screen share; IsUserLogin is
     * the flag SplashActivity checks to choose between this screen and LoginAttandance.
     */
    public static final String mypreference = "mypref";
    public static final String userid = "userid";
    public static final String SessionID = "SessionID";
    private static final String IsUserLogin = "IsUserLogin";

    SharedPreferences sharedpreferences;
    Context context;
    ProgressDialog pDialog;
    Button bt_checkin_home, bt_timesheet_home, bt_leavereq_home, bt_permissionreq_home,
            bt_lprecords_home, bt_approvals_home, bt_dashboard_home, bt_logout_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_home);
        context = this;
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        InitUI();
    }

    private void InitUI() {
        bt_checkin_home = findViewById(R.id.bt_checkin_home);
        bt_timesheet_home = findViewById(R.id.bt_timesheet_home);
        bt_leavereq_home = findViewById(R.id.bt_leavereq_home);
        bt_permissionreq_home = findViewById(R.id.bt_permissionreq_home);
        bt_lprecords_home = findViewById(R.id.bt_lprecords_home);
        bt_approvals_home = findViewById(R.id.bt_approvals_home);
        bt_dashboard_home = findViewById(R.id.bt_dashboard_home);
        bt_logout_home = findViewById(R.id.bt_logout_home);

        // All eight buttons share this activity as their listener, so onClick tells them apart by
        // view id.
        bt_checkin_home.setOnClickListener(this);
        bt_timesheet_home.setOnClickListener(this);
        bt_leavereq_home.setOnClickListener(this);
        bt_permissionreq_home.setOnClickListener(this);
        bt_lprecords_home.setOnClickListener(this);
        bt_approvals_home.setOnClickListener(this);
        bt_dashboard_home.setOnClickListener(this);
        bt_logout_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the branches does nothing.
        int id = view.getId();
        if (id == R.id.bt_checkin_home) {
            OpenScreen(CheckInAct.class);
        } else if (id == R.id.bt_timesheet_home) {
            OpenScreen(TimeLineActivity.class);
        } else if (id == R.id.bt_leavereq_home) {
            OpenScreen(LeaveRequestAct.class);
        } else if (id == R.id.bt_permissionreq_home) {
            OpenScreen(PermissionRequestAct.class);
        } else if (id == R.id.bt_lprecords_home) {
            OpenScreen(LPRecordsDetails.class);
        } else if (id == R.id.bt_approvals_home) {
            OpenScreen(ApprovalsAct.class);
        } else if (id == R.id.bt_dashboard_home) {
            OpenScreen(EMPDashboardAct.class);
        } else if (id == R.id.bt_logout_home) {
            Logout();
        }
    }

    /**
     * The opened screen comes back through a new AttendanceHomeAct, so this one closes.
     */
    private void OpenScreen(Class<?> screen) {
        // Finishing right after starting means the back stack holds no home screen below the one
        // just opened.
        startActivity(new Intent(context, screen));
        finish();
    }

    /**
     * Closes this device's session on the service, as LoginAttandance's Remove Session does, then
     * forgets the login and returns to LoginAttandance.
     */
    private void Logout() {
        // Both values are read before the request is built and kept final so the anonymous request
        // can use them; either one is "" when nothing was stored.
        final String user_id = sharedpreferences.getString(userid, "");
        final String sessionID = sharedpreferences.getString(SessionID, "");
        // The session id goes both into the URL and into the post body.
        String url = new ServiceURL().Getsessionchecking(sessionID);
        showDialog_("Please wait...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                Log.i("Response", response);
                // Any response, whatever its body, counts as logged out: the flag turns false and
                // the session id is removed, so SplashActivity opens LoginAttandance next time.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(IsUserLogin, false);
                editor.remove(SessionID);
                // commit writes synchronously, so the cleared login is stored before
                // LoginAttandance starts.
                editor.commit();

                Intent intent = new Intent(context, LoginAttandance.class);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // String.valueOf turns a null error message into the text "null" rather than
                // throwing; the user stays on this screen, still logged in.
                Toast.makeText(context, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserID", user_id);
                params.put("SessionID", sessionID);
                return params;
            }
        };
        MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
    }

    private void showDialog_(String message) {
        // Each call creates a new dialog and replaces the reference; dismissDialog checks for null
        // because the field is unset until the first Logout.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(message);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();
    }

    private void dismissDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
