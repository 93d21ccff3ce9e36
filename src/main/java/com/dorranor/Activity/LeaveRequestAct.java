/*
 * Collects a leave request on one screen: the user picks a leave type from a searchable list
 * loaded through LocalDBAdpter, picks a from date and a to date, and types a reason. The screen
 * then derives the day count and a rejoin date one day after the to date. At start getTotaldays
 * fills both dates with today. Each date dialog checks its pick, then GetMyTotalLeaveDays
 * recomputes the count and GetRejoiningDate the rejoin date from the date texts. Submitting asks
 * for confirmation, then runs ValidateAndSend, sendIfOnline, leavejson and sendleaverequest in
 * that order, posting the request with Volley. A reply of 1 returns to AttendanceHomeAct, while
 * other replies and errors show a toast and keep the screen.
 */
package com.dorranor.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.GetSetList.Leavetypemodel;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.UnsupportedEncodingException;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two date cards, dispatched in onClick; the two buttons use
 * lambdas instead.
 */
public class LeaveRequestAct extends AppCompatActivity implements View.OnClickListener {
    CardView cv_fromdate, cv_todate, cv_rejoindate;
    EditText editText;
    public Context context;
    /**
     * Today's year, zero-based month and day, set just before each date dialog opens so the dialog
     * starts on today.
     */
    int mYear, mMonth, mDay;
    TextView tv_fromdate, tv_todate, tv_no_days, tv_rejoindate;
    NotificationManager manager;
    Button bt_submit_levereq, bt_back_leavereq;
    /**
     * Text of the selected leave type; doLeaveHeadTYPE looks up LeaveID from it.
     */
    String leavetypr = "";
    SearchableSpinner spinner;
    List<Leavetypemodel> leavetypemodelList;
    /**
     * Captured once when the activity object is created and used as today for the default dates,
     * the from-date check and LeaveDate in the request, so the screen keeps the day it was opened.
     */
    long date = System.currentTimeMillis();
    int year;
    int monthOfYear;
    int dayOfMonth;
    LocalDBAdpter localDBAdpter;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file for this screen; leavejson also reads the user, employee and organisation
     * IDs from it.
     */
    public static final String mypreference = "mypref";
    /**
     * Keys under which the from-date dialog stores the chosen from date and today, both as
     * day-month-year text.
     */
    public static final String fromdate = "fromdate";
    public static final String current = "current";
    public static final String From = "from";
    LocalDBAdpter db;
    /**
     * Set by doLeaveHeadTYPE when a leave type is selected, and sent as LeaveTypeID; empty until
     * then.
     */
    String LeaveID = "";
    String reason;
    /**
     * Rejoin date as dd-MM-yyyy text, the to date plus one day; leavejson reorders it for
     * ReJoinDate.
     */
    String dt;
    /**
     * Day count as text, sent as NoOfDays; GetMyTotalLeaveDays writes it with no decimal part.
     */
    String dayDifference;
    Snackbar snackbar;
    RelativeLayout rv_leaverequest;
    DatePickerDialog datePickerDialog;
    /**
     * Midnight millis from getMillis for today, the from date and the to date; end starts as today
     * in getTotaldays and changes only when a to date is accepted.
     */
    long currentTime;
    long startTime;
    long end;

    /**
     * Creates the db helper as soon as the activity object exists, before onCreate runs.
     */
    public LeaveRequestAct() {
        this.db = new LocalDBAdpter(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_leave_request);
        // context must be set before InitUI, because Spinnerviewlist builds its adapter with it.
        this.context = this;
        localDBAdpter = new LocalDBAdpter(this);
        this.InitUI();
    }

    /**
     * Binds every view first, because Spinnerviewlist and getTotaldays write into them at the end
     * of this method.
     */
    private void InitUI() {
        this.tv_fromdate = this.findViewById(R.id.text_from);
        this.tv_todate = this.findViewById(R.id.text_to);
        this.tv_no_days = this.findViewById(R.id.text_no_of_days);
        this.tv_rejoindate = this.findViewById(R.id.text_fro);
        this.bt_submit_levereq = this.findViewById(R.id.bt_submit_levereq);
        spinner = this.findViewById(R.id.spinner1);
        editText = this.findViewById(R.id.edit_reason);
        cv_fromdate = this.findViewById(R.id.card_from);
        cv_todate = this.findViewById(R.id.card_to);
        cv_rejoindate = this.findViewById(R.id.card_rejoin_date);
        bt_back_leavereq = this.findViewById(R.id.bt_back_leavereq);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        rv_leaverequest = this.findViewById(R.id.rv_leaverequest);
        this.cv_fromdate.setOnClickListener(this);
        this.cv_todate.setOnClickListener(this);

        this.manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        this.Spinnerviewlist();
        // Fills both dates with today, a count of one day and the rejoin date, so a request can be
        // sent without opening a picker.
        this.getTotaldays();


        this.bt_submit_levereq.setOnClickListener((v) -> {
            LeaveRequestClickEvent();

        });
        // The layout's back button leaves for AttendanceHomeAct, since the system back key is
        // ignored on this screen.
        this.bt_back_leavereq.setOnClickListener((v) -> {
            Intent ii = new Intent(this.context, AttendanceHomeAct.class);
            this.startActivity(ii);
            this.finish();
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        // Only the from and to cards register this listener, so only their ids need a case.
        switch (v.getId()) {
            case R.id.card_from:
                FromDateClickEvent();
                break;

            case R.id.card_to:
                ToDateClickEvent();


                break;

        }


    }
    private void FromDateClickEvent() {
        try {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR); // current year
            mMonth = c.get(Calendar.MONTH); // current month
            mDay = c.get(Calendar.DAY_OF_MONTH); // current day


           // The listener runs when the user confirms a day; monthOfYear is zero-based, hence the
           // +1 in the text.
           datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c9 = Calendar.getInstance();
                    c9.set(Calendar.YEAR, year);
                    c9.set(Calendar.MONTH, monthOfYear);
                    c9.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;


                    @SuppressLint("SimpleDateFormat") final Format f2 = new SimpleDateFormat("dd-MM-yyyy");
                    // Today is formatted the same way, so both strings parse to midnight and a
                    // pick of today compares equal.
                    String currentdate = f2.format(LeaveRequestAct.this.date);
                    // Saves today and the chosen from date for the check below. commit is
                    // synchronous, so the reads just below see the new values.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(current, currentdate);
                    editor.putString(fromdate, date);
                    editor.commit();
                    String todayText = sharedpreferences.getString(current, "");
                    String fromText = sharedpreferences.getString(fromdate, "");


                    try {
                        currentTime = getMillis(todayText);
                        startTime = getMillis(fromText);

                        // Today itself passes on equal millis; a past day only shows a toast and
                        // leaves the shown from date unchanged.
                        if (startTime>=currentTime) {

                            tv_fromdate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            // A from date moved past the shown to date is not refused here;
                            // ValidateAndSend catches it at submit by comparing startTime with
                            // end.
                            GetMyTotalLeaveDays();

                        } else {


                            Toast.makeText(getApplicationContext(), "Invalid Date", Toast.LENGTH_LONG).show();
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, mYear, mMonth, mDay);

            c.add(Calendar.MONTH, 1);
            long c1 = c.getTimeInMillis();
            // The picker offers no day before the current one; the check in onDateSet still
            // applies to what it returns.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();

        } catch (Exception e) {

        }
    }

    private void ToDateClickEvent() {
        try {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR); // current year
            mMonth = c.get(Calendar.MONTH); // current month
            mDay = c.get(Calendar.DAY_OF_MONTH); // current day

            Date date = c.getTime();
            // Same flow as the from dialog, but the pick is checked against the from date on
            // screen rather than against today.
            DatePickerDialog datePickerDialog1 = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c8 = Calendar.getInstance();
                    c8.set(Calendar.YEAR, year);
                    c8.set(Calendar.MONTH, monthOfYear);
                    c8.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;


                    // The to date is compared with the from date the screen shows. If nothing
                    // parses, getMillis gives 0 and any to date passes the check below.
                    String todayText = sharedpreferences.getString(current, "");
                    String fromText = tv_fromdate.getText().toString();


                    try {
                        currentTime = getMillis(todayText);
                        startTime = getMillis(fromText);

                        // An end equal to the start is allowed, giving a one-day leave.
                        // A refused date leaves end at the to date shown.
                        if (getMillis(selectedDate)>=startTime) {
                            end = getMillis(selectedDate);

                            tv_todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            // Clears the mark ValidateAndSend sets when the start is after the
                            // end.
                            tv_todate.setError(null);
                        } else {


                            Toast.makeText(getApplicationContext(), "Invalid Date", Toast.LENGTH_LONG).show();
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Calendar.add rolls over month and year ends, so a to date on the last day of
                    // a month gives the first of the next as the rejoin date.
                    try {
                        dt = tv_todate.getText().toString();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        Calendar c = Calendar.getInstance();
                        c.setTime(sdf.parse(dt));
                        c.add(Calendar.DATE, 1);  // number of days to add
                        dt = sdf.format(c.getTime());  // dt is now the new date
                        tv_rejoindate.setText(dt);
                    } catch (Exception e) {
                        Log.e("error", "");
                    }


                    String date21 = tv_todate.getText().toString();
                    String date22 = tv_todate.getText().toString();
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
                        String currentDate = format1.format(date);
                        date1 = format1.parse(date21);
                        date2 = format1.parse(date22);
                        long difference = Math.abs(date1.getTime() - date2.getTime());
                        long differenceDates = difference / (24 * 60 * 60 * 1000) + 1;
                        dayDifference = Long.toString(differenceDates);
                        tv_no_days.setText(dayDifference + " days");
                        Log.e("HERE", "HERE: " + dayDifference);
                        // GetMyTotalLeaveDays then sets the final count from the from and to texts
                        // and writes the rejoin date again.
                        GetMyTotalLeaveDays();
                    } catch (Exception ex) {
                        Log.e("error", " ");
                    }
                }
            }, mYear, mMonth, mDay);
            c.add(Calendar.MONTH, 1);
            long c1 = c.getTimeInMillis();
            datePickerDialog1.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog1.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads both dates from the screen, so it reflects whichever dialog changed last; a text that
     * does not parse only prints the exception and leaves the count as it was.
     */
    private void GetMyTotalLeaveDays() {
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
        String str1 = tv_fromdate.getText().toString();
        String str2 = tv_todate.getText().toString();


        Date dt1 = null;
        Date dt2 = null;
        float days;
        float days1;
        try {
            dt1 = myFormat.parse(str1);
            dt2 = myFormat.parse(str2);
            // whole days between the two dates
            // (rounded, so a 23- or 25-hour day across a DST change still counts as one)
            days = Math.round((dt2.getTime() - dt1.getTime()) / (1000f * 60 * 60 * 24));
            // Both ends count, so a from date on the 5th and a to date on the 7th of one month are
            // 2 days apart and give 3 days of leave.
            days1 = (days + 1);


            String strDays = String.valueOf(days);
            strDays = strDays.replaceAll(".0", "");
            String numberAsString = myFormat.format(dt1);
            String returnDateAsString = myFormat.format(dt2);
            // Both texts name the same day after reformatting, so the count is one and the label
            // singular.
            if (numberAsString.equals(returnDateAsString)) {

                dayDifference = "1";
                tv_no_days.setText(dayDifference + " day");
            } else {

                dayDifference = String.valueOf(days1);
                // days1 is a float, so 3 prints as 3.0; removing .0 leaves 3.
                dayDifference = dayDifference.replace(".0", "");
                tv_no_days.setText(dayDifference + " days");
            }

            GetRejoiningDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A to date that does not parse only logs and leaves the previous rejoin date and dt.
     */
    private void GetRejoiningDate() {
        try {
            dt = tv_todate.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dt));
            c.add(Calendar.DATE, 1);  // number of days to add
            dt = sdf.format(c.getTime());  // dt is now the new date
            tv_rejoindate.setText(dt);
        } catch (Exception e) {
            Log.e("error", "");
        }
    }

    private void LeaveRequestClickEvent() {
        reason = editText.getText().toString().trim();
        // A blank or spaces-only reason stops here with a toast, and no dialog opens.
        if (reason.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Enter the reason", Toast.LENGTH_LONG).show();
        }
        if (!reason.isEmpty()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Confirm to send request")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //leave request call method
                            if (editText.length() == 0) {
                                Toast.makeText(getApplicationContext(), "please fill reason", Toast.LENGTH_LONG).show();
                            } else {
                                ValidateAndSend();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Cancelling keeps the typed reason and only resets the hint.
                            editText.setHint("reason for applying leave...");
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Every row overwrites LeaveID, so the last row wins; with no rows LeaveID keeps its previous
     * value, empty at first.
     */
    private void doLeaveHeadTYPE(String leavetypr) {
        LocalDBAdpter leaveDb = new LocalDBAdpter(this);
        Cursor cursor3 = leaveDb.getLeaveId(leavetypr);
        if (cursor3.moveToFirst()) {
            do {
                LeaveID = cursor3.getString(cursor3.getColumnIndex("leaveid"));
                Log.i("LeaveID", LeaveID.toString());
            } while (cursor3.moveToNext());
        }
        // Closed after the loop so the cursor is released whether or not it had rows.
        cursor3.close();
    }

    private void ValidateAndSend() {
        // end holds the to date shown; startTime is the from date as last read by either date
        // dialog (0 before any). A start after the end marks the to date and stops.
        if(startTime==end) {

            tv_todate.setError(null);
            sendIfOnline();
        } else if(startTime>=end) {
            tv_todate.setError("Invalid Time");
        } else {

            tv_todate.setError(null);
            sendIfOnline();
        }
    }

    /**
     * Returns true when d1 is on or before d2, writing the year, monthOfYear and dayOfMonth fields
     * into the to date; text that does not parse returns false.
     */
    public boolean CheckDates(String d1, String d2, SimpleDateFormat dfDate) {
        boolean b = false;
        try {
            if (dfDate.parse(d1).before(dfDate.parse(d2))) {
                tv_todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                b = true;  //If start date is before end date
            } else if (dfDate.parse(d1).equals(dfDate.parse(d2))) {
                tv_todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                b = true;  //If two dates are equal
            } else {
                Toast.makeText(getApplicationContext(),"Your day is Invlaid",Toast.LENGTH_SHORT).show();
                b = false; //If start date is after end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return b;

    }

    public JSONObject leavejson() throws JSONException {
        JSONObject jobj = new JSONObject();
        JSONArray jarray = new JSONArray();
        try {
            String from1 = tv_fromdate.getText().toString();
            // Reorders day-month-year text into year-month-day keeping each part as written, so
            // 5-3-Y becomes Y-3-5 with no padding; removing whitespace drops the space
            // getTotaldays puts before the day.
            String[] from2 = from1.split("-");
            String from3 = from2[0];
            String from4 = from2[1];
            String from5 = from2[2];
            String from6 = from5 + "-" + from4 + "-" + from3;
            String from9 = from6.replaceAll("\\s", "");

            String todate7 = tv_todate.getText().toString();
            String[] todate8 = todate7.split("-");
            String todate9 = todate8[0];
            String todate10 = todate8[1];
            String todate11 = todate8[2];
            String todate12 = todate11 + "-" + todate10 + "-" + todate9;
            String todate13 = todate12.replaceAll("\\s", "");

            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
            // LeaveDate is the day the screen was opened, in year-month-day form.
            String leaveDate = sdff.format(date);
            String rmk = reason;
            // A preference that is not set is sent as an empty string.
            String employee = sharedpreferences.getString("EmployeeID", "");
            String user = sharedpreferences.getString("userid", "");
            String constractid = sharedpreferences.getString("ContractID", "");
            String localityid = sharedpreferences.getString("LocalityID", "");
            String departmentid = sharedpreferences.getString("DepartmentID", "");
            String designation =sharedpreferences.getString("DesignationID", "");
            String rejointodat14 = dt;
            // dt is split the same way as the two dates and reordered to year-month-day for
            // ReJoinDate.
            String rejointodat15 = rejointodat14.split("-")[0];
            String rejointodat16 = rejointodat14.split("-")[1];
            String rejointodat17 = rejointodat14.split("-")[2];
            String rejointodat18 = rejointodat17 + "-" + rejointodat16 + "-" + rejointodat15;

            // A single object inside the LeaveDetails array.
            JSONObject data = new JSONObject();
            data.put("UserID", user);
            data.put("EmployeeID", employee);
            data.put("FromDate", from9);
            data.put("ToDate", todate13);
            data.put("LeaveTypeID", LeaveID);
            data.put("ReJoinDate", rejointodat18);
            data.put("NoOfDays", dayDifference);
            data.put("Remarks", reason);
            data.put("LeaveDate", leaveDate);
            data.put("ContractID", constractid);
            data.put("LocalityID", localityid);
            data.put("DepartmentID", departmentid);
            data.put("DesignationID", designation);
            jarray.put(data);

            jobj.put("LeaveDetails", jarray);
            Log.i("LeaveDetails", jobj.toString());
        } catch (Exception e) {
            // Any failure, such as a date text with fewer than three parts, shows the exception in
            // a toast, and jobj is returned still empty because LeaveDetails is put last.
            Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        return jobj;

    }

    public void sendleaverequest(String url, final String jsonbject) {
        // The dialog cannot be cancelled, so the screen stays blocked until the reply or error
        // listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        try {
            StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    Log.i("Request", response);
                    // The server signals a saved request with the body 1, ignoring surrounding
                    // whitespace and case.
                    if (response.trim().equalsIgnoreCase("1")) {

                        Toast.makeText(getApplicationContext(), "Your request has been sent for approval ", Toast.LENGTH_LONG).show();
                        // Only a saved request blanks the reason; a failure keeps the user's text.
                        editText.setText(" ");

                        Intent ii = new Intent(context, AttendanceHomeAct.class);
                        startActivity(ii);
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "request not saved", Toast.LENGTH_LONG).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    String strErrMsg = "";
                    // Each Volley error type maps to a toast, and the screen stays open so the
                    // same request can be submitted again.
                    if (error instanceof NetworkError) {
                        strErrMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        strErrMsg = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        strErrMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        strErrMsg = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        strErrMsg = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        strErrMsg = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        strErrMsg = "Unknow Error";
                    }

                    Toast.makeText(getApplicationContext(), strErrMsg, Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is the JSON text as UTF-8 bytes, matching the charset in
                        // getBodyContentType.
                        return jsonbject == null ? null : jsonbject.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonbject, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as JSON, so the server reads the raw text rather than form
                    // fields.
                    return "application/json; charset=utf-8";
                }
            };
            // Queued on the app's shared Volley queue; Volley delivers both listeners on the main
            // thread, so they can touch views and start activities.
            MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendIfOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network exists, hence the null check
            // before isConnected.
            if (netInfo != null && netInfo.isConnected()) {

                // The JSON is built only while a connection is active.
                JSONObject obj = leavejson();
                // The URL comes from ServiceURL and the body is the whole LeaveDetails object as
                // text.
                sendleaverequest(new ServiceURL().GetLeaveJson(), obj.toString());
            } else {
                Toast.makeText(this.getApplicationContext(), "No Internet Connection ", Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses day-month-year text to local midnight millis; unpadded parts such as 5-3-Y parse too.
     */
    private long getMillis(String strDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date dateIN = sdf.parse(strDate);
            long dateinlongIN = dateIN.getTime();
            System.out.println("Date in milli :: " + dateinlongIN);
            return dateinlongIN;
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that cannot be parsed gives 0, which is below any parsed date after 1970.
        return 0;
    }

    private void getTotaldays() {
        // The pattern puts a space before the day, so both date texts start with one; leavejson
        // strips it when it builds the request.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dfDate = new SimpleDateFormat(" dd-MM-yyyy");
        String todate = dfDate.format(date);
        tv_fromdate.setText(todate);
        tv_todate.setText(todate);
        // end starts as today, so a submit before any picker is used passes ValidateAndSend with
        // startTime still 0.
        end = getMillis(todate);
        ////no of days/////////
        String date21 = tv_fromdate.getText().toString();
        String date22 = tv_todate.getText().toString();
        Date date1 = null;
        Date date2 = null;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
            format1.format(date);
            date1 = format1.parse(date21);

            date2 = format1.parse(date22);

            // Both texts hold today, so the difference is 0 and the count is 1.
            long difference = Math.abs(date1.getTime() - date2.getTime());
            long differenceDates = difference / (24 * 60 * 60 * 1000) + 1;
            dayDifference = Long.toString(differenceDates);
            tv_no_days.setText(dayDifference + " day");
            Log.e("HERE", "HERE: " + dayDifference);
        } catch (Exception ex) {
            Log.e("error", " ");
        }


        ///////////rejoining date/////////////////
        try {
            // Sets dt and the rejoin text to tomorrow, the same way GetRejoiningDate does.
            dt = tv_todate.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dt));
            c.add(Calendar.DATE, 1);  // number of days to add
            dt = sdf.format(c.getTime());  // dt is now the new date
            tv_rejoindate.setText(dt);
        } catch (Exception e) {
            Log.e("error", "");
        }

    }

    private void Spinnerviewlist() {
        try {
            // Select_query runs before getSpinnerSelect reads the leave type names that fill the
            // list.
            localDBAdpter.Select_query();
            String[] spinnerArray = localDBAdpter.getSpinnerSelect();
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down vieww
            spinner.setTitle("Select Leave Type");
            spinner.setAdapter(spinnerArrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection looks up LeaveID at once, so the ID always follows the shown
                    // type.
                    leavetypr = spinner.getSelectedItem().toString();
                    doLeaveHeadTYPE(leavetypr);
                    Log.i("leavetypr", leavetypr.toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            // Any failure only logs, and the spinner is left without items.
            Log.i("error", e.toString());

        }

    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Toolbar home goes to AttendanceHomeAct and closes this screen, like the layout's back
     * button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(context, AttendanceHomeAct.class));
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
