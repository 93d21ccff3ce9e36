/*
 * Shows one employee's attendance report for a chosen month and year. The month and year text
 * views hold the only selection state. They are set to the current month when the screen is built,
 * rewritten by the date picker listener, and read each time a report is requested.
 * GetTimeLineDetails sends a Volley GET, AttReport parses the AttReport array into the shared row
 * list, and SetRecyclerView binds that list to the RecyclerView. The picker is a DatePickerDialog
 * with its day field hidden by reflection, and it reopens after every pick. Tapping a row opens
 * the punched-location screen.
 */
package com.dorranor.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dorranor.GetSetAdapter.AttReportDetailAdapter;
import com.dorranor.GetSetList.AttReportDetailList;
import com.dorranor.Interface.CommonApproval;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing CommonApproval lets this activity be handed to AttReportDetailAdapter; its
 * onClick(View, int) opens the punched-location screen.
 */
public class TimeLineActivity extends AppCompatActivity implements CommonApproval {

    ListView Attendance_Listview;
    /**
     * Name of the preferences file that GetTimeLineDetails reads EmployeeID from on every request.
     */
    public static final String mypreference = "mypref";

    private Context context;
    ProgressDialog pDialog;

    SharedPreferences sharedpreferences;
    /**
     * Name of the login preferences file, opened into login_sharedpreferences in InitUI.
     */
    public static final String MyPREFERENCES = "Login";

    SharedPreferences.Editor editor;
    SharedPreferences login_sharedpreferences;

    public static final String USERID= "UserID";
    AttReportDetailAdapter attReportDetailAdapter;
    TextView txt_month;
    TextView txt_year;
    LinearLayout linearlayout_month,linearlayout_year;
    Button bt_back_timesheet;
    /**
     * Rows of the last parsed report: cleared at the start of each parse, filled by AttReport and
     * given to a new adapter by SetRecyclerView.
     */
    ArrayList<AttReportDetailList> getAttReportDetailList= new ArrayList<AttReportDetailList>();

    RecyclerView rc_attReportlist;
    TextView btn_go;

    //Declare Variable Of Date
    private int mYear, mMonth, mDay;

    /**
     * Shared by the month and year rows; onCreateDialog maps it to the day-less picker.
     */
    static final int DATE_DIALOG_ID = 1;
    TextView tv_search_timeline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line2);
        // Must be set before InitUI, whose first CheckInternet and GetTimeLineDetails calls use
        // context.
        context = this;

        //Init Ui
        InitUI();
    }


    //Init UI
    private void InitUI() {

        linearlayout_month=findViewById(R.id.linear_month);
        linearlayout_year=findViewById(R.id.linear_year);
        txt_month = findViewById(R.id.txt_month);
        txt_year = findViewById(R.id.txt_year);
        tv_search_timeline=findViewById(R.id.tv_search_timeline);
        rc_attReportlist=findViewById(R.id.rc_attReportlist);
        bt_back_timesheet=findViewById(R.id.bt_back_timesheet);

        // Get current date by calender
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based; both values are overwritten a few lines below.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);

        Date date = Calendar.getInstance().getTime();
        // Display a date in month-year format
        SimpleDateFormat formatter = new SimpleDateFormat("MM-yyyy");
        // For March this gives "03" followed by the four-digit year, so txt_month starts
        // zero-padded like the values updateDate writes.
        String today = formatter.format(date);
        String[] dateSep=today.split("-");
        String mm=dateSep[0]; // mm
        String yy=dateSep[1]; // yyyy

        mYear= Integer.parseInt(yy);
        // After this, mMonth holds the month as 1 to 12 (for "03", 3), not Calendar's 0-based
        // value, and mDay is still 0; customDatePicker opens with these values.
        mMonth= Integer.parseInt(mm);

        // SharedPreferences declare
        sharedpreferences = getSharedPreferences(mypreference,Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        login_sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // GetTimeLineDetails reads these text views, not mMonth or mYear, so a request uses
        // whatever month and year are shown.
        txt_year.setText(String.valueOf(yy));
        txt_month.setText(String.valueOf(mm));

        // Search fetches again for the month and year currently shown.
        tv_search_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No Network Connection
                if (!CheckInternet()){
                    displayMsg("No Internet Connection");
                }
                else{
                    GetTimeLineDetails();
                }
            }
        });

        // The month row and the year row open the same picker, and one pick updates both.
        linearlayout_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //launch datepick dailog
                showDialog(DATE_DIALOG_ID);
            }
        });

        linearlayout_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //launch datepick dailog
                showDialog(DATE_DIALOG_ID);
            }
        });

        //bt back
        bt_back_timesheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves by starting AttendanceHomeAct and closing this screen, because the Back
                // key is ignored (see onBackPressed).
                Intent home = new Intent(context, AttendanceHomeAct.class);
                startActivity(home);
                finish();
            }
        });

        // The first load runs for the current month as soon as the screen is built; with no
        // network only a toast appears and the list stays empty.
        if (!CheckInternet()){
            displayMsg("No Internet Connection");
        }
        else{
            GetTimeLineDetails();
        }
    }

    //----------------------------------------Request_URL_Att_Report-------------------------------------//
    private void GetTimeLineDetails() {

        // Made final so the anonymous response listener can hand the values sent with this request
        // on to AttReport.
        final String month=txt_month.getText().toString();
        final String year=txt_year.getText().toString();
        // If EmployeeID was never saved, employeeID is null and string concatenation puts the text
        // "null" into the URL path.
        String employeeID=sharedpreferences.getString("EmployeeID",null);

        // Example: employee E1, month "03" and year Y give the base URL plus
        // "/UserAttendenceReport/E1/03/Y/".
        String Request_URL_Att_Report = new ServiceURL().Request_URL_Att_Report(employeeID,month.trim(),year.trim());

        //calling attedance report
        Log.i("AttTimeSheet",Request_URL_Att_Report);
        try {
            // Volley delivers onResponse and onErrorResponse on the main thread, so AttReport and
            // displayMsg can touch views directly; no progress dialog is shown while waiting.
            StringRequest reportRequest = new StringRequest(Request.Method.GET, Request_URL_Att_Report, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response
                    AttReport(response, month, year);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //get response when error
                    if ( volleyError instanceof NetworkError) {
                        displayMsg("Cannot connect to Internet...Please check your connection!");
                    } else if ( volleyError instanceof ServerError) {
                        displayMsg("The server could not be found. Please try again after some time!!");
                    } else if ( volleyError instanceof AuthFailureError) {
                        displayMsg("Cannot connect to Internet...Please check your connection!");
                    } else if ( volleyError instanceof ParseError) {
                        displayMsg("Parsing error! Please try again after some time!!");
                    } else if ( volleyError instanceof NoConnectionError) {
                        displayMsg("Cannot connect to Internet...Please check your connection!");
                    } else if ( volleyError instanceof TimeoutError) {
                        displayMsg("Connection TimeOut! Please check your internet connection.");
                    }
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Asks the server for a JSON reply, which AttReport parses.
                    headers.put("Accept", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(reportRequest);
        }
        catch (Exception e){ e.printStackTrace(); }
    }

    //-------------------------------------------Parsing Data---------------------------------//
    private  void AttReport(String response, String month, String year){
        try {

            // Month and year are those the request was sent for, so a month picked while it is
            // in flight does not change PunchedDate.

            getAttReportDetailList.clear();

            JSONObject jsonObject = new JSONObject(response.toString());

            // This counts the top-level keys, not report rows. An empty object shows "No data
            // available". Any other object must contain "AttReport", or getJSONArray throws and
            // the list is shown as far as it was read.
            int status_len = jsonObject.length();

            if (status_len >0){
                JSONArray attReportArray = jsonObject.getJSONArray("AttReport");

                // Rows are added in the array's order, which is the order the list shows them.
                for (int i=0;i<attReportArray.length();i++){

                    JSONObject job = attReportArray.getJSONObject(i);

                    // Every field is required. One missing key throws JSONException and ends the
                    // parse; the rows read so far are shown.
                    String AttDate = job.getString("AttDate");
                    String DayNam = job.getString("DayNam");
                    String InTime1 = job.getString("InTime1");
                    String OutTime2 = job.getString("OutTime2");
                    String TotalHrs = job.getString("TotalHrs");
                    String AttStat = job.getString("AttStat");

                    //concatenate year with month then date
                    String PunchedDate=year.trim()+"-"+month.trim()+"-"+AttDate;

                    AttReportDetailList attReportDetailList = new AttReportDetailList();

                    attReportDetailList.setAttDate(AttDate);
                    attReportDetailList.setDayNam(DayNam);
                    attReportDetailList.setInTime1(InTime1);
                    attReportDetailList.setOutTime2(OutTime2);
                    attReportDetailList.setTotalHrs(TotalHrs);
                    attReportDetailList.setAttStat(AttStat);
                    attReportDetailList.setPunchedDate(PunchedDate);

                    getAttReportDetailList.add(attReportDetailList);
                }
                //Set Click listener using Interface
                SetRecyclerView();
            }
            else {
                // Hides the list so rows from an earlier month are not left showing.
                rc_attReportlist.setVisibility(View.GONE);
                displayMsg("No data available");
            }
        }
        catch (JSONException e){
            //Print error
            Log.i("Error",e.toString());
            // Shows whatever rows were parsed before the error; with none, SetRecyclerView hides
            // the list and shows "No record found".
            SetRecyclerView();
        }
    }

    //set adapter
    private void SetRecyclerView(){

        //calling adpater
        if (getAttReportDetailList.size()>0){
            // A new adapter and layout manager are built on every call over the shared list,
            // replacing any earlier ones; this activity is passed for both of the adapter's last
            // two arguments.
            rc_attReportlist.setVisibility(View.VISIBLE);
            attReportDetailAdapter = new AttReportDetailAdapter(context,getAttReportDetailList,this,this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rc_attReportlist.setLayoutManager(mLayoutManager);
            rc_attReportlist.setItemAnimator(new DefaultItemAnimator());
            rc_attReportlist.setAdapter(attReportDetailAdapter);
        }
        else{
            rc_attReportlist.setVisibility(View.GONE);
            Toast.makeText(context, "No record found ", Toast.LENGTH_LONG).show();
        }
    }

    //setonclick reclyerview item
    @Override
    public void onClick(View view, int pos) {

        // The new screen gets no extras, so neither the tapped view nor pos reaches it; this
        // screen is then closed.
        Intent view_punched_loc = new Intent(context, ShowPunchedLocAct.class);
        view_punched_loc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(view_punched_loc);
        finish();
    }

    //Date Picker Dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID gets a dialog; any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                // The Activity keeps this dialog per id, so the picker is built once with the
                // mYear, mMonth and mDay of that moment, and later showDialog calls reuse it.
                return customDatePicker();
        }
        return null;
    }

    //ondatecahngelisner
    DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // year month day now show in perticular Text
            mYear = year;
            // monthOfYear is 0-based (January is 0); updateDate adds 1 before display.
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDate();
        }
    };


    protected void updateDate() {
        //store updated date in String
        String _month,_year;
        // Example: mMonth 2 gives "3", padded to "03"; mMonth 11 gives "12" unchanged. This keeps
        // the two-digit form that goes into the request URL.
        String __month=String.valueOf(mMonth + 1);
        if (__month.length()==1){
            _month="0"+ __month;
        }
        else {
            _month= Integer.toString(mMonth + 1);
        }

        // The picked year is shown as it is.
        _year= Integer.toString(mYear);

        // Set the Selected Date in Select date Button
        txt_month.setText(_month);

        // The picker reopens right after each pick, so the user leaves it by cancelling; by then
        // the text views already hold the pick.
        txt_year.setText(_year);
        //show the month/year picker again
        showDialog(DATE_DIALOG_ID);
    }

    //Create custom calendar with the day field hidden
    private DatePickerDialog customDatePicker() {

        //Create instance of calendar
        DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListner, mYear,
                mMonth, mDay);

        try
        {
            // Only fields declared on the dialog's own runtime class are searched; if none is
            // named mDatePicker, nothing is hidden.
            java.lang.reflect.Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
                    java.lang.reflect.Field datePickerFields[] = datePickerDialogField.getType()
                            .getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        // Two names are tried for the day view inside DatePicker; a match is
                        // hidden, leaving only month and year.
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }

            }
        }
        catch(Exception ex){
        }
        // Any reflection failure is swallowed above and the dialog is returned with its day field
        // still shown.
        return dialog;
    }
    //--------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The Back key does nothing here; this screen is left through bt_back_timesheet or the home
     * menu item.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation does the same as the back button: it starts AttendanceHomeAct and
            // finishes this screen.
            case android.R.id.home:
                Intent back = new Intent(context, AttendanceHomeAct.class);
                startActivity(back);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //--------------------------------------Hide Progress Dialog--------------------------
    private void hidepDialog() {
        // pDialog is created only by showDialog_, which must have run before this.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    //---------------------Show Progress Dialog------------------------------------------------
    private void showDialog_(String text) {
        // Builds a cancelable spinner dialog with the given message and shows it at once,
        // replacing the pDialog reference.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(true);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(text);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);
        pDialog.show();
    }

    //----------------------------------------Display Message To User----------------------------------------------
    private void displayMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //------------------------------------------Check Net Connection------------------------------+
    public boolean CheckInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        // True when the active network is connected or still connecting, so a connection being set
        // up counts; false when there is no active network.
        return activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
    }
}
