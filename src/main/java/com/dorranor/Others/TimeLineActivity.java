/*
 * Shows a monthly attendance report from a local AttendanceReport table and refreshes it from a
 * web service. On create, the month and year fields show the current month, and the list is bound
 * to the stored rows through ClientCursorAdapter. Tapping either field opens a date picker with
 * the day column hidden, and a pick rewrites both fields. The Go button builds a URL from the
 * saved UserID and those fields and fetches it with Volley. JSON_ATTENDANCE_REPORT then replaces
 * the table rows and rebinds the list. Tapping a row with usable coordinates stores them in the
 * "Login" preferences and shows ViewMap on the back stack, which onBackPressed pops.
 */
package com.dorranor.Others;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorranor.New.MainMapActivity;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeLineActivity extends AppCompatActivity {

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 1;

    /**
     * mMonth is first set from the "MM" text, so March gives 3. Later it comes from the picker's
     * 0-based monthOfYear. mDay stays 0 until a date is picked.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    TextView txt_month;
    TextView txt_year;
    ListView Attendance_Listview;
    LinearLayout linearlayout_month, linearlayout_year;
    TextView btn_go;
    DBAdapter myDbHelper;
    DBAdapter DBHelper = new DBAdapter(TimeLineActivity.this);
    SharedPreferences login_sharedpreferences;
    /**
     * Login preferences: read for UserID and written with the coordinates of a tapped row.
     */
    public static final String MyPREFERENCES = "Login";
    public static final String USERID = "UserID";

    /**
     * The adapter is built before onCreate. JSON_ATTENDANCE_REPORT replaces it with a fresh one
     * each time a report arrives.
     */
    public TimeLineActivity() {
        myDbHelper = new DBAdapter(TimeLineActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        OnBindViewControll();
    }

    /**
     * Binds views and wires all four listeners. Called once from onCreate after the layout is set.
     */
    private void OnBindViewControll() {
        linearlayout_month = findViewById(R.id.linear_month);
        linearlayout_year = findViewById(R.id.linear_year);

        txt_month = findViewById(R.id.txt_month);
        txt_year = findViewById(R.id.txt_year);
        btn_go = findViewById(R.id.btn_go);

        // The Calendar values are overwritten below by parsing the "MM-yyyy" text, which keeps the
        // zero-padded month string for display. For March, todayDate splits into "03" and the
        // year, and mMonth becomes 3.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        DateFormat date = new SimpleDateFormat("MM-yyyy");
        String todayDate = date.format(Calendar.getInstance().getTime());
        String Month = todayDate.split("-")[0];
        String year = todayDate.split("-")[1];
        mYear = Integer.parseInt(year);
        mMonth = Integer.parseInt(Month);
        Log.i("MONTH", String.valueOf(mYear));
        Log.i("MONTH", String.valueOf(mMonth));

        login_sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        txt_year.setText(year);
        txt_month.setText(Month);
        Attendance_Listview = findViewById(R.id.Attendance_Listview);
        // Shows the rows already stored locally, before any request is made.
        Cursor cursor = myDbHelper.Select_All_Attendance();

        Attendance_Listview.setAdapter(new ClientCursorAdapter(TimeLineActivity.this, R.layout.attendance_report_adapter, cursor, 0));
        Attendance_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Coordinates come from the row's TextViews as filled by bindView, not from the
                // cursor.
                String lati = ((TextView) view.findViewById(R.id.txt_latitdue)).getText().toString().trim();
                String longi = ((TextView) view.findViewById(R.id.txt_longitude)).getText().toString().trim();

                // firstChar is '\0' for an empty string, so charAt is never called on it. The
                // empty check below rejects that case first anyway.
                char firstChar;
                if (!lati.isEmpty()) {
                    firstChar = lati.charAt(0);

                } else {
                    firstChar = '\0';
                }

                // A row is accepted only if its latitude is non-empty, is not the text "null", and
                // does not start with '0' or 'N'. "24.8" passes, while "0.0" and "NaN" do not.
                // Longitude is not checked.
                if ((!lati.isEmpty()) && (!lati.equals("null")) && (!Character.toString(firstChar).equals("0")) && (!Character.toString(firstChar).equals("N"))) {

                    // Hides the list container so that only the map shows. onBackPressed makes it
                    // visible again.
                    RelativeLayout r1 = findViewById(R.id.setvisible);
                    r1.setVisibility(View.GONE);

                    SharedPreferences.Editor Edit = login_sharedpreferences.edit();
                    Edit.putString("Latitude", lati);
                    Edit.putString("Longitude", longi);
                    // commit() writes synchronously, so the values are stored before ViewMap is
                    // created.
                    Edit.commit();
                    ViewMap viewmap = new ViewMap();

                    // addToBackStack(null) gives onBackPressed a back-stack entry to pop back to
                    // the list.
                    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, viewmap).addToBackStack(null).commit();
                } else {
                    Log.i("Lati",lati);
                    Log.i("Long",longi);
                    Toast.makeText(getApplicationContext(), "Yet configure Latitude and longitude ", Toast.LENGTH_SHORT).show();

                }

            }
        });


        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and year come from the text fields, whether set at start or by the picker.
                // User_ID is null if no UserID has been saved, and it is passed on as is.
                String Month_Num = txt_month.getText().toString();
                String Year_Num = txt_year.getText().toString();

                String User_ID = login_sharedpreferences.getString(USERID, null);
                String Request_URL = myDbHelper.Request_URL_Att_Report(User_ID, Month_Num.trim(), Year_Num.trim());
                Log.i("JUNAID", Request_URL);
                sendrequest_json_attendance(Request_URL);
            }


        });

        linearlayout_month.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Both fields open the same managed dialog. The activity creates it through
                // onCreateDialog on the first showDialog for this id and reuses that instance
                // afterwards.
                showDialog(DATE_DIALOG_ID);

            }

        });
        linearlayout_year.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                showDialog(DATE_DIALOG_ID);
            }

        });


    }

    /**
     * Fragment version of the month-year picker. It hides the day column by looking up the
     * platform id "android:id/day", and its onDateSet does nothing.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_DARK, this, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);

                    // getIdentifier returns 0 when no such id exists on the device, hence the
                    // check before findViewById.
                    int day_id = getContext().getResources().getIdentifier("android:id/day", null, null);

                    if (day_id != 0) {
                        View day_skin = this.findViewById(day_id);
                        if (day_skin != null) {
                            day_skin.setVisibility(View.GONE);
                        }
                    }
                }
            };

        }

        public void onDateSet(DatePicker view, int year, int month, int day) {


        }


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG_ID is handled; any other id yields null.
        switch (id) {

            case DATE_DIALOG_ID:

                return customDatePicker();


        }

        return null;

    }

    DatePickerDialog.OnDateSetListener mDateSetListner =
            new DatePickerDialog.OnDateSetListener() {

                // Stores the picked date and rewrites the fields through updateDate. The month
                // stays 0-based here.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    mYear = year;

                    mMonth = monthOfYear;

                    mDay = dayOfMonth;
                    updateDate();

                }


            };

    /**
     * Converts the 0-based month to two-digit text: monthOfYear 2 becomes "03". The year is shown as
     * picked.
     */
    protected void updateDate() {

        int month = mMonth + 1;
        String yearMonth = "";
        if (month < 10) yearMonth = "0" + month;
        else yearMonth = Integer.toString(month);
        String yearYear = Integer.toString(mYear);
        txt_month.setText(yearMonth);
        txt_year.setText(yearYear);
        showDialog(DATE_DIALOG_ID);

    }

    // Date picker with the day column hidden via reflection
    private DatePickerDialog customDatePicker() {
        DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner, mYear, mMonth, mDay);
        try {
            // Searches the dialog's own declared fields for mDatePicker, then that picker's fields
            // for mDayPicker or mDaySpinner, and hides whichever it finds. If neither name
            // matches, the dialog shows all columns.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName())
                                || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception ex) {
        }
        // Any reflection failure is swallowed, so the dialog is still returned, possibly with the
        // day column showing.
        return dpd;
    }


    private void sendrequest_json_attendance(String Request_URL) {

        try {
            // The progress dialog is dismissed in both the success and the error callback.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, Request_URL
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                        // Volley delivers this callback on the main thread, so
                        // JSON_ATTENDANCE_REPORT can rebind the list directly.
                        Log.i("JSON",response);

                        JSON_ATTENDANCE_REPORT(response);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Used when the error matches none of the types below. AuthFailureError gets
                    // the same connection message as a network error.
                    String message = "Unknow Error";
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";

                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });

            // The request goes through the app's one shared queue.
            // Waits 60 s first. Volley's default of one retry with multiplier 1 doubles the
            // timeout for the retry, so a silent server keeps the dialog up for about 60 s + 120
            // s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyVolleySingleton.getMyVolleySingletonInstance(this).addRequestQueue(stringRequest);

        } catch (Exception e) {
            // A failure while building or queuing the request is only logged, and no toast is
            // shown.
            Log.i("Error", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Parses the report body, replaces the AttendanceReport rows through the DBAdapter, then
     * rebinds the list to a fresh cursor when the table has rows.
     */
    private void JSON_ATTENDANCE_REPORT(String response) {

        try {

            // An empty body shows "No records found" and leaves the table untouched.
            if (response.length() > 0) {
                // A new adapter is opened for the writes and closed once all rows are stored.
                myDbHelper = new DBAdapter(TimeLineActivity.this);
                myDbHelper.open();

                // The table is emptied once the body has parsed, so a malformed body leaves it as
                // it was; a row missing a key leaves only the rows stored before it.
               JSONObject obj = new JSONObject(response);
                JSONArray readings = obj.getJSONArray("AttReport");
                myDbHelper.commondelete("Delete from AttendanceReport");

                for (int i = 0; i < readings.length(); i++) {
                    JSONObject jsonObj = readings.getJSONObject(i);
                    // Each array element is copied key by key into a GeofenceGetterSetter and
                    // passed to AttReport. The keys keep the server's spelling, such as
                    // AttLongtitude.
                    GeofenceGetterSetter geofencegettersetter = new GeofenceGetterSetter();

                    geofencegettersetter.AttDate = jsonObj.getString("AttDate");
                    geofencegettersetter.DayNam = jsonObj.getString("DayNam");
                    geofencegettersetter.InTime1 = jsonObj.getString("InTime1");
                    geofencegettersetter.OutTime2 = jsonObj.getString("OutTime2");
                    geofencegettersetter.TotalHrs = jsonObj.getString("TotalHrs");
                    geofencegettersetter.AttStat = jsonObj.getString("AttStat");
                    geofencegettersetter.AttLatitude = jsonObj.getString("AttLatitude");
                    geofencegettersetter.AttLongtitude = jsonObj.getString("AttLongtitude");

                    myDbHelper.AttReport(geofencegettersetter);
                }


                myDbHelper.close();

                  /* Check Count of table attendence report */
                int count = myDbHelper.commonCount("select * from AttendanceReport");
                if (count > 0) {
                    Cursor cursor = myDbHelper.Select_All_Attendance();
                    ClientCursorAdapter crsradap0 = new ClientCursorAdapter(TimeLineActivity.this, R.layout.attendance_report_adapter, cursor, 0);
                    ((ClientCursorAdapter) Attendance_Listview.getAdapter()).getCursor().close();
                    Attendance_Listview.setAdapter(crsradap0);

                } else {
                    // Reached when the table is empty after the refresh, for example when the
                    // AttReport array was empty.
                    Toast.makeText(getApplicationContext(), "No records found ", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(getApplicationContext(), "No records found ", Toast.LENGTH_LONG).show();

            }


        } catch (Exception e) {
            // Parse and database errors end here with only a log line; no toast is shown.
            Log.i("JSON_ERROR", e.toString());
        }
    }

    /**
     * Binds one AttendanceReport row per list item, reading each column by name.
     */
    public class ClientCursorAdapter extends ResourceCursorAdapter {

        public ClientCursorAdapter(Context context, int layout, Cursor c, int flags) {
            super(context, layout, c, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            try {
                // Rows alternate colour by cursor position: even positions are white and odd ones
                // light blue, so row 0 is white and row 1 is tinted.
                if (cursor.getPosition() % 2 == 1) {
                    view.setBackgroundColor(Color.rgb(231, 246, 253));
                } else {
                    view.setBackgroundColor(Color.rgb(255, 255, 255));
                }
                ((TextView) view.findViewById(R.id.txt_day_num)).setText(cursor.getString(cursor.getColumnIndex("AttDate")));
                ((TextView) view.findViewById(R.id.txt_day_char)).setText(cursor.getString(cursor.getColumnIndex("DayNam")));
                ((TextView) view.findViewById(R.id.txt_in_time)).setText(cursor.getString(cursor.getColumnIndex("InTime1")));
                ((TextView) view.findViewById(R.id.txt_out_time)).setText(cursor.getString(cursor.getColumnIndex("OutTime2")));
                ((TextView) view.findViewById(R.id.txt_total_time)).setText(cursor.getString(cursor.getColumnIndex("TotalHrs")));
                ((TextView) view.findViewById(R.id.txt_latitdue)).setText(cursor.getString(cursor.getColumnIndex("AttLatitude")));
                ((TextView) view.findViewById(R.id.txt_longitude)).setText(cursor.getString(cursor.getColumnIndex("AttLongtitude")));

            } catch (Exception e) {
                // Any binding error is shown as a long toast with the exception text instead of
                // crashing the list.
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // setvisible is the list container that onItemClick hides.
        RelativeLayout r1 = findViewById(R.id.setvisible);
        // With a day's map shown, back returns to the list.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            r1.setVisibility(View.VISIBLE);
            return;
        }
        // With no map on the back stack, back leaves the screen: MainMapActivity is started and
        // finish() removes this activity from the task.
        r1.setVisibility(View.GONE);
        startActivity(new Intent(TimeLineActivity.this, MainMapActivity.class));
        finish();
    }
}
