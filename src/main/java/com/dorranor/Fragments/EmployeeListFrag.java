/*
 * Shows one day's attendance rows for all employees and lets the user mail that day's report.
 * onCreateView builds the list and date views, formats today's date as yyyy-MM-dd into
 * SelectedDate and the date text, and loads it. Tapping the date opens a picker whose listener
 * updates the same fields and reloads. GetEmpAttendance fetches with Volley,
 * EmpAttendance_JSONBinder refills the shared getEmpAttendanceList, and SetRecyclerView either
 * binds a fresh adapter or hides the list. Every assignment of SelectedDate also sets the date
 * text, so the send button mails the date that was last loaded.
 */
package com.dorranor.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.dorranor.GetSetAdapter.EmpAttendanceAdapter;
import com.dorranor.GetSetList.EmpAttendanceList;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every employee's attendance for one date (today first, then the date picked on the date
 * text) and mails that day's report.
 */
public class EmployeeListFrag extends Fragment
{

    RecyclerView rc_empattlist_elist;
    /**
     * Taken from getContext() in onCreate and used for every toast, the progress dialog and the
     * adapter; it is null until onCreate has run.
     */
    public Context context;
    EmpAttendanceAdapter empAttendanceAdapter;
    /**
     * One list reused for every date: the binder clears and refills it and each new adapter is
     * given this same list, so it holds only rows from the most recent response.
     */
    ArrayList<EmpAttendanceList> getEmpAttendanceList =new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog pDialog;
    TextView tv_date_elist;
    /**
     * Preference file that SendDayEmail reads the user id from, under the Userid key; a missing
     * entry becomes an empty string in the request.
     */
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    String UserID="";
    public static final String Userid = "userid";
    Button bt_sendemail_day;
    /**
     * Current date in yyyy-MM-dd form, read by the load calls and by the "No record found" toast
     * in SetRecyclerView.
     */
    String SelectedDate="";
    /**
     * Year, zero-based month and day last shown, kept in the form DatePickerDialog takes so the
     * picker reopens on that date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    public EmployeeListFrag()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context=getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view= inflater.inflate(R.layout.fragment_employee_list, container, false);
        sharedpreferences =getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        rc_empattlist_elist=view.findViewById(R.id.rc_empattlist_elist);
        mLayoutManager = new LinearLayoutManager(getContext());
        rc_empattlist_elist.setLayoutManager(mLayoutManager);
        rc_empattlist_elist.setItemAnimator(new DefaultItemAnimator());

        tv_date_elist=view.findViewById(R.id.tv_date_elist);
        bt_sendemail_day=view.findViewById(R.id.bt_sendemail_day);

        // The service takes the date as "yyyy-MM-dd"; the picker below keeps that form.
        Calendar calander = Calendar.getInstance();
        mYear = calander.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is what the picker expects;
        // SimpleDateFormat adds one when it prints MM, so month index 2 prints as 03.
        mMonth = calander.get(Calendar.MONTH);
        mDay = calander.get(Calendar.DAY_OF_MONTH);
        SelectedDate = new SimpleDateFormat("yyyy-MM-dd").format(calander.getTime());
        tv_date_elist.setText(SelectedDate);

        // The first load uses today's date without waiting for a pick.
        if(CheckInternet())
        {
            GetEmpAttendance(SelectedDate);
        }
        else
        {
            displayMsg("No Internet Connection!!");
        }

        tv_date_elist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetDate_Selected();

            }
        });

        bt_sendemail_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CheckInternet())
                {
                    // Sends the date text as displayed, so the report and the loaded list use the
                    // same yyyy-MM-dd value.
                    SendDayEmail(tv_date_elist.getText().toString());
                }
                else
                {
                    displayMsg("No Internet Connection!!");
                }
            }
        });
        return view;
    }

    /**
     * Opens on the date shown last; a picked date is shown and its list loaded at once.
     */
    private void GetDate_Selected()
    {
        // Any exception while building or showing the dialog is swallowed, so a failed open leaves
        // the screen unchanged.
        try
        {
            // A new listener each time; as an inner class it writes straight back to this
            // fragment's date fields and text.
            DatePickerDialog dialog = new DatePickerDialog(
                    getActivity(), new mDatePickerListener(), mYear, mMonth, mDay);
            dialog.show();

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Success is shown for any response that Volley delivers as a success; the body is not
     * inspected, and any error shows "Daily report not sent".
     */
    private void SendDayEmail(String date) {

        try
        {
            // Read on every send rather than cached, so the id stored at that moment is used.
            UserID = sharedpreferences.getString(Userid, "");
            ServiceURL serviceURL = new ServiceURL();
            String URLGET = serviceURL.SendEMPAttendenceDaywise(date,UserID);
            Log.i("Emplist_email", URLGET);
            try
            {
                // Plain GET with no body; the Accept header asks for JSON, but the response text
                // is never read.
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                        URLGET,

                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                Toast.makeText(context,"Daily report sent successfully ", Toast.LENGTH_LONG).show();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                if (volleyError instanceof NetworkError) {
                                } else if (volleyError instanceof ServerError) {
                                } else if (volleyError instanceof AuthFailureError) {
                                } else if (volleyError instanceof ParseError) {
                                } else if (volleyError instanceof NoConnectionError) {
                                } else if (volleyError instanceof TimeoutError) {
                                }
                                displayMsg("Daily report not sent");
                            }
                        })
                {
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
                // Volley runs the request off the main thread and delivers both listeners on the
                // main thread, so the toasts can be shown directly from them.
                MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
            } catch (Exception je) {
                je.printStackTrace();
            }

        }
        catch (Exception ex)
        {

        }
    }

    private void GetEmpAttendance(String date)
    {
        try
        {
            ServiceURL serviceURL = new ServiceURL();
            String URLGET = serviceURL.GetEMPAttendenceDetail(date);
            Log.i("URL", URLGET);
            // The spinner is shown before the request is queued, and whichever listener runs
            // dismisses it, so it covers the whole round trip.
            showDialog_("Please wait...");
            StringRequest request=new StringRequest(com.android.volley.Request.Method.GET, URLGET, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    EmpAttendance_JSONBinder(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    // Shows Volley's own message text for the failure.
                    displayMsg(error.getMessage());
                }
            })
            {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    return headers;
                }
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            MyVolleySingleton.getMyVolleySingletonInstance(getContext()).addRequestQueue(request);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Parses a response like {"EmpAttendance":[{...},{...}]} into rows; with two objects the list
     * ends with two entries and SetRecyclerView shows them. Each object must carry all nine keys
     * read below, or getString throws and the catch path drops the whole response, including rows
     * already added.
     */
    private void EmpAttendance_JSONBinder(String JSONData)
    {
        try
        {

            // Cleared first so each date replaces the earlier rows instead of appending to them.
            getEmpAttendanceList.clear();
            JSONObject jsonResponse, arrayDataItem1;
            jsonResponse = new JSONObject(JSONData);
            // An empty object such as {} only shows "No data available"; the list is cleared
            // above, but SetRecyclerView is not called on this branch.
            if (jsonResponse.length() > 0)
            {
                // A non-empty object without this key throws JSONException and takes the catch
                // path below.
                JSONArray arrayData = jsonResponse.getJSONArray("EmpAttendance");
                int lengthArrayData = arrayData.length();
                for (int i = 0; i < lengthArrayData; i++)
                {
                    arrayDataItem1 = arrayData.getJSONObject(i);

                    EmpAttendanceList empAttendanceList=new EmpAttendanceList();
                    empAttendanceList.setFirstName(arrayDataItem1.getString("FirstName"));
                    empAttendanceList.setInTime1(arrayDataItem1.getString("InTime1"));
                    empAttendanceList.setOutTime2(arrayDataItem1.getString("OutTime2"));
                    empAttendanceList.setStat(arrayDataItem1.getString("Stat"));
                    empAttendanceList.setLateStat(arrayDataItem1.getString("LateStat"));
                    empAttendanceList.setInLat(arrayDataItem1.getString("InLat"));
                    empAttendanceList.setInLong(arrayDataItem1.getString("InLong"));
                    empAttendanceList.setOutLat(arrayDataItem1.getString("OutLat"));
                    empAttendanceList.setOutLong(arrayDataItem1.getString("OutLong"));
                    getEmpAttendanceList.add(empAttendanceList);
                }
                SetRecyclerView();
            }
            else
            {
                displayMsg("No data available");
            }
        }
        catch (JSONException e)
        {
            Log.i("Error",e.toString());
            // Clearing again and calling SetRecyclerView hides the list and names the current
            // SelectedDate. A bad or missing field therefore looks the same to the user as a day
            // with no rows.
            getEmpAttendanceList.clear();
            SetRecyclerView();
        }
    }

    /**
     * The list is hidden when empty so rows from an earlier date do not stay visible.
     */
    private void SetRecyclerView()
    {
        if(getEmpAttendanceList.size()>0)
        {
            rc_empattlist_elist.setVisibility(View.VISIBLE);
            // A new adapter, layout manager and animator are set on each call, replacing whatever
            // the previous date had bound.
            empAttendanceAdapter = new EmpAttendanceAdapter(context,getEmpAttendanceList,getActivity());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rc_empattlist_elist.setLayoutManager(mLayoutManager);
            rc_empattlist_elist.setItemAnimator(new DefaultItemAnimator());
            rc_empattlist_elist.setAdapter(empAttendanceAdapter);
        }
        else
        {
            rc_empattlist_elist.setVisibility(View.GONE);
            Toast.makeText(context,"No record found for " + SelectedDate, Toast.LENGTH_LONG).show();

        }
    }

    private void dismissDialog() {
        try {
            // pDialog is null until the first load. The isShowing check also covers a dialog the
            // user already closed, since showDialog_ makes it cancelable.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog_(String msg)
    {
        // Builds a new dialog on each call and overwrites pDialog, so dismissDialog only reaches
        // the latest one.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(true);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }
    private void displayMsg(String msg)
    {
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Inner rather than static, so it can update the fragment's date fields and text and start a
     * reload.
     */
    class mDatePickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            mYear = year;
            mMonth = month;
            mDay = day;
            Calendar calander = Calendar.getInstance();
            // set takes the same zero-based month the picker reports, so no adjustment is needed
            // before formatting.
            calander.set(year, month, day);
            SelectedDate = new SimpleDateFormat("yyyy-MM-dd").format(calander.getTime());
            tv_date_elist.setText(SelectedDate);
            if(CheckInternet())
            {
                GetEmpAttendance(SelectedDate);
            }
            else
            {
                displayMsg("No Internet Connection!!");
            }

        }

    }
    /**
     * Counts a network that is still connecting as online; getActiveNetworkInfo returns null when
     * there is no default network, which gives false.
     */
    public boolean CheckInternet()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        return nInfo != null && nInfo.isConnectedOrConnecting();
    }
}
