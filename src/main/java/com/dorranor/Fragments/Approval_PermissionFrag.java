/*
 * Shows the permission requests awaiting the signed-in user's approval, following the same path as
 * the leave screen. A Volley GET starts from onCreateView, Permission_JSONBinder replaces the rows
 * of the local leaveapproval table, GetApprovalList reads them back through getPermissionList, and
 * SetRecyclerView binds the list. Permission records go into the leave-shaped table with fixed "0"
 * values in the leave type and rejoining date slots. Approval_LeaveFrag clears and refills the
 * same table, so whichever screen loaded last decides which rows it holds. showDialog_ must run
 * before either Volley callback calls hidepDialog.
 */
package com.dorranor.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorranor.Activity.PermissionApprovalAct;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.GetSetAdapter.CommonApprovalAdapter;
import com.dorranor.GetSetList.CommonApprovalList;
import com.dorranor.Interface.CommonApproval;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the permission requests waiting for this user's approval. The flow matches
 * Approval_LeaveFrag: fetch, store through InsertLeaveApproval, read back through getPermissionList, then
 * display. Taps come back through CommonApproval.onClick.
 */
public class Approval_PermissionFrag extends Fragment implements CommonApproval {

    /**
     * Gets a layout manager in onCreateView, but no adapter until SetRecyclerView runs with at
     * least one loaded row.
     */
    RecyclerView rc_permission_approvallist;
    RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences sharedpreferences;
    public Context context;
    /**
     * Preferences file and key for the stored user id; the id is read once in onCreateView and
     * again when the request URL is built.
     */
    public static final String mypreference = "mypref";
    public static final String Userid = "userid";
    public static final String res1 = "res1";
    public static final String res2 = "res2";
    /**
     * Each showDialog_ call creates a new dialog here; hidepDialog assumes this has happened
     * before any Volley callback fires.
     */
    ProgressDialog pDialog;
    /**
     * Set in onCreate and replaced in onCreateView by a new adapter on the same context; every
     * table read and write goes through it.
     */
    LocalDBAdpter localDBAdpter;
    /**
     * The rows shown on screen. GetApprovalList clears and refills it, the adapter receives it,
     * and onClick looks up the tapped position in it.
     */
    ArrayList<CommonApprovalList> getCommonApprovalLists = new ArrayList<>();
    CommonApprovalAdapter commonApprovalAdapter;
    Activity activity;
    /**
     * Only decides whether onCreateView starts the fetch.
     */
    String UserID = "";


    /**
     * Keeps the host context and activity for later use by the Volley callbacks, the Toasts and
     * the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        localDBAdpter = new LocalDBAdpter(context);

    }

    /**
     * Builds the list view and starts the fetch when a user id is stored; rows appear only after
     * the response has been stored and read back.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_approval__permission, container, false);
        rc_permission_approvallist = v.findViewById(R.id.rc_permission_approvallist);
        mLayoutManager = new LinearLayoutManager(getContext());
        rc_permission_approvallist.setLayoutManager(mLayoutManager);
        rc_permission_approvallist.setItemAnimator(new DefaultItemAnimator());

        sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        localDBAdpter = new LocalDBAdpter(context);
        UserID = sharedpreferences.getString(Userid, ""); // getting UserID from local shared preference

        // An absent preference comes back as "", which differs from "0", so the request is still
        // sent; a stored "0" skips it and the list stays empty.
        if (UserID != null && !UserID.equals("0")) {
            GetAppliedPermissionDetails();
        }

        return v;
    }

    /*--------------- Get Applied Permission List ---------------*/


    private void GetAppliedPermissionDetails() {
        try {
            // Shown before queuing, so the dialog exists by the time either callback calls
            // hidepDialog.
            showDialog_("please wait...");
            String user_id = sharedpreferences.getString(Userid, "");
            // The endpoint is built from the id read straight from preferences, not from the
            // UserID field.
            String approvalListUrl = new ServiceURL().GetPermissionAppReqUrl(user_id);
            try {
                // The body arrives as a plain String and is parsed by Permission_JSONBinder.
                StringRequest strRequest = new StringRequest(Request.Method.GET, approvalListUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String strResponse) {
                                // Runs on the main thread, as Volley delivers it, so the table
                                // work and the view updates after it happen there too.
                                hidepDialog();
                                Permission_JSONBinder(strResponse);

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hidepDialog();
                        String text = "";

                        // The first matching type decides the message; network, auth and
                        // no-connection failures read the same, and anything unlisted becomes the
                        // generic text.
                        if (error instanceof NetworkError) {
                            text = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            text = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            text = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            text = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            text = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            text = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            text = "Unknow Error";
                        }

                        // Nothing in the table or list changes on this path, so the screen keeps
                        // whatever it already had.
                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    }
                }) {
                    // Requests a JSON reply from the server.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        return headers;
                    }

                    // Reports a JSON content type for this request's body.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Adding request to request queue
                MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(strRequest);

            } catch (Exception e) {
                // The trace is printed and nothing is shown to the user.
                e.printStackTrace();
            }
        } catch (Exception e) {


        }
    }
    /*-------set local DB { InsertLeaveApproval } as per their JSON key -----------*/

    private void Permission_JSONBinder(String response) {
        // A missing key or field throws JSONException, which is logged and told as a parsing error.
        // Rows stored before the failing element remain, and the list is not shown.
        try {
            // A body that is not a JSON object throws here and ends in the parsing-error Toast.
            JSONObject jsonObject = new JSONObject(response);
             // Only an object with no keys at all is treated as no data; {"PermissionApproval":
             // []} clears the table, stores nothing, and then reaches the "No record Found" Toast.
             if (jsonObject.length() > 0) {
                String Cnt_Listof_LeaveApproval = "select * from leaveapproval";
                // As on the leave screen, the table is cleared before inserting so it holds only
                // the latest response.
                if (localDBAdpter.commonCount(Cnt_Listof_LeaveApproval) > 0) {
                    localDBAdpter.commondelete("delete from leaveapproval");
                }
                // Reads the "PermissionApproval" array; a response that lacks it throws after the
                // table has already been emptied.
                JSONArray approvalArray = jsonObject.getJSONArray("PermissionApproval");

                for (int r = 0; r < approvalArray.length(); r++) {
                    // Each element needs every key read below, including ApprovalTime, or
                    // getString throws and the remaining elements are skipped.
                    JSONObject alobj = approvalArray.getJSONObject(r);

                    String EmployeeName = alobj.getString("EmployeeName");
                    String FromDate = alobj.getString("FromDate");
                    String ToDate = alobj.getString("ToDate");
                    String TotalDays = alobj.getString("TotalDays");
                    // Permission records parsed here have no leave type, so "0" fills that slot.
                    // InsertLeaveApproval takes all 16 values.
                    String LeaveType = "0";
                    String Remarks = alobj.getString("Remarks");
                    // Also fixed at "0"; the rejoining date slot is filled the same way as the
                    // leave type slot.
                    String RejoiningDate = "0";
                    String ApprovalDate = alobj.getString("ApprovalDate");
                    // The value is discarded, but the call still requires the key, so an element
                    // without ApprovalTime ends the loop with a parsing error.
                    alobj.getString("ApprovalTime");
                    String ApprovalProcessIDPK = alobj.getString("ApprovalProcessIDPK");
                    String HierarchyDetailsID = alobj.getString("HierarchyDetailsID");
                    String TransactionID = alobj.getString("TransactionID");
                    String TransactionNo = alobj.getString("TransactionNo");
                    String ContractID = alobj.getString("ContractID");
                    String LocalityID = alobj.getString("LocalityID");
                    String Status = alobj.getString("Status");
                    String AppliedDate = alobj.getString("AppliedDate");

                    // The 16 arguments are positional and must stay in InsertLeaveApproval's parameter
                    // order.
                    localDBAdpter.InsertLeaveApproval(EmployeeName, FromDate, ToDate, TotalDays, LeaveType, Remarks, RejoiningDate, ApprovalDate, ApprovalProcessIDPK, HierarchyDetailsID, TransactionID, TransactionNo, ContractID, LocalityID, Status, AppliedDate);


                }

                // The screen shows what getPermissionList returns from the table, not
                // approvalArray directly.
                GetApprovalList();
            } else {

                displayMsg("No data available");
            }


        } catch (JSONException e) {
            Log.i("Error", e.toString());
            displayMsg("Parsing error! Please try again after some time!!");

        }


    }
    /*--------------- Get Permission List for display Approval List---------------*/

    private void GetApprovalList() {
        try {
            // getPermissionList's query decides which rows of the shared table appear here,
            // including the ones stored with "0" fillers.
            Cursor rs = localDBAdpter.getPermissionList();

            // An empty cursor shows a Toast and sets no adapter. The list is emptied first, so a
            // new view's fetch shows each row once.
            getCommonApprovalLists.clear();
            if (rs.moveToFirst()) {
                do {
                    // Names must match the table's columns; getColumnIndex gives -1 for any it
                    // does not find.
                    String EmployeeName = rs.getString(rs.getColumnIndex("EmployeeName"));
                    String FromDate = rs.getString(rs.getColumnIndex("FromDate"));
                    String ToDate = rs.getString(rs.getColumnIndex("ToDate"));
                    String TotalDays = rs.getString(rs.getColumnIndex("TotalDays"));
                    String LeaveType = rs.getString(rs.getColumnIndex("LeaveType"));
                    String Remarks = rs.getString(rs.getColumnIndex("Remarks"));
                    String RejoiningDate = rs.getString(rs.getColumnIndex("RejoiningDate"));
                    String ApprovalDate = rs.getString(rs.getColumnIndex("ApprovalDate"));
                    String ApprovalProcessIDPK = rs.getString(rs.getColumnIndex("ApprovalProcessIDPK"));
                    String HierarchyDetailsID = rs.getString(rs.getColumnIndex("HierarchyDetailsID"));
                    String TransactionID = rs.getString(rs.getColumnIndex("TransactionID"));
                    String TransactionNo = rs.getString(rs.getColumnIndex("TransactionNo"));
                    String ContractID = rs.getString(rs.getColumnIndex("ContractID"));
                    String LocalityID = rs.getString(rs.getColumnIndex("LocalityID"));
                    String Status = rs.getString(rs.getColumnIndex("Status"));
                    String AppliedDate = rs.getString(rs.getColumnIndex("AppliedDate"));

                    //add the values to model object................................
                    CommonApprovalList commonApprovalList = new CommonApprovalList();
                    // Every column is copied to the model, including the "0" leave type and
                    // rejoining date, although onClick forwards only eleven fields.
                    commonApprovalList.setEmployeeName(EmployeeName);
                    commonApprovalList.setFromDate(FromDate);
                    commonApprovalList.setToDate(ToDate);
                    commonApprovalList.setTotalDays(TotalDays);
                    commonApprovalList.setLeaveType(LeaveType);
                    commonApprovalList.setRemarks(Remarks);
                    commonApprovalList.setRejoiningDate(RejoiningDate);
                    commonApprovalList.setApprovalDate(ApprovalDate);
                    commonApprovalList.setApprovalProcessIDPK(ApprovalProcessIDPK);

                    commonApprovalList.setHierarchyDetailsID(HierarchyDetailsID);

                    commonApprovalList.setTransactionID(TransactionID);
                    commonApprovalList.setTransactionNo(TransactionNo);
                    commonApprovalList.setContractID(ContractID);
                    commonApprovalList.setLocalityID(LocalityID);
                    commonApprovalList.setStatus(Status);
                    commonApprovalList.setAppliedDate(AppliedDate);


                    // Add the model object to List//
                    getCommonApprovalLists.add(commonApprovalList);
                } while (rs.moveToNext());
                // Only reached when the cursor held at least one row.
                SetRecyclerView();
            } else {
                Toast.makeText(context, "No record Found  ", Toast.LENGTH_LONG).show();
            }
            // The cursor is released once its rows have been copied, whether or not any were
            // found.
            rs.close();
        } catch (SQLException e) {
            // Puts the SQLException message in a Toast.
            Toast.makeText(context, " Error Message : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /*-----------------------set Adapter List------------------------*/

    private void SetRecyclerView() {
        // Makes a new adapter over the current list each time, with this fragment as the
        // CommonApproval tap callback.
        if (getCommonApprovalLists.size() > 0) {
            commonApprovalAdapter = new CommonApprovalAdapter(context, getCommonApprovalLists, activity, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            // Swaps in a new layout manager in place of the one set in onCreateView.
            rc_permission_approvallist.setLayoutManager(mLayoutManager);
            rc_permission_approvallist.setItemAnimator(new DefaultItemAnimator());
            rc_permission_approvallist.setAdapter(commonApprovalAdapter);
        } else {
            Toast.makeText(context, "No record found,please try again", Toast.LENGTH_LONG).show();
        }

    }
    /*-----------------------onClick for Permission Approval List------------------------*/


    @Override
    public void onClick(View view, final int position) {
        // The tapped position indexes getCommonApprovalLists directly, so it must refer to the
        // list the adapter was given.
        Intent pendapp_detail = new Intent(context, PermissionApprovalAct.class);
        // Eleven extras go to PermissionApprovalAct; unlike the leave screen it omits
        // RejoiningDate and LeaveType, which hold only the "0" fillers.
        pendapp_detail.putExtra("EmployeeName", (getCommonApprovalLists.get(position).getEmployeeName()));
        pendapp_detail.putExtra("FromDate", (getCommonApprovalLists.get(position).getFromDate()));
        pendapp_detail.putExtra("ToDate", (getCommonApprovalLists.get(position).getToDate()));
        pendapp_detail.putExtra("TotalDays", (getCommonApprovalLists.get(position).getTotalDays()));
        pendapp_detail.putExtra("TransactionID", (getCommonApprovalLists.get(position).getTransactionID()));
        pendapp_detail.putExtra("TransactionNo", (getCommonApprovalLists.get(position).getTransactionNo()));
        pendapp_detail.putExtra("HierarchyDetailsID", (getCommonApprovalLists.get(position).getHierarchyDetailsID()));
        pendapp_detail.putExtra("ContractID", (getCommonApprovalLists.get(position).getContractID()));
        pendapp_detail.putExtra("LocalityID", (getCommonApprovalLists.get(position).getLocalityID()));
        pendapp_detail.putExtra("Remarks", (getCommonApprovalLists.get(position).getRemarks()));
        pendapp_detail.putExtra("Status", (getCommonApprovalLists.get(position).getStatus()));

        // The host activity finishes right after launching the detail screen, so Back does not
        // lead back to this list.
        startActivity(pendapp_detail);
        getActivity().finish();


    }

    /*---------- Hide Progress Dialog ----------*/

    private void hidepDialog() {
        // Depends on showDialog_ having created pDialog; the check avoids a second dismiss when
        // the user has already cancelled the dialog.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /*---------- Show Progress Dialog ----------*/

    private void showDialog_(String msg) {
        // A cancelable spinner; dismissing it with Back does not stop the request, whose callback
        // still arrives.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(true);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    /*---------- Show Quick Info Message ----------*/

    private void displayMsg(String message) {
        // Long Toast on the cached context, used by Permission_JSONBinder for empty and unreadable
        // responses.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
