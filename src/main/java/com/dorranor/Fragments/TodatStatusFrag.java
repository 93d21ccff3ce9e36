/*
 * Shows one day's employee attendance as a pie chart and a bar chart. onCreateView binds the
 * views, stores the context and, when a network is present, fetches today's status; picking a date
 * in tv_from_date's dialog resets the figures and fetches that date instead. Each response goes to
 * TodayStatus_JSONBinder, which copies the last TodayStatus entry into the string fields, and the
 * chart builders read those fields to redraw. The fields are the only link between parsing and
 * drawing, so a maintainer changing either side must keep their names and string form in step.
 * onCreateView has to run before any fetch, because the request queue, the toasts and both chart
 * views all depend on what it assigns.
 */
package com.dorranor.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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
import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so cv_fromdate can send its clicks to onClick below.
 */
public class TodatStatusFrag extends Fragment implements View.OnClickListener {


    /**
     * The date sent to the server and shown in toasts. Startup writes it zero-padded as
     * yyyy-MM-dd, while the picker writes month and day unpadded, so the server receives both
     * forms.
     */
    String SelectedDate=" ";
    CardView cv_fromdate;
    TextView tv_from_date;
    DatePickerDialog datePickerDialog;
    public static final int Pie_Chart_Color[] = {Color.rgb(0, 100, 0),Color.rgb(247, 69, 69),Color.rgb(255, 152, 0)};
    final static int BDM_BARCHART_COLORS[] = new int[]{Color.rgb(74,187,221)};
    /**
     * Replaced on every bar chart draw, so it holds whatever the last builder produced.
     */
    private ColumnChartData data;
    /**
     * hasAxes and hasAxesNames affect only Load_BarchartNew and Load_BarchartNew_Trying. With
     * hasLabels false, value labels are hidden in all three bar builders.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLabels = false;
    private boolean hasLabelForSelected = false;
    private int dataType = DEFAULT_DATA;
    private static final int DEFAULT_DATA = 0;
    ProgressDialog pDialog;
    long startTime;
    long currentTime;
    String current_date="";
    int mYear, mMonth, mDay;

    /**
     * Attendance values are kept as the server's raw strings. They start at "0", the picker resets
     * them to "0" before each fetch, the parser overwrites them, and the chart builders read them
     * directly.
     */
    String GetNoOfPresent="0";
    String GetNoOfAbsent="0";
    String GetNoOfLate="0";
    String GetNoOfLeave="0";
    String GetTotalNoOfEmp="0";
    String GetPresentPerc="0";
    String GetAbsentPerc = "0";
    String GetLeavePerc = "0";
    String GetLatePerc = "0";
    long date = System.currentTimeMillis();
    public ArrayList<String> mParties = new ArrayList<>();
    ArrayList<String> arraylist_value=new ArrayList<>();



    SharedPreferences sharedpreferences;






    long end;
    /**
     * getContext() and getActivity() return null while the fragment is being constructed, because
     * it is not attached yet, so these start null. onCreateView assigns the real context before
     * anything uses it.
     */
    public Context context=getContext();


    Activity activity=getActivity();
    LocalDBAdpter localDBAdpter=new LocalDBAdpter(context);
    PieChartView piechart_empstatus;
    private ColumnChartView  barchart_empstatus;


    public TodatStatusFrag() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_todat_status, container, false);
        // Must happen before GetTodayEmployeeStatus below, since the Volley singleton lookup and
        // every later toast use this field.
        context=getContext();

        Bundle data = getActivity().getIntent().getExtras();


        piechart_empstatus = view.findViewById(R.id.piechart_empstatus);
        barchart_empstatus = view.findViewById(R.id.barchart_empstatus);
        tv_from_date = view.findViewById(R.id.tv_from_date);
        cv_fromdate=view.findViewById(R.id.cv_fromdate);
        cv_fromdate.setOnClickListener(this);

        // Without a network the first fetch is skipped and current_date stays empty, so the date
        // label set below is blank until the user picks a date.
        if (CheckInternet()) {
            Calendar c = Calendar.getInstance();
            // The pattern pads month and day to two digits, e.g. the third month's fifth day gives
            // year-03-05.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            current_date = df.format(c.getTime());
            SelectedDate=current_date;
            GetTodayEmployeeStatus(SelectedDate);
        } else {
            display_msg_to_user("No Internet Connection!!");
        }

        // The label is set right after the request is queued. The response arrives later, so the
        // label can show the new date while the charts still show old data.
        tv_from_date.setText(current_date);

        tv_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the device's current day, not on the last
                // SelectedDate, because these fields are refilled from a fresh Calendar on each
                // click.
                Calendar cal = Calendar.getInstance();
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. Nothing is padded, so
                        // monthOfYear 2 and dayOfMonth 5 give year-3-5 rather than year-03-05.
                        SelectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tv_from_date.setText(SelectedDate);
                        // Resetting first means an empty TodayStatus array charts zeros instead of
                        // the previous date's values. If the request fails, the fields stay "0"
                        // but the charts are not redrawn.
                        GetNoOfPresent="0";
                        GetNoOfAbsent="0";
                        GetNoOfLate="0";
                        GetNoOfLeave="0";
                        GetTotalNoOfEmp="0";
                        GetPresentPerc="0";
                        GetAbsentPerc = "0";
                        GetLeavePerc = "0";
                        GetLatePerc = "0";
                        // This path does not call CheckInternet; without a network Volley reports
                        // an error and the error toast is shown.
                        GetTodayEmployeeStatus(SelectedDate);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });


        return view;
    }
    /**
     * Builds the status URL for the given date and queues a GET request. The response listener
     * runs on the main thread, so the chart views can be touched directly there. On any error the
     * user is told, and the charts keep their earlier contents.
     */
    private void GetTodayEmployeeStatus(String SelectedDate){
        try {

            // The date string goes to ServiceURL in whatever form SelectedDate holds it, padded or
            // not.
            ServiceURL  serviceURL=new ServiceURL();
            String
                    TodayStatusUrl=serviceURL.GetTodayStatusUrl(SelectedDate);
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        TodayStatusUrl,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // The whole body goes to the parser, which handles chart redraws
                                // and the no-data toasts.
                                TodayStatus_JSONBinder(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error instanceof NetworkError) {
                                } else if (error instanceof ServerError) {
                                } else if (error instanceof AuthFailureError) {
                                } else if (error instanceof ParseError) {
                                } else if (error instanceof NoConnectionError) {
                                } else if (error instanceof TimeoutError) {
                                }
                                // SelectedDate here is this method's parameter, the date this
                                // request was made for, even if the user has picked another date
                                // since.
                                displayMsg("Could not load the status for "+SelectedDate);
                            }

                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        // Asks for JSON; the parser below expects a JSON object at the top level.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Accept", "application/json");
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // The singleton is looked up through the context field, which is why onCreateView
                // assigns context before the first call.
                MyVolleySingleton.getMyVolleySingletonInstance(context).addRequestQueue(stringRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Exception e){

        }
    }
    private void TodayStatus_JSONBinder(String str_TodayStatus) {
        try {
            arraylist_value.clear();
             // A body that is not a JSON object throws JSONException, and the catch below only
             // logs it, so the charts keep their earlier contents.
             JSONObject jobj = new JSONObject(str_TodayStatus);

             // An empty object {} takes the else branch and shows "No data available". A non-empty
             // object without a TodayStatus array throws at getJSONArray and is only logged.
             if(jobj.length()>0){
                 JSONArray jsonArray = jobj.getJSONArray("TodayStatus");

                 // Every entry overwrites the same fields, so with several entries only the last
                 // is charted, and with none the fields keep their previous values. A missing key
                 // throws from getString and stops parsing partway, with some fields already
                 // overwritten.
                 for(int i=0;i<jsonArray.length();i++){
                     JSONObject jsonobj= jsonArray.getJSONObject(i);
                      GetNoOfPresent =jsonobj.getString("NoOfPresent");
                      GetNoOfAbsent = jsonobj.getString("NoOfAbsent");
                      GetNoOfLate =jsonobj.getString("NoOfLate");
                      GetNoOfLeave = jsonobj.getString("NoOfLeave");
                      GetTotalNoOfEmp = jsonobj.getString("TotalNoOfEmp");
                      GetPresentPerc = jsonobj.getString("PresentPerc");
                      GetAbsentPerc = jsonobj.getString("AbsentPerc");
                      GetLeavePerc = jsonobj.getString("LeavePerc");
                      GetLatePerc = jsonobj.getString("LatePerc");

                 }

                 // Only the four percentages are turned from "" into "0", so Float.parseFloat in
                 // the chart code gets a number. The counts and TotalNoOfEmp go to the charts
                 // exactly as received; the chart code reads an empty one as 0.
                 if (GetPresentPerc.equals("")){
                     GetPresentPerc="0";
                 }else{

                 }
                 if (GetAbsentPerc.equals("")){
                     GetAbsentPerc="0";
                 }else{

                 }
                 if (GetLeavePerc.equals("")){
                     GetLeavePerc="0";
                 }else{

                 }
                 if (GetLatePerc.equals("")){
                     GetLatePerc="0";
                 }else{

                 }

                 // This compares text, not numbers: only the exact string "0" counts as zero, so a
                 // count of "0.0" or "" does not trigger the toast. The late count is tested here
                 // but is not one of the pie's slices.
                 if (GetNoOfPresent.equals("0")&&GetNoOfAbsent.equals("0")&&GetNoOfLate.equals("0")&&GetNoOfLeave.equals("0")){
                     Toast.makeText(context,"No data found for "+SelectedDate,Toast.LENGTH_LONG).show();
                     // Both branches redraw the pie from the count fields; when all four counts
                     // are "0", the three slices are all zero.
                     SettingPichart("0","0","0");
                 }else{
                     SettingPichart(GetNoOfPresent,GetNoOfAbsent,GetNoOfLeave);
                 }
                 // contains is a substring test, so a total of "10" or a percentage of "50.5" also
                 // passes it.
                 if (GetTotalNoOfEmp.contains("0")&&GetPresentPerc.contains("0")&&GetAbsentPerc.contains("0")&&GetLeavePerc.contains("0")){
                     if (GetTotalNoOfEmp == null&&GetTotalNoOfEmp == "0") {
                         Toast.makeText(getActivity(),"No data found for "+SelectedDate,Toast.LENGTH_LONG).show();
                     } else {
                         Load_BarchartNew_Trying_Two(GetTotalNoOfEmp,GetPresentPerc,GetAbsentPerc,GetLeavePerc);
                     }
                 }else {
                    Load_BarchartNew_Trying_Two(GetTotalNoOfEmp,GetPresentPerc,GetAbsentPerc,GetLeavePerc);
                 }
                 }else {
                 // Reached only for an empty top-level object; the charts keep their earlier
                 // contents.
                 displayMsg("No data available");
             }

        } catch (JSONException ex) {
            // Every JSON failure ends here, logged under the tag Error with no toast, so the user
            // still sees the previous charts.
            Log.i("Error",ex.toString());
        }
    }
    /**
     * Builds a three-slice pie of present, absent and leave counts, reading the GetNoOf fields,
     * with labels such as "Present :12" that show the raw text. A non-numeric count throws
     * NumberFormatException, which escapes the parser's JSONException catch.
     */
    private void SettingPichart(String present,String absent,String leave) {
        List<SliceValue> pieData = new ArrayList<>();

        // Counts are read like the percentages: an empty count is 0, and a decimal such as "12.0"
        // is accepted.
        pieData.add(new SliceValue(Float.parseFloat(GetNoOfPresent.equals("")?"0":GetNoOfPresent), Color.parseColor("#006400")).setLabel("Present :"+GetNoOfPresent));
        pieData.add(new SliceValue(Float.parseFloat(GetNoOfAbsent.equals("")?"0":GetNoOfAbsent), Color.parseColor("#FF0000")).setLabel("Absent :"+GetNoOfAbsent));
        pieData.add(new SliceValue(Float.parseFloat(GetNoOfLeave.equals("")?"0":GetNoOfLeave), Color.parseColor("#FF9800")).setLabel("Leave :"+GetNoOfLeave));

        PieChartData pieChartData = new PieChartData(pieData);
        pieChartData
                .setHasLabels(true)
                .setValueLabelTextSize(12);

        // Labels sit outside the slices, so a thin slice still has readable text.
        pieChartData.setHasLabelsOutside(true);
        pieChartData.setHasCenterCircle(false).setCenterText1("Sales in million").setCenterText1FontSize(20)
                .setCenterText1Color(Color.parseColor("#0097A7"));
        // Replaces the whole pie data, so nothing from an earlier date remains.
        piechart_empstatus.setPieChartData(pieChartData);

    }
    /**
     * Builds four one-value columns labelled Total, Present, Absent and Leave, adding placeholder
     * axis names when hasAxes and hasAxesNames are true. Every argument is parsed directly, so an
     * empty string throws NumberFormatException.
     */
    private void Load_BarchartNew(String GetTotalNoOfEmp,String GetPresentPerc,String GetAbsentPerc,String GetLeavePerc) {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < 4; i++) {
            values = new ArrayList<SubcolumnValue>();
            // j only takes the value 0, so each column holds exactly one subcolumn, and the i
            // branch picks that column's value and color. The same pattern repeats in the other
            // two bar builders.
            for (int j = 0; j < 1; ++j) {
                if (i==0){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetTotalNoOfEmp),  Color. parseColor("#9370DB"));
                    tempSubcolumnValue.setLabel("Total".toCharArray());
                    values.add(tempSubcolumnValue);

                }else  if (i==1){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetPresentPerc),  Color. parseColor("#006400"));
                    tempSubcolumnValue.setLabel("Present".toCharArray());
                    values.add(tempSubcolumnValue);
                }else if (i==2){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetAbsentPerc), Color. parseColor("#FF0000"));
                    tempSubcolumnValue.setLabel("Absent".toCharArray());
                    values.add(tempSubcolumnValue);
                }else  if (i==3){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetLeavePerc), Color. parseColor("#FF9800"));
                    tempSubcolumnValue.setLabel("Leave".toCharArray());
                    values.add(tempSubcolumnValue);
                }

            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }
        data = new ColumnChartData(columns);
        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Axis X");
                axisY.setName("Axis Y");

            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        barchart_empstatus.setColumnChartData(data);
    }
    /**
     * Builds the same four columns as Load_BarchartNew. It adds a bottom axis of date labels, sets
     * horizontal zoom but then disables zooming, and turns off value touch.
     */
    private void Load_BarchartNew_Trying(String GetTotalNoOfEmp,String GetPresentPerc,String GetAbsentPerc,String GetLeavePerc) {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList <AxisValue>();



        for (int i = 0; i < 4; i++) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < 1; ++j) {
                if (i==0){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetTotalNoOfEmp),  Color. parseColor("#9370DB"));
                    tempSubcolumnValue.setLabel("Total".toCharArray());
                    values.add(tempSubcolumnValue);

                }else  if (i==1){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetPresentPerc),  Color. parseColor("#006400"));
                    tempSubcolumnValue.setLabel("Present".toCharArray());
                    values.add(tempSubcolumnValue);
                }else if (i==2){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetAbsentPerc), Color. parseColor("#FF0000"));
                    tempSubcolumnValue.setLabel("Absent".toCharArray());
                    values.add(tempSubcolumnValue);
                }else  if (i==3){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetLeavePerc), Color. parseColor("#FF9800"));
                    tempSubcolumnValue.setLabel("Leave".toCharArray());
                    values.add(tempSubcolumnValue);
                }

            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }




        // All four slots hold the same instant, so every axis label is the current day's MM/dd.
        Date d[] = new Date[4];
        Date date = new Date(System.currentTimeMillis());
        for (int i = 0; i < d.length; i++) {

            d[i] = date;
        }
        // Walking i from 3 down to 0 gives axis values d.length-i of 1, 2, 3 and 4, in that order.
        for (int i = d.length - 1; i >=0; i--) {

            String dateLabel = new SimpleDateFormat("MM/dd").format((d[i]));
            axisValues.add(new AxisValue(d.length-i).setLabel(dateLabel));
        }

        data = new ColumnChartData(columns);
        if (hasAxes) {
            Axis axisX=new Axis(axisValues);
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName(" ");
                // Allows up to nine label characters; MM/dd needs five.
                axisX.setMaxLabelChars(9);
                axisY.setName(" ");
                axisX.setTextColor(Color.parseColor("#388163"));
                axisY.setTextColor(Color.parseColor("#388163"));

            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Viewport calculation makes the chart fit its visible range to the data each time data is
        // set.
        barchart_empstatus.setViewportCalculationEnabled(true);
        barchart_empstatus.setZoomType(ZoomType.HORIZONTAL);
        barchart_empstatus.setZoomEnabled(false);
        barchart_empstatus.setValueTouchEnabled(false);

        barchart_empstatus.setColumnChartData(data);

    }
    /**
     * Draws four single-value columns: total, present %, absent % and leave %. Each value's own
     * text is its label, and these labels appear only if hasLabels is true. No axes are set here.
     * An empty TotalNoOfEmp is drawn as 0; the percentages are normalised before this call.
     */
    private void Load_BarchartNew_Trying_Two(String GetTotalNoOfEmp,String GetPresentPerc,String GetAbsentPerc,String GetLeavePerc) {
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        List<AxisValue> axisValues = new ArrayList <AxisValue>();



        for (int i = 0; i < 4; i++) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < 1; ++j) {
                if (i==0){
                    // The label still uses the raw text, so an empty total is drawn at height 0
                    // with an empty label.
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetTotalNoOfEmp.equals("")?"0":GetTotalNoOfEmp),  Color. parseColor("#9370DB"));
                    tempSubcolumnValue.setLabel(GetTotalNoOfEmp.toCharArray());
                    values.add(tempSubcolumnValue);

                }else  if (i==1){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetPresentPerc),  Color. parseColor("#006400"));
                    tempSubcolumnValue.setLabel(GetPresentPerc.toCharArray());
                    values.add(tempSubcolumnValue);
                }else if (i==2){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetAbsentPerc), Color. parseColor("#FF0000"));
                    tempSubcolumnValue.setLabel(GetAbsentPerc.toCharArray());
                    values.add(tempSubcolumnValue);
                }else  if (i==3){
                    SubcolumnValue tempSubcolumnValue = new SubcolumnValue(Float.parseFloat(GetLeavePerc), Color. parseColor("#FF9800"));
                    tempSubcolumnValue.setLabel(GetLeavePerc.toCharArray());
                    values.add(tempSubcolumnValue);
                }

            }
            Column column = new Column(values);
            column.setHasLabels(this.hasLabels);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }


        data = new ColumnChartData(columns);


        // Touch and zoom are off, so the chart only displays. All four bars share one value scale,
        // so a total of 40 beside a present percentage of 85 makes the percentage the tallest bar.
        barchart_empstatus.setViewportCalculationEnabled(true);
        barchart_empstatus.setZoomEnabled(false);
        barchart_empstatus.setValueTouchEnabled(false);
        barchart_empstatus.setColumnChartData(data);

    }

    /**
     * Precondition: showDialog_ must have run first, because pDialog is only created there.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    private void showDialog_(String Message) {
        // Uses the context field, so onCreateView must have run first. Because the dialog is
        // cancelable, the back key can dismiss it.
        pDialog = new ProgressDialog(context);

        pDialog.setCancelable(true);
        pDialog.setIndeterminate(false);
        pDialog.setMessage(Message);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMax(100);

        pDialog.show();
    }
    /**
     * Uses the context field, while display_msg_to_user uses getActivity(); both need the fragment
     * to be attached.
     */
    private void displayMsg(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    public boolean CheckInternet() // check internet function
    {
        // getActivity() must be non-null here, so this works only while the fragment is attached,
        // as during onCreateView.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network. isConnectedOrConnecting also
        // accepts a link still being set up, so a request can still fail and reach the error
        // listener.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

    }
    public void display_msg_to_user(String msg_errro) {
        Toast.makeText(getActivity(), msg_errro, Toast.LENGTH_LONG).show();
    }
    /**
     * Receives cv_fromdate clicks registered in onCreateView. The switch lists no ids; the date
     * picker is opened by tv_from_date's own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
