/*
 * Shows the signed-in employee's leave requests in a list fetched from the server. onCreateView
 * inflates the layout, reads the shared preferences and opens a progress dialog, and onViewCreated
 * then runs the connectivity check. That check either starts the request or shows a Snackbar whose
 * Refresh action checks again and retries. requestRecords reads the saved employee id, builds the
 * URL through ServiceURL and queues a GET on the app-wide Volley queue. Its listeners close the
 * dialog, then either turn the LeaveReq array into rows for LeaveStatusAdapter or show a Toast
 * naming the error kind. The recycler view, dialog and preferences are fields set during view
 * creation, so a load must come after onCreateView.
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
import android.widget.TextView;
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
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.GetSetAdapter.LeaveStatusAdapter;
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

public class LRequestStatusFrag extends Fragment {
    public Context context;
    Activity activity;
    /**
     * Preferences file opened in onCreateView. MonthViewFrag opens the same file name, so both
     * screens read from one store.
     */
    public static final String mypreference = "mypref";
    /**
     * Key of the employee id. When it is absent, requestRecords hands an empty string to the URL
     * builder.
     */
    public static final String EmployeeID = "EmployeeID";
    SharedPreferences sharedpreferences;
    ProgressDialog pDialog;
    LocalDBAdpter localDBAdpter;
    RecyclerView recyclerView;
    TextView textView;
    /**
     * The one dialog that showpDialog and hidepDialog act on. It is created in onCreateView, so
     * those helpers must not run before that.
     */
    private ProgressDialog progressDialog;
    Snackbar snackbar;
    /**
     * Anchor view for the offline Snackbar, found in onCreateView.
     */
    RelativeLayout relativeLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getContext and getActivity return the
        // host here, and the local database adapter is built from that context.
        context=getContext();
        activity=getActivity();
        localDBAdpter =new LocalDBAdpter(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_lrequest_status, container, false);
        sharedpreferences =getActivity().getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        // Refreshes the kept activity, which the response listeners use for their Toasts and as
        // the adapter's arguments.
        activity =getActivity();

        // The dialog is shown before any request starts. It closes on any response or when the
        // device is offline. It is cancelable, so the user can dismiss it by hand.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        showpDialog();

        recyclerView=view.findViewById(R.id.recycler_one);
        // Only the layout manager is set here. The adapter is attached when the response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        relativeLayout=view.findViewById(R.id.li_linear);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time the view is created, so coming back to the fragment resets the title
        // and starts another load.
        getActivity().setTitle("Leave Record");
        loadIfOnline();

    }


    /**
     * The isShowing check makes repeated calls do nothing while the dialog is already up.
     */
    private void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * After the first dismiss, further calls do nothing, so both listeners and the offline branch
     * can all call it.
     */
    private void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Checks the mobile and Wi-Fi states one by one rather than the active network. If the manager
     * is null, neither branch runs and the dialog from onCreateView stays up until the user
     * cancels it.
     */
    public void loadIfOnline() {
        final ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        if (connMgr != null) {
            // Index 0 is TYPE_MOBILE and 1 is TYPE_WIFI. Either one being connected counts as
            // online.
            // A device without one of them, such as a Wi-Fi-only tablet, has null for it.
            if ((connMgr.getNetworkInfo(0) != null && connMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) ||
                    (connMgr.getNetworkInfo(1) != null && connMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)) {

                requestRecords();

            } else {
                // make is a static factory, so calling it through the unset snackbar field does
                // not dereference that field. The bar is anchored to relativeLayout.
                snackbar.make(relativeLayout , "No Internet connection",
                        Snackbar.LENGTH_LONG).setAction("Refresh", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh repeats the same test with the manager captured by the outer
                        // call. While still offline the tap does nothing, and when online
                        // requestRecords runs without reopening the dialog.
                        if ((connMgr.getNetworkInfo(0) != null && connMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) ||
                                (connMgr.getNetworkInfo(1) != null && connMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)) {
                            requestRecords();

                        }
                    }
                }).show();

                // Runs right after the Snackbar is shown, so the dialog is gone while the bar is
                // up.
                hidepDialog();
            }
        }
    }


    /**
     * Must run after onCreateView, because it reads sharedpreferences and its listeners use
     * recyclerView and progressDialog.
     */
    private void requestRecords()
    {
        try {
            // Empty when no id was saved, and the URL is still built and sent in that case.
            String eid = sharedpreferences.getString(EmployeeID, "");

            ServiceURL serviceURL = new ServiceURL();
            String URLGET = serviceURL.GetRequest_status(eid);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                    URLGET,
                    new Response.Listener<String>()
                    {

                        @Override
                        public void onResponse(String response) {
                            Log.i("gettt",response);
                            // The dialog is closed before parsing, so a malformed body still
                            // clears it. The JSONException is only printed, and the list keeps
                            // whatever it showed before.
                            hidepDialog();
                            try {
                                List<LeaveStatusList> items=new ArrayList<>();
                                // Expects an object holding a LeaveReq array whose items carry the
                                // eight string fields read below. getString throws on a missing
                                // key and stops at that item. For example, with three items where
                                // the second lacks Status, only the first row is shown.
                                JSONObject jsonObject=new JSONObject(response);
                                JSONArray requestArray=jsonObject.getJSONArray("LeaveReq");
                                int count=requestArray.length();
                                int i=0;
                                // An empty array shows this Toast, and the loop below does not
                                // run, so no adapter is set.
                                if (count == 0) {
                                    Toast.makeText(activity, "NO Data Found ", Toast.LENGTH_SHORT).show();
                                }
                                for(i=0;i<requestArray.length();i++) {
                                    JSONObject j=requestArray.getJSONObject(i);
                                    LeaveStatusList item=new LeaveStatusList();
                                    item.LeaveDate=j.getString("LeaveDate");
                                    item.LeaveHeadID=j.getString("LeaveHeadID");
                                    item.FromDate=j.getString("FromDate");
                                    item.ToDate=j.getString("ToDate");
                                    item.NoOfDays=j.getString("NoOfDays");
                                    item.ReJoinDate=j.getString("ReJoinDate");
                                    item.Remarks=j.getString("Remarks");
                                    item.Status=j.getString("Status");
                                    items.add(item);



                                    if(count<0)
                                    {

                                        Toast.makeText(getActivity(), "NO Data Found ", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        // A new adapter over the growing items list is set on each
                                        // pass, so after the last pass the list shows every parsed
                                        // row.
                                        LeaveStatusAdapter leaveStatusAdapterrc = new LeaveStatusAdapter(items, activity, activity);
                                        recyclerView.setAdapter(leaveStatusAdapterrc);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Picks a message by Volley error subclass, first match wins.
                            // NoConnectionError extends NetworkError in Volley, so it is caught by
                            // the first branch. Both branches give the same text.
                            hidepDialog();
                            // error in getting json
                            String message = null;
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
                            }
                            else
                                message="Unknow Error";

                            // Volley delivers listener callbacks on the main thread, so a Toast
                            // can be shown directly.
                            // It uses the kept activity: getActivity() is null once the user has left.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    })
            {
                @Override
                public String getBodyContentType() {
                    // Declares a JSON content type, although this GET sends no body.
                    return "application/json; charset=utf-8";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Only the Accept header is set. The employee id goes only to the URL builder.
                    headers.put("Accept", "application/json");
                    return headers;
                }
            };
            // Queued on the shared singleton queue. getActivity() is used here, so the call must
            // happen while the fragment is attached.
            MyVolleySingleton.getMyVolleySingletonInstance(getActivity()).addRequestQueue(stringRequest);
        } catch (Exception je) {
            // A failure while building or queuing is only printed, and the dialog shown in
            // onCreateView stays open.
            je.printStackTrace();
        }
    }

}
