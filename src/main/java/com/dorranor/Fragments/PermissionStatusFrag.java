/*
 * Loads the signed-in employee's permission requests once the view exists and shows them as a
 * list. onCreateView inflates the layout, creates and shows a progress dialog, and sets up the
 * RecyclerView. onViewCreated then calls loadIfOnline, which either starts requestRecords or, when
 * offline, hides the dialog and offers a Refresh action on a Snackbar. requestRecords builds the
 * GET URL from the stored employee id. Its listeners hide the dialog, then either bind a new
 * adapter or show a toast that names the failure type.
 */
package com.dorranor.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.GetSetAdapter.PermissionStatusAdapter;
import com.dorranor.GetSetList.LeaveStatusList;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The employee's own permission requests, the permission tab of LPRecordsDetails. It fetches
 * GetPermissionReqDetails for the stored EmployeeID and lists the "PermissionReq" array through
 * PermissionStatusAdapter, the way LRequestStatusFrag lists leave.
 */
public class PermissionStatusFrag extends Fragment {
    /**
     * Host activity, set in onCreate and again in onCreateView; used as the toast context and
     * passed to the adapter.
     */
    Activity activity;
    public static final String mypreference = "mypref";
    /**
     * Preference key for the employee id; a missing entry is sent as an empty string.
     */
    public static final String EmployeeID = "EmployeeID";
    SharedPreferences sharedpreferences;
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_status, container, false);
        sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        activity = getActivity();

        // Shown here, before any request, so the spinner covers the gap until onViewCreated starts
        // loading; the listeners and the offline path each hide it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        showpDialog();

        recyclerView = view.findViewById(R.id.recycler_permission);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Anchor view for the offline Snackbar, so it must be found before loadIfOnline runs.
        relativeLayout = view.findViewById(R.id.li_linear_per);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, when recyclerView and relativeLayout are already
        // set.
        loadIfOnline();
    }

    /**
     * The isShowing checks make both helpers harmless to repeat, so a second hide or show does
     * nothing.
     */
    private void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void loadIfOnline() {
        final ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            // isConnected is stricter than CheckInternet's connecting test in EmployeeListFrag: a
            // network that is still coming up counts as offline here.
            if (netInfo != null && netInfo.isConnected()) {

                requestRecords();

            } else {
                Snackbar.make(relativeLayout, "No Internet connection",
                        Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    // Refresh rechecks the same ConnectivityManager and requests only if it is now
                    // connected; the dialog is not shown again for that request.
                    @Override
                    public void onClick(View v) {
                        NetworkInfo info = connMgr.getActiveNetworkInfo();
                        if (info != null && info.isConnected()) {
                            requestRecords();
                        }
                    }
                }).show();

                hidepDialog();
            }
        }
    }

    private void requestRecords() {
        try {
            // Read on each request, so the id currently stored is used.
            String eid = sharedpreferences.getString(EmployeeID, "");

            ServiceURL serviceURL = new ServiceURL();
            String URLGET = serviceURL.GetPermissionReqDetails(eid);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                    URLGET,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.i("getpermission", response);
                            hidepDialog();
                            try {
                                // A fresh list and adapter for each response replace the previous
                                // rows rather than adding to them.
                                List<LeaveStatusList> items = new ArrayList<>();
                                JSONObject jsonObject = new JSONObject(response);
                                // "{}" (no requests) has no "PermissionReq" array and ends in the
                                // catch, leaving the list empty.
                                JSONArray requestArray = jsonObject.getJSONArray("PermissionReq");
                                // Each object needs all six keys; a missing one throws and skips
                                // setAdapter, so no rows from this response are shown and any
                                // earlier adapter stays.
                                for (int i = 0; i < requestArray.length(); i++) {
                                    JSONObject j = requestArray.getJSONObject(i);
                                    LeaveStatusList item = new LeaveStatusList();
                                    // Fields of LeaveStatusList are assigned directly with the
                                    // JSON strings as returned.
                                    item.AppliedDate_per = j.getString("AppliedDate");
                                    item.FromTime_per = j.getString("FromTime");
                                    item.ToTime_per = j.getString("ToTime");
                                    item.TotalHours_per = j.getString("TotalHours");
                                    item.Remarks_permissin = j.getString("Remarks");
                                    item.Status_Permission = j.getString("Status");
                                    items.add(item);
                                }
                                PermissionStatusAdapter permissionStatusAdapter = new PermissionStatusAdapter(items, getActivity(), activity);
                                recyclerView.setAdapter(permissionStatusAdapter);
                                recyclerView.setItemAnimator(new DefaultItemAnimator());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            hidepDialog();
                            String message = null;
                            // Volley's NoConnectionError extends NetworkError, so it is caught by
                            // this first branch; both would give the same text.
                            if (volleyError instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (volleyError instanceof ServerError) {
                                message = "The server could not be found. Please try again after some time!!";
                            } else if (volleyError instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (volleyError instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (volleyError instanceof NoConnectionError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (volleyError instanceof TimeoutError) {
                                message = "Connection TimeOut! Please check your internet connection.";
                            } else
                                message = "Unknow Error";

                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    }) {
                // The content type describes a body that this GET does not send; only the Accept
                // header below shapes the request.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    return headers;
                }
            };
            // Volley delivers both listeners on the main thread, which lets them touch the dialog,
            // the RecyclerView and the toast.
            MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(stringRequest);
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

}
