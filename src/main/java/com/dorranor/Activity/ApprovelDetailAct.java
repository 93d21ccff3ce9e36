/*
 * Shows one pending leave request from the intent extras and sends the approver's decision.
 * onCreate runs findViewId, GetBundle and doViewSet in that order, and PermissionApprovalAct
 * reuses that sequence by overriding the first and last steps with its own layout and views. The
 * approve and reject buttons both call SendApproval with their own URL and toast text.
 * SendApproval posts the request's TransactionID, the logged-in UserID from the shared "mypref"
 * preferences and the Remarks, and treats a plain "1" in reply as success.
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
import android.widget.TextView;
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
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One leave request waiting for approval, opened from Approval_LeaveFrag with its extras. Approve
 * and Reject post it to InsertLeaveApproval / InsertLeaveApprovalReject; on "1" the approvals
 * host opens again with the list reloaded. PermissionApprovalAct does the same for a permission.
 */
public class ApprovelDetailAct extends AppCompatActivity {

    /**
     * The same preference file and user-id key that AttendanceHomeAct reads; the value stored
     * under "userid" becomes the UserID parameter of the approval post.
     */
    public static final String mypreference = "mypref";
    public static final String Userid = "userid";
    SharedPreferences sharedpreferences;
    Context context;
    ProgressDialog pDialog;

    /**
     * Each field starts empty, so a launch without extras still shows blank fields instead of
     * failing. TransactionID is the only value that identifies the request to the service;
     * TotalDays is a bare count that gets a unit suffix when shown.
     */
    String EmployeeName = "";
    String FromDate = "";
    String ToDate = "";
    String TotalDays = "";
    String TransactionID = "";
    String TransactionNo = "";
    String RejoiningDate = "";
    String LeaveType = "";
    String Remarks = "";
    TextView tv_EmployeeName, tv_TransactionNo, tv_LeaveType, tv_FromDate, tv_ToDate, tv_TotalDays, tv_RejoiningDate, tv_Remarks;
    Button bt_approve_leave, bt_reject_leave, bt_back_appdetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        // The order matters: findViewId sets the layout and finds the views, GetBundle fills the
        // strings, and doViewSet needs both; a subclass that overrides findViewId must assign
        // every view that its doViewSet uses.
        findViewId();
        GetBundle();
        doViewSet();
    }

    /** Sets the layout and finds its views; PermissionApprovalAct sets its own. */
    void findViewId() {
        // The layout is set here rather than in onCreate, so an override can pick another layout
        // before its own findViewById calls.
        setContentView(R.layout.activity_approvel_detail);
        tv_EmployeeName = findViewById(R.id.tv_empname_appdetail);
        tv_TransactionNo = findViewById(R.id.tv_transno_appdetail);
        tv_LeaveType = findViewById(R.id.tv_leavetype_appdetail);
        tv_FromDate = findViewById(R.id.tv_fromdate_appdetail);
        tv_ToDate = findViewById(R.id.tv_todate_appdetail);
        tv_TotalDays = findViewById(R.id.tv_totaldays_appdetail);
        tv_RejoiningDate = findViewById(R.id.tv_rejoindate_appdetail);
        tv_Remarks = findViewById(R.id.tv_remarks_appdetail);
        bt_approve_leave = findViewById(R.id.bt_approve_leave);
        bt_reject_leave = findViewById(R.id.bt_reject_leave);
        bt_back_appdetail = findViewById(R.id.bt_back_appdetail);

        bt_approve_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share SendApproval; only the endpoint and the success toast differ.
                SendApproval(new ServiceURL().GetLeaveApprovalUrl(), "Leave request approved");
            }
        });
        bt_reject_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendApproval(new ServiceURL().GetLeaveRejectUrl(), "Leave request rejected");
            }
        });
        bt_back_appdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh ApprovalsAct, whose tabs build their fragments anew, and closes
                // this screen.
                Intent intent = new Intent(context, ApprovalsAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    void GetBundle() {
        Bundle bundle = getIntent().getExtras();

        // Without extras every field keeps its empty default; with extras, any absent key gives
        // null from getString.
        if (bundle != null) {
            EmployeeName = bundle.getString("EmployeeName");
            FromDate = bundle.getString("FromDate");
            ToDate = bundle.getString("ToDate");
            TotalDays = bundle.getString("TotalDays");
            TransactionID = bundle.getString("TransactionID");
            TransactionNo = bundle.getString("TransactionNo");
            RejoiningDate = bundle.getString("RejoiningDate");
            LeaveType = bundle.getString("LeaveType");
            Remarks = bundle.getString("Remarks");
        }
    }

    void doViewSet() {
        tv_EmployeeName.setText(EmployeeName);
        tv_TransactionNo.setText(TransactionNo);
        tv_LeaveType.setText(LeaveType);
        tv_FromDate.setText(FromDate);
        tv_ToDate.setText(ToDate);
        // The count is shown as sent with a " days" suffix, so "3" reads "3 days"; the permission
        // subclass uses minutes instead.
        tv_TotalDays.setText(TotalDays + " days");
        tv_RejoiningDate.setText(RejoiningDate);
        tv_Remarks.setText(Remarks);
    }

    /*--------------- Approve or reject the request; on "1" back to the approvals host ---------------*/

    void SendApproval(String url, final String message) {
        // The dialog can't be cancelled and stays up until the response or error callback
        // dismisses it, which also blocks further taps on the buttons in the meantime.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait....");
        pDialog.show();
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                    Log.i("Approval", response);
                    // Only a body that is exactly "1" after trimming counts as done, so " 1\n"
                    // succeeds. "0", "true" or an empty body shows "Request not updated" and
                    // leaves this screen open for another try.
                    if (response.trim().equals("1")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // On success a fresh ApprovalsAct replaces this screen, so its tabs are
                        // built again.
                        Intent intent = new Intent(context, ApprovalsAct.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Request not updated", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    String errorMsg = "";
                    // Maps Volley's error subclasses to user messages. The checks run top to
                    // bottom and the first match wins; any other error type falls through to the
                    // generic text.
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
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    return headers;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // The approver is the logged-in user; the request is named by its TransactionID.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("TransactionID", TransactionID);
                    // Gives "" when no user id has been stored, and the post is still sent.
                    params.put("UserID", sharedpreferences.getString(Userid, ""));
                    // The request's own remarks from the extras are sent back unchanged; this
                    // screen shows them in a TextView and has no field for the approver to edit
                    // them.
                    params.put("Remarks", Remarks);
                    return params;
                }
            };
            // The request runs on the shared queue from MyVolleySingleton, and its callbacks use
            // this activity's dialog and context.
            MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key does nothing here, as on the other screens; the back button returns to
     * ApprovalsAct.
     */
    @Override
    public void onBackPressed() {
    }
}
