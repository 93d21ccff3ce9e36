/*
 * Shows a monthly attendance summary per employee for a chosen month and year, and can ask the
 * server to email that month's report. onCreateView fills the month and year labels from today's
 * date, loads the current month right away if a network is up, and wires the labels and buttons.
 * The labels are the shared state: the pickers write into them, and the search and email buttons
 * parse them back into mMonth and mYear before calling the server. The summary is a POST with a
 * small JSON body, whose reply EmpMonthlySummary_JSONBinder turns into rows for SetRecyclerView.
 * The email is a GET whose outcome only shows a Toast.
 */
package com.dorranor.Fragments;

import android.app.Activity;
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
import android.widget.LinearLayout;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.GetSetAdapter.EmpMonthlySummaryAdapter;
import com.dorranor.GetSetList.EmpMonthlySummary;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthViewFrag extends Fragment
{

    RecyclerView rc_empaddlist_mview;
    public Context context;
    EmpMonthlySummaryAdapter empMonthlySummaryAdapter;
    /**
     * Backing list for the adapter. It is cleared at the start of each bind, so it holds only the
     * latest reply.
     */
    ArrayList<EmpMonthlySummary> getEmpMonthlySummary =new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    LocalDBAdpter localDBAdpter;
    /**
     * Set only by showDialog_ and showDlg, so it is null until one of them runs. dismissDialog
     * checks for that.
     */
    ProgressDialog pDialog;
    TextView tv_year_mview,tv_month_mview,tv_search_msummary;
    /**
     * Same preferences file name as LRequestStatusFrag. This screen reads the userid key from it.
     */
    public static final String mypreference = "mypref";
    SharedPreferences sharedpreferences;
    /**
     * Filled again from preferences on each email send, and empty when nothing was saved.
     */
    String UserID="";
    public static final String Userid = "userid";
    Button bt_sendemail_month;
    Activity activity;
    LinearLayout linear_month_mview,linear_year_mview;
    /**
     * Month and year last parsed for a request. mMonth is 1-based once onCreateView has run (3
     * means the third month), and SetRecyclerView reads both for its no-record message.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    public static final String res1 = "res1";
    public static final String res2 = "res2";

    static final int DATE_DIALOG_ID = 1;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. context and
     * activity are assigned again in onCreate, after attach.
     */
    public MonthViewFrag()
    {
        context=getContext();
        activity=getActivity();
        localDBAdpter=new LocalDBAdpter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment is attached now, so the context is available
        context=getContext();
        activity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view= inflater.inflate(R.layout.fragment_month_view, container, false);
        sharedpreferences =getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        rc_empaddlist_mview=view.findViewById(R.id.rc_empaddlist_mview);
        mLayoutManager = new LinearLayoutManager(getContext());
        rc_empaddlist_mview.setLayoutManager(mLayoutManager);
        rc_empaddlist_mview.setItemAnimator(new DefaultItemAnimator());

        tv_month_mview=view.findViewById(R.id.tv_month_mview);
        tv_year_mview=view.findViewById(R.id.tv_year_mview);
        tv_search_msummary=view.findViewById(R.id.tv_search_msummary);
        linear_year_mview=view.findViewById(R.id.linear_year_mview);
        linear_month_mview=view.findViewById(R.id.linear_month_mview);

        bt_sendemail_month=view.findViewById(R.id.bt_sendemail_month);

        Calendar calander = Calendar.getInstance();
        mYear = calander.get(Calendar.YEAR);
        mMonth = calander.get(Calendar.MONTH);

        // The date is formatted as MM-yyyy and split to get zero-padded label text. In the third
        // month the text starts "03", so the label shows 03 and mMonth becomes 3, replacing the
        // 0-based Calendar value read just above.
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MM-yyyy");
        String monthYear = monthYearFormat.format(now);

        String[] monthYearParts = monthYear.split("-");

        String monthText = monthYearParts[0];
        String yearText = monthYearParts[1];

        mYear=Integer.parseInt(yearText);

        mMonth=Integer.parseInt(monthText);

        tv_year_mview.setText(yearText);
        tv_month_mview.setText(monthText);

        // Loads the current month as soon as the view is built. Offline, only a Toast appears.
        if(CheckInternet())
        {
            GetMonthlyEmpSummary(mYear, mMonth);
        }
        else
        {
            displayMsg("No Internet Connection!!");
        }



        // Reads the labels rather than the fields, so the request uses whatever the pickers last
        // wrote. A label the pickers never touched still holds the text set in onCreateView.
        tv_search_msummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(CheckInternet())
                {

                    String mYear1 = tv_year_mview.getText().toString();
                    String mMonth1 = tv_month_mview.getText().toString();
                    // parseInt accepts both the zero-padded "03" from onCreateView and the "3"
                    // written by the month picker, giving 3 either way.
                    mYear=Integer.parseInt(mYear1);
                    mMonth=Integer.parseInt(mMonth1);
                    GetMonthlyEmpSummary(mYear, mMonth);
                }
                else
                {
                    displayMsg("No Internet Connection!!");
                }

            }
        });

        // The month row and its label open the same picker, so either tap area works.
        linear_month_mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMonth_Selected();

            }
        });
        tv_month_mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMonth_Selected();

            }
        });

        // Same pairing for the year: the row and the label both open the year picker.
        linear_year_mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetYear_Selected();

            }
        });


        tv_year_mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetYear_Selected();

            }
        });

        // Parses the labels the same way as search, but passes month before year, the reverse of
        // GetMonthlyEmpSummary's argument order.
        bt_sendemail_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CheckInternet())
                {
                    String mYear1 = tv_year_mview.getText().toString();
                    String mMonth1 = tv_month_mview.getText().toString();
                    mYear=Integer.parseInt(mYear1);
                    mMonth=Integer.parseInt(mMonth1);
                    SendMonthEmail(mMonth,mYear);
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
     * Opens a full date picker whose start is four years ahead of today and Calendar's 0-based
     * month minus two. mYearPickerListener keeps only the chosen year.
     */
    private void GetYear_Selected() {
        // Any exception while opening the dialog is swallowed, so the tap then does nothing.
        try
        {
            Calendar calander = Calendar.getInstance();
            int cMYear = calander.get(Calendar.YEAR)+4;
            int cMMonth = calander.get(Calendar.MONTH)-2;
            int cMDay = calander.get(Calendar.DAY_OF_MONTH);
            final String[] month_list = {"Jan", "Feb", "Mar",
                    "Apr","May","Jun","Jul",
                    "Aug","Sep","Oct","Nov","Dec"};


            DatePickerDialog dialog = new DatePickerDialog(
                    getContext(), new mYearPickerListener(), cMYear, cMMonth, cMDay);
            dialog.show();

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Starts the picker at today. As a side effect it overwrites mYear, mMonth and mDay with
     * today's values, with mMonth 0-based from Calendar. The buttons parse the labels again before
     * use.
     */
    private void GetMonth_Selected()
    {
        try
        {
            Calendar calander = Calendar.getInstance();
            mYear = calander.get(Calendar.YEAR);
            mMonth = calander.get(Calendar.MONTH);
            mDay = calander.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(
                    getActivity(), new mMonthPickerListener(), mYear, mMonth, mDay);
            dialog.show();

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Success is shown for any response that Volley delivers as a success; the body is not
     * inspected, and any error shows "Monthly report not sent". This is a GET with no getBody
     * override, so the JSON content type travels without a body.
     */
    private void SendMonthEmail(int mmonth, int myear) {

        try
        {
            // Read on every call, so a changed saved id is picked up. It is empty when the key is
            // absent.
            UserID = sharedpreferences.getString(Userid, "");
            ServiceURL serviceURL = new ServiceURL();
            // Month comes before year here, with the id from preferences as the third argument.
            String URLGET = serviceURL.SendEMPAttendenceMonthwise(mmonth,myear,UserID);
            Log.i("Emplist_email", URLGET);
            try
            {
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
                        URLGET,

                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response)
                            {
                                // Uses the context captured in onCreate, and shows success for any
                                // delivered reply.
                                Toast.makeText(context,"Monthly report sent successfully ", Toast.LENGTH_LONG).show();
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // These type checks have empty bodies, so every error kind ends in
                                // the same message below.
                                if (volleyError instanceof NetworkError) {
                                } else if (volleyError instanceof ServerError) {
                                } else if (volleyError instanceof AuthFailureError) {
                                } else if (volleyError instanceof ParseError) {
                                } else if (volleyError instanceof NoConnectionError) {
                                } else if (volleyError instanceof TimeoutError) {
                                }
                                displayMsg("Monthly report not sent");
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
                // Queued with the context field instead of getContext(), so it uses the context
                // captured in onCreate.
                MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
            } catch (Exception je) {
                je.printStackTrace();
            }

        }
        catch (Exception ex)
        {

        }
    }

    /**
     * The parameters shadow the fields of the same name. For month 3 the body is
     * {"AttenanceMonth_int":3,"AttenanceYear_int":<year>}, with the month 1-based as parsed from
     * the label.
     */
    private void GetMonthlyEmpSummary(int mYear, int mMonth)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            try
            {

                jsonObject.put("AttenanceMonth_int", mMonth);
                jsonObject.put("AttenanceYear_int", mYear);
            }
            catch (JSONException e)
            {
                // If building the body fails, the message is shown and no request is sent.
                displayMsg(e.getMessage());
                return;
            }
            String requestBody = jsonObject.toString();
            Log.i("JSON",requestBody);
            ServiceURL serviceURL = new ServiceURL();
            // The URL takes no arguments, so month and year reach the server only in the body.
            String URLGET = serviceURL.GetMonthlyEmpSummary();
            Log.i("URL", URLGET);
            GetMonthlyEmpSummary_Service(URLGET,requestBody);
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Sends the JSON string as the POST body and hands the reply to EmpMonthlySummary_JSONBinder.
     */
    private void GetMonthlyEmpSummary_Service(String urllink,final String jsonparam)
    {
        StringRequest request=new StringRequest(com.android.volley.Request.Method.POST, urllink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so binding can touch views directly.
                EmpMonthlySummary_JSONBinder(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's own message text for every failure kind.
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
            public byte[] getBody() throws AuthFailureError {
                try
                {
                    // A null string means no body. Otherwise the JSON is sent as UTF-8 bytes.
                    return jsonparam == null ? null : jsonparam.getBytes("utf-8");
                }
                catch (UnsupportedEncodingException uee)
                {
                    // Every Java platform supports UTF-8, so this branch is not expected to run.
                    // If it did, it would log and send no body.
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonparam, "utf-8");
                    return null;
                }
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyVolleySingleton.getMyVolleySingletonInstance(getContext()).addRequestQueue(request);
    }

    /**
     * Clears the list, then needs a non-empty top-level object holding a Data array. For example,
     * {"Status":"ok"} has length 1, getJSONArray("Data") throws, and the catch clears the list and
     * SetRecyclerView shows the no-record Toast.
     */
    private void EmpMonthlySummary_JSONBinder(String JSONData)
    {
        try
        {

            getEmpMonthlySummary.clear();
            JSONObject jsonResponse, arrayDataItem1;
            jsonResponse = new JSONObject(JSONData);
            // An empty object {} has length 0 and only shows the message. The recycler is not
            // rebound in that case.
            if (jsonResponse.length() > 0)
            {
                JSONArray arrayData = jsonResponse.getJSONArray("Data");
                int lengthArrayData = arrayData.length();
                for (int i = 0; i < lengthArrayData; i++)
                {
                    arrayDataItem1 = arrayData.getJSONObject(i);

                    // Any missing field throws; the catch empties the list and rebinds it, so rows
                    // parsed before it are not shown.
                    String EmployeeCode = arrayDataItem1.getString("EmployeeCode");
                    String EmployeeName = arrayDataItem1.getString("EmployeeName");
                    String TotalPresent = arrayDataItem1.getString("TotalPresent");
                    String TotalAbsent = arrayDataItem1.getString("TotalAbsent");
                    String TotalHrs = arrayDataItem1.getString("TotalHrs");
                    String TotalOTHrs = arrayDataItem1.getString("TotalOTHrs");
                    String AttenanceMonth = arrayDataItem1.getString("AttenanceMonth");
                    String AttenanceYear = arrayDataItem1.getString("AttenanceYear");

                    EmpMonthlySummary empMonthlySummary=new EmpMonthlySummary();
                    empMonthlySummary.setEmployeeCode(EmployeeCode);
                    empMonthlySummary.setEmployeeName(EmployeeName);
                    empMonthlySummary.setTotalPresent(TotalPresent);
                    empMonthlySummary.setTotalAbsent(TotalAbsent);
                    empMonthlySummary.setTotalHrs(TotalHrs);
                    empMonthlySummary.setTotalOTHrs(TotalOTHrs);
                    empMonthlySummary.setAttenanceMonth(AttenanceMonth);
                    empMonthlySummary.setAttenanceYear(AttenanceYear);
                    getEmpMonthlySummary.add(empMonthlySummary);
                }
                // Bound once, after the whole array has been read.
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
            getEmpMonthlySummary.clear();
            SetRecyclerView();
        }
    }

    /**
     * Each non-empty bind creates a new adapter over the same list object, plus a new layout
     * manager.
     */
    private void SetRecyclerView()
    {
        if(getEmpMonthlySummary.size()>0)
        {
            rc_empaddlist_mview.setVisibility(View.VISIBLE);
            empMonthlySummaryAdapter = new EmpMonthlySummaryAdapter(context,getEmpMonthlySummary,getActivity());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rc_empaddlist_mview.setLayoutManager(mLayoutManager);
            rc_empaddlist_mview.setItemAnimator(new DefaultItemAnimator());
            rc_empaddlist_mview.setAdapter(empMonthlySummaryAdapter);
        }
        else
        {
            // An empty result hides the list and names the requested period. For month 2 the text
            // ends ",2month.", using the fields as last parsed.
            rc_empaddlist_mview.setVisibility(View.GONE);
            Toast.makeText(context,"No record found for " + mYear + "year,"+mMonth+"month.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Expects pDialog to exist already. dismissDialog adds a null check and swallows exceptions.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void dismissDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call builds a new cancelable spinner and stores it in pDialog.
     */
    private void showDialog_(String msg)
    {
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(true);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(msg);
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }
    /**
     * Not cancelable, so the user cannot close it and a matching dismiss call is required.
     */
    private void showDlg(String message) {
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(message);
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.show();
    }
    /**
     * Long Toast on the context captured in onCreate, used for offline, error and empty-data
     * messages.
     */
    private void displayMsg(String msg)
    {
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * DatePicker months are 0-based, so adding 1 stores the 1-based value. Picking the third month
     * gives 2 + 1 = "3", which parses the same as onCreateView's "03".
     */
    class mMonthPickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {

            tv_month_mview.setText(String.valueOf(month+1));

        }

    }

    /**
     * Keeps only the year. The month and day chosen in the same dialog are dropped.
     */
    class mYearPickerListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {

            tv_year_mview.setText(String.valueOf(year));

        }

    }
    /**
     * Looks only at the active network and counts a connecting network as online. getActivity must
     * be non-null, so call this only while the fragment is attached.
     */
    public boolean CheckInternet()
    {
        boolean connected;
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        connected = nInfo != null && nInfo.isConnectedOrConnecting();
        return connected;
    }
}
