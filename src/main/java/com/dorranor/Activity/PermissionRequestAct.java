/*
 * Runs a form that asks for time off within one day: a date from today to seven days ahead, a from
 * time, a to time and a reason, posted as JSON. InitUI fills the date and both time fields with
 * the opening moment and wires up the pickers. An accepted to time makes calEndvaliation and
 * timecal fill the total span and a minute count, and the Send handler caps that span at two
 * hours. Send then runs submit_save (reason and confirm dialog), ValidateAndSend (to-time checks),
 * sendIfOnline (network check), permissionjson (body) and permission_request (Volley POST). These
 * steps pass data through fields, not parameters: day, fromtime1, to_time, startTime, endTime,
 * diffHours, diffMinutes and calminutes each keep their last value until something replaces them.
 */
package com.dorranor.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.dorranor.New.MyVolleySingleton;
import com.dorranor.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the Send button and both time cards in one onClick, keyed by view id; the
 * date text and the back button have their own anonymous listeners.
 */
public class PermissionRequestAct extends AppCompatActivity implements View.OnClickListener {


    /**
     * Reason box; submit_save trims its text and sends it as Remarks.
     */
    EditText editText;
    public String time;
    public Context context;
    String openingTime;
    /**
     * Opened on the "mypref" file; permissionjson reads the user and organisation ids from it, and
     * the pickers write their picks into it.
     */
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    /**
     * Key of the stored user id, sent as UserID.
     */
    public static final String user = "userid";
    public static final String EmployeeID = "employee_id";
    public static final String Reason = "reason";
    public static final String From_Date="from_date";
    public static final String From_time = "from_time";
    public static final String TO_time="to_time";
    /**
     * An empty text here is the Send handler's sign that no valid span exists yet: each time
     * picker clears it, and only an accepted to time fills it again.
     */
    TextView tv_totaltime_preq;
    Button bt_prerequest;
    CardView cv_fromdate_preq;
    CardView cv_fromtime_preq;
    CardView cv_totime_preq;
    CardView cv_tottime_preq;
    TextView tv_fromdate_preq;
    TextView tv_fromtime_preq;
    TextView tv_totime_preq;
    /**
     * Whole hours and leftover minutes of the span as decimal strings, written by calEndvaliation
     * and parsed by the Send handler; diffMinutes is "0" whenever diffHours is "0".
     */
    String diffHours="";
    String diffMinutes="";
    /**
     * Set once, when the activity is constructed; the first date text, openingTime and the string
     * the date dialog saves all come from this instant, not from the clock when they are used.
     */
    long date = System.currentTimeMillis();
    RelativeLayout relativeLayout;
    LocalDBAdpter localDBAdpter;
    Spinner spinner;
    Snackbar snackbar;
    /**
     * Times of day from getMillis for the shown from and to times; the to-time picker sets them
     * and ValidateAndSend compares them again.
     */
    long startTime;
    long endTime;
    String current;
    String previous;
    long currentTime;
    /**
     * Working calendar shared by fromtime and the from-time picker.
     */
    Calendar datetime1;
    /** The day picked in the date dialog, today until then; the time pickers set their times on it. */
    Calendar day = Calendar.getInstance();
    /**
     * From time as "yyyy-MM-dd HH:mm"; permissionjson sends only its time part, after AppliedDate.
     */
    public String fromtime1;
    public static final String fromtime = "fromtime";
    String nowtime;
    Button bt_back_premreq;
    public static final String fromdate="fromdate";
    String SelectedDate = "";
    String reason;
    String diff;
    /**
     * Span in whole minutes as a string, sent under the TotalHours key.
     */
    String calminutes;
    String differnt;
    /**
     * To time as "yyyy-MM-dd HH:mm", set only when a to time is accepted.
     */
    public String to_time;
    /**
     * Starting position of the date dialog, read from the clock each time it opens.
     */
    int mYear;
    int mMonth;
    int mDay;
    int mHour;
    int mMinute;
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_permission_request );
        context = this;
        localDBAdpter = new LocalDBAdpter( this );
        // InitUI has to run after setContentView, because it looks up views in that layout.
        InitUI();
    }

    private void InitUI() {
        cv_fromdate_preq = findViewById( R.id.card_date_from );
        cv_fromtime_preq = findViewById( R.id.card_time_from );
        cv_totime_preq = findViewById( R.id.card_time_to );
        cv_tottime_preq = findViewById( R.id.card_total_time );
        editText = findViewById( R.id.edit_permission );
        bt_prerequest = findViewById( R.id.button_send );
        tv_fromdate_preq = findViewById( R.id.date_from );
        tv_fromtime_preq = findViewById( R.id.text_time_from );
        tv_totime_preq = findViewById( R.id.text_time_to );
        tv_totaltime_preq = findViewById( R.id.text_total_time );
        bt_back_premreq = findViewById( R.id.bt_back_premreq );
        // Zero-padded "dd-MM-yyyy" (day 5 of the third month shows as "05-03-" plus the year);
        // permissionjson parses this same pattern back.
        String date_n = new SimpleDateFormat( "dd-MM-yyyy" ).format( new Date( date ) );
        sharedpreferences = getSharedPreferences( mypreference, MODE_PRIVATE );
        // openingTime is the time the screen opened. It starts in both time fields, and
        // ValidateAndSend compares the to time against it.
        openingTime = new SimpleDateFormat( "hh:mm aa" ).format( date );
        // Seeds fromtime1 with the current minute, so a request whose from time was never picked
        // still sends the opening time as FromTime.
        fromtime();
        tv_fromdate_preq.setText( date_n );
        tv_fromtime_preq.setText( openingTime );
        // Both time fields start out equal, so ValidateAndSend refuses to send until an accepted
        // to time replaces the opening text.
        tv_totime_preq.setText( openingTime );
        cv_fromtime_preq.setOnClickListener( this );
        cv_totime_preq.setOnClickListener( this );
        bt_prerequest.setOnClickListener( this );
        // Only the date text view opens the date dialog; cv_fromdate_preq and cv_tottime_preq get
        // no listener.
        tv_fromdate_preq.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                FromDateClickEvent();
            }
        } );
        bt_back_premreq.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                // Opens the attendance home screen and finishes this one, so any picks made here
                // are dropped.
                Intent intent = new Intent( context, AttendanceHomeAct.class );
                startActivity( intent );
                finish();
            }
        } );
    }

    /**
     * Opens a date dialog on today that limits the choice to today through seven days ahead; an
     * accepted day becomes the date text and the day field.
     */
    private void FromDateClickEvent() {
        try {
            final Calendar c = Calendar.getInstance();
            mYear = c.get( Calendar.YEAR );
            mMonth = c.get( Calendar.MONTH );
            mDay = c.get( Calendar.DAY_OF_MONTH );
            datePickerDialog = new DatePickerDialog( context,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet( DatePicker view, int year,
                                               int monthOfYear, int dayOfMonth ) {
                            // Starts from the current instant and replaces only the year, month
                            // and day, so the calendar keeps the current time of day.
                            Calendar is_calendar=Calendar.getInstance();
                            is_calendar.set(Calendar.YEAR,year);
                            is_calendar.set(Calendar.MONTH,monthOfYear);
                            is_calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                            // Built without zero padding, for example day 5 of month index 2 gives
                            // "5-3-" plus the year.
                            String From_dATE =dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                            String date_n = new SimpleDateFormat("dd-MM-yyyy").format(new Date(date));
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString(current, date_n);
                            editor.putString( fromdate, From_dATE);
                            editor.commit();
                            String current = sharedpreferences.getString( "current", "" );
                            String fromdate = sharedpreferences.getString( "fromdate", "" );
                            try {
                                currentTime = getMillis( current );
                                startTime = getMillis( fromdate );
                                if (startTime >= currentTime)
                                {
                                    // The shown date is unpadded here, but "dd-MM-yyyy" still
                                    // parses it in permissionjson, because SimpleDateFormat
                                    // ignores the letter count for numbers followed by a
                                    // separator.
                                    tv_fromdate_preq.setText( dayOfMonth + "-"
                                            + (monthOfYear + 1) + "-" + year );
                                    // Only an accepted date moves day; both time pickers take
                                    // their year, month and day from it.
                                    day = is_calendar;
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid Date", Toast.LENGTH_LONG);
                                    toast.show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, mYear, mMonth, mDay );
            // c is reused after it set the dialog's starting date: moved seven days ahead, it
            // becomes the last selectable day.
            c.add(Calendar.DATE, 7);
            long maxDate = c.getTimeInMillis();
            // The minimum is one second before now, so earlier days are disabled while today stays
            // in range.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.getDatePicker().setMaxDate(maxDate);
            datePickerDialog.show();
        } catch (Exception e) {
        }
    }
    private void fromtime()
    {
        // Runs once, from InitUI; the setting of the hour, minute and AM/PM below leaves the
        // current time in place, so fromtime1 becomes the opening minute.
        final Calendar c = Calendar.getInstance();
        mHour = c.get( Calendar.HOUR );
        mMinute = c.get( Calendar.MINUTE );
        long date1 = System.currentTimeMillis();
        datetime1 = Calendar.getInstance();
        datetime1.setTimeInMillis( date1 );
        SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm" );
        // mHour is on the 12-hour clock, so it is set together with the current AM/PM
        datetime1.set( Calendar.HOUR, mHour );
        datetime1.set( Calendar.MINUTE, mMinute );
        datetime1.set( Calendar.AM_PM, datetime1.get( Calendar.AM_PM ) );
        SimpleDateFormat ampmFormat = new SimpleDateFormat( "hh:mm a" );
        String str1 = ampmFormat.format( datetime1.getTime() );
        SimpleDateFormat date_format3 = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        fromtime1 = date_format3.format( datetime1.getTime() );
    }

    /**
     * Dispatches on the view id: Send checks the span, and each time card opens its own 12-hour
     * time picker.
     */
    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.button_send:
                try {
                    // The total is empty until an accepted to time, and it empties again whenever
                    // either picker opens, so a stale span cannot be sent.
                    if (tv_totaltime_preq.getText().length()==0)
                    {
                        Toast toast=Toast.makeText(getApplicationContext(),"Please enter the valid time",Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else if (Integer.parseInt(diffHours)<=2)
                    {
                        // Exactly two hours passes: diffHours "2" with diffMinutes "0" goes on to
                        // submit_save.
                        if (Integer.parseInt(diffHours)==2&&Integer.parseInt(diffMinutes)==0)
                        {

                            submit_save();
                        }
                        else if (Integer.parseInt(diffHours)==2&&Integer.parseInt(diffMinutes)!=0)
                        {
                            Toast toast=Toast.makeText(getApplicationContext(),"Enter valid permission hours",Toast.LENGTH_LONG);
                            toast.show();
                        }
                       else  if (Integer.parseInt(diffHours)<2) {

                            submit_save();
                        }
                        else
                        {
                            Toast toast=Toast.makeText(getApplicationContext(),"Enter valid permission hours",Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                         else
                        {
                            // Three or more whole hours lands here.
                            Toast toast=Toast.makeText(getApplicationContext(),"Your permission hours exceeds 2 hours",Toast.LENGTH_LONG);
                            toast.show();
                        }

                } catch (Exception e) {

                }
                // Any exception, such as a NumberFormatException from diffHours, is swallowed, so
                // the click then does nothing.
                break;
            case R.id.card_time_from:
                try {
                    // Clearing the total means Send refuses until a to time is picked again after
                    // this from time.
                    tv_totaltime_preq.setText("");
                    final Calendar c = Calendar.getInstance();
                    mHour = c.get( Calendar.HOUR );
                    mMinute = c.get( Calendar.MINUTE );
                    // Opens on the current hour and minute in 12-hour mode; c stays as the instant
                    // the dialog opened, for the check in the callback.
                    TimePickerDialog mTimePicker = new TimePickerDialog( context, new TimePickerDialog.OnTimeSetListener() {
                        public SimpleDateFormat startTimeFormat;
                        @Override
                        public void onTimeSet( TimePicker timePicker, int hour, int minute )
                        {
                            time = String.valueOf( hour ) + ":" + String.valueOf( minute );
                            new Intent().putExtra( "TIME", time );
                            final long date1 = System.currentTimeMillis();
                            datetime1 = Calendar.getInstance();
                            datetime1.setTimeInMillis(date1);
                            // The picked day comes from day; the hour and minute come from the
                            // dialog, and the seconds are those of the moment the callback runs.
                            datetime1.set( day.get( Calendar.YEAR ), day.get( Calendar.MONTH ), day.get( Calendar.DAY_OF_MONTH ) );
                            SimpleDateFormat timeformat = new SimpleDateFormat( "HH:mm" );
                            datetime1.set( Calendar.HOUR_OF_DAY, hour );
                            datetime1.set( Calendar.MINUTE, minute );
                            datetime1.set( Calendar.AM_PM, datetime1.get( Calendar.AM_PM ) );
                            SimpleDateFormat ampmFormat = new SimpleDateFormat( "hh:mm a" );
                            String str1 = ampmFormat.format( datetime1.getTime() );
                            SimpleDateFormat date_format3 = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
                            // On the picked day, accepted only if later than the instant the picker
                            // opened; earlier choices show a toast and leave the from time unchanged.
                            if(datetime1.getTimeInMillis() > c.getTimeInMillis()) {
                                fromtime1 = date_format3.format( datetime1.getTime() );
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                // Saved under "fromtime"; the to-time picker reads the shown from time.
                                editor.putString( fromtime, String.valueOf( str1 ) );
                                editor.commit();
                                // Only the displayed from time and fromtime1 change; startTime and
                                // endTime are recomputed only when a to time is picked next.
                                tv_fromtime_preq.setText( startTimeFormat().format( datetime1.getTime() ) );
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Your Time is Invlaid", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        public SimpleDateFormat startTimeFormat() {
                            return startTimeFormat = new SimpleDateFormat( "hh:mm a" );
                        }
                    }, c.get( Calendar.HOUR_OF_DAY ), c.get( Calendar.MINUTE ), false);
                    mTimePicker.setTitle( "Set Time" );
                    mTimePicker.show();
                } catch (Exception e) {
                }
                break;
            case R.id.card_time_to:
                try {
                    // Cleared so Send stays blocked unless this pick is accepted and
                    // calEndvaliation refills it.
                    tv_totaltime_preq.setText("");
                    final Calendar c = Calendar.getInstance();
                    mHour = c.get( Calendar.HOUR );
                    mMinute = c.get( Calendar.MINUTE );
                    TimePickerDialog mTimePicker1 = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        public SimpleDateFormat startTimeFormat;
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            Calendar calNow = Calendar.getInstance();
                            // Cloning keeps the current seconds; the date becomes the picked day and
                            // the hour and minute the chosen ones.
                            Calendar calSet = (Calendar) (calNow.clone());
                            // Same building as the from picker: the picked day, then the chosen
                            // 24-hour hour and minute, with seconds taken from the clone.
                            calSet.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                            calSet.set(Calendar.HOUR_OF_DAY, hour);
                            calSet.set(Calendar.MINUTE, minute);
                            SimpleDateFormat toTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // to_time is the picked day with the chosen time, for example "…-…
                            // 14:30", and is sent as ToTime.
                            final String currentDateandTime = toTimeFormat.format(calSet.getTime());
                            to_time = currentDateandTime;
                            // c is the instant this dialog opened, reformatted here to the same
                            // "hh:mm a" text.
                            current = new SimpleDateFormat("hh:mm a").format(c.getTime());
                            // Reads the "hh:mm a" from time the screen shows.
                            previous = tv_fromtime_preq.getText().toString();
                            nowtime = new SimpleDateFormat("hh:mm a").format(calSet.getTime());
                            // getMillis parses "hh:mm a" text, so these values are times of day on
                            // the epoch date and the dates in the fields play no part.
                            currentTime = getMillis(current);
                            startTime = getMillis(previous);
                            endTime = getMillis(nowtime);
                            // The to time must be later than the shown from time, by time of day
                            // only, so a span that crosses midnight (11:00 PM to 12:30 AM) is
                            // refused; and, on the picked day, later than the minute the picker
                            // opened.
                            if ((endTime > startTime) && (currentDateandTime.compareTo(toTimeFormat.format(c.getTime())) > 0)) {
                                tv_totime_preq.setText(startTimeFormat().format(calSet.getTime()));
                                tv_totime_preq.setError(null);
                                // Fills the total, diffHours, diffMinutes and calminutes from the
                                // two shown times.
                                calEndvaliation();
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Your Time is Invlaid", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                        public SimpleDateFormat startTimeFormat() {
                            return startTimeFormat = new SimpleDateFormat("hh:mm a");
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                    mTimePicker1.setTitle("Set Time");
                    mTimePicker1.show();
                } catch (Exception e)
                {

                }
        }
        }

    /**
     * Stops with a toast on a blank or whitespace-only reason; otherwise it asks for confirmation,
     * and only "Yes" goes on to ValidateAndSend.
     */
    private void submit_save() {
        // Trimmed, so a reason of spaces counts as empty, and the trimmed text is what
        // permissionjson sends.
        reason = editText.getText().toString().trim();
        if(reason.isEmpty())
        {
            Toast toast = Toast.makeText(getApplicationContext(), "Enter the Reason", Toast.LENGTH_LONG);
            toast.show();
        }
        else if(!reason.isEmpty())
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder( PermissionRequestAct.this );
            // Not cancelable, so the dialog closes only through Yes or No.
            builder.setMessage( "Confirm to send Permission" )
                    .setCancelable( false )
                    .setPositiveButton( "Yes", new
                            DialogInterface.OnClickListener() {
                                public void onClick( DialogInterface dialog, int id )
                                {
                                    if(editText.length()==0) {
                                        Toast toast = Toast.makeText(getApplicationContext(), "Enter the Reason", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    else {
                                        ValidateAndSend();

                                    }
                                }

                            } )
                    .setNegativeButton( "No", new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int id )
                        {
                            dialog.cancel();
                            // The hint shows only while the box is empty; the typed reason stays.
                            editText.setHint("Reason for applying permission");
                        }
                    } );
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Reparses the shown from and to times with "hh:mm a" and turns their absolute difference into
     * the total text plus diffHours and diffMinutes; a parse failure is only logged and leaves the
     * total empty.
     */
    private void calEndvaliation()
    {

        String string1 = tv_fromtime_preq.getText().toString();
        String string2 = tv_totime_preq.getText().toString();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            Calendar cal = Calendar.getInstance();
            String currentDate = sdf.format(cal.getTime());
            Date startDate = sdf.parse(string1);
            Date endDate = sdf.parse(string2);

            long dateDiff = Math.abs(startDate.getTime() - endDate.getTime() );
            // getTime() returns the milliseconds of this Date.
            Log.v( "Data1", "" + (startDate.getTime()) );
            Log.v( "Data2", "" + (endDate.getTime()) );

            // For example, 10:15 AM to 12:05 PM is 6,600,000 ms, so HH is 1 and MM is 50, giving
            // "1 hours and 50 minutes".
            int HH = (int) (dateDiff/(60 * 60 * 1000));
            int MM = (int) (dateDiff / (60 * 1000)) % 60;
            differnt=String.valueOf(HH + "." + MM);


            // Under one hour, both diff strings are "0", which the Send handler accepts as under
            // two hours; the text shows the minutes, for example "40  minutes".
            if (HH==0) {
                diff = MM+"  minutes";
                diffHours = String.valueOf( 0 );
                diffMinutes = String.valueOf( 0 );
            }
               else if (MM==0) {
                diff = HH+ " hours";
                diffHours = String.valueOf(HH);
                diffMinutes = String.valueOf( 0 );
            }
            else {
                diff = HH+ " hours and " +MM+" minutes";
                diffHours = String.valueOf(HH);
                diffMinutes = String.valueOf(MM);
            }
                timecal();
                // Set last, so if anything above throws, the total stays empty and Send keeps
                // refusing.
                tv_totaltime_preq.setText(diff);
        }
        catch (Exception e)
        {
            Log.e("error", " ");
        }


    }

    /**
     * Computes the span between the shown times as a count of minutes and stores it in calminutes;
     * it is called from calEndvaliation after the hour and minute split.
     */
    private void timecal() {


    String string1 = tv_fromtime_preq.getText().toString();
    String string2 = tv_totime_preq.getText().toString();

    SimpleDateFormat parser = new SimpleDateFormat("hh:mm a");
    try {
        Date startDate = parser.parse(string1);
        Date endDate = parser.parse(string2);

        // For 10:15 AM to 12:05 PM this is 6,600,000 ms, and calminutes becomes "110".
        long dateDiff = Math.abs( startDate.getTime() - endDate.getTime() );

        // getTime() returns the milliseconds of this Date.
        Log.v( "Data1", "" + (startDate.getTime()) );
        Log.v( "Data2", "" + (endDate.getTime()) );

        // total difference in whole minutes
        calminutes = "" + (int) (dateDiff / 1000) / 60;
    }
    catch (ParseException e)
    {
        e.printStackTrace();
    }
}


private void endtimecal() {

    String string1 = tv_fromtime_preq.getText().toString();
    String string2 = tv_totime_preq.getText().toString();

    SimpleDateFormat parser = new SimpleDateFormat("hh:mm a");
    try {
        Date startDate = parser.parse(string1);
        Date endDate = parser.parse(string2);
        if(startDate.after(endDate)){
            Toast toast=Toast.makeText(getApplicationContext(),"ok",Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {
           Toast toast= Toast.makeText(getApplicationContext(), "fail", Toast.LENGTH_LONG);
            toast.show();
        }
    }
    catch (ParseException e)
    {
        e.printStackTrace();
    }
}

    /**
     * Last checks before sending, all on the to time; a failing check marks the to-time field with
     * an error instead of showing a toast, and the method returns true in every case.
     */
    public boolean ValidateAndSend() {

        // The opening text and the shown times share the "hh:mm a" output, so a to time still at
        // the minute the screen opened is refused.
        if(tv_totime_preq.getText().toString().trim().equalsIgnoreCase(openingTime))
        {

            tv_totime_preq.setError("Invalid");
        }
        else if (tv_totime_preq.getText().toString().trim().equals(tv_fromtime_preq.getText().toString().trim()))
        {

            tv_totime_preq.setError("Invalid Time");
        }
        else if (startTime > endTime) {

            tv_totime_preq.setError("Invalid Time");
        }
         else {
            tv_totime_preq.setError(null);
            // Only this branch sends, and only if sendIfOnline finds a connected network.
            sendIfOnline();
        }
        return true;

    }
    /**
     * Parses "hh:mm a" text into milliseconds for that time of day on the epoch date in the
     * default time zone; text that does not match, including an empty string, prints a stack trace
     * and returns 0.
     */
    private long getMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            long millis = sdf.parse(date).getTime();
            System.out.println("Date in milli :: " + millis);
            return millis;
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Builds {"PermissionDetails":[{...}]} with one object holding the user and organisation ids,
     * the applied date, the from and to times, the minute total and the reason.
     */
    public JSONObject permissionjson() throws JSONException {
// Create the outer JSONObject
        JSONObject jsonvalues = new JSONObject();
// Create the inner JSONArray
        JSONArray permission_value = new JSONArray();

        try {
            String FromDate = tv_fromdate_preq.getText().toString();
            // Turns the shown "dd-MM-yyyy" date into "yyyy-MM-dd" for AppliedDate.
            DateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = originalFormat.parse(FromDate);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

            String date_n = targetFormat.format(date);
            String FromTime = tv_fromtime_preq.getText().toString();
            String Remarks = reason;


            // Each id falls back to an empty string when its key was never stored in the
            // preferences.
            String USERID = sharedpreferences.getString(user, "");
            String EMPLOYEEID = sharedpreferences.getString("EmployeeID", "");
            String REASON = Remarks;
            String ContractID = sharedpreferences.getString("ContractID", "");
            String LocalityID = sharedpreferences.getString("LocalityID", "");
            String DepartmentID = sharedpreferences.getString("DepartmentID", "");
            String DesignationID = sharedpreferences.getString("DesignationID", "");
            JSONObject object = new JSONObject();
            object.put("UserID", USERID);
            object.put("EmployeeID", EMPLOYEEID);
            object.put("AppliedDate", date_n);

            // FromTime and ToTime are "yyyy-MM-dd HH:mm": the time of day picked, on AppliedDate,
            // whether the date was picked before or after the times.
            object.put("FromTime", date_n + fromtime1.substring(10));

            // substring(10) keeps " HH:mm" with its leading space, so the result has the form of
            // date_n followed by " 14:30".
            object.put("ToTime", date_n + to_time.substring(10));
            // calminutes holds minutes, for example "110" for 1 h 50 m.
            object.put("TotalHours", calminutes);
            object.put("Remarks", REASON);
            object.put("ContractID", ContractID);
            object.put("LocalityID", LocalityID);
            object.put("DepartmentID", DepartmentID);
            object.put("DesignationID", DesignationID);

            permission_value.put( object );

            jsonvalues.put("PermissionDetails", permission_value);


            Log.i("object", jsonvalues.toString());
        }
        catch (Exception e)
        {
            // On any failure the returned object may lack PermissionDetails, and sendIfOnline still
            // sends it.
            Toast toast=Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG);
            toast.show();
        }
        return jsonvalues;
    }

    public void permission_request(String url, final String jsonBody) {
        // Not cancelable and shown before the request is queued; both the response and the error
        // listeners dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog( this );
        progressDialog.setCancelable( false );
        progressDialog.setMessage( "Please wait...." );
        progressDialog.show();
        try {
            StringRequest stringRequest = new StringRequest( Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            Log.i( "Permission", response );
                            final String PRequest = String.valueOf( 1 );

                            // Success is a response body that is exactly "1"; anything else,
                            // including "1" with surrounding whitespace, counts as a failure.
                            if (response.equals(PRequest))

                            {
                               Toast toast = Toast.makeText(getApplicationContext(), "Your request has been sent for approval ", Toast.LENGTH_LONG);
                               toast.show();
                               // Only a saved request blanks the reason; a failure keeps the user's text.
                               editText.setText(" ");
                               Intent intent = new Intent(context, AttendanceHomeAct.class);
                               startActivity(intent);
                               // Finishing after starting the home screen takes this form off the
                               // back stack.
                               finish();

                            }

                             if (!response.equals(PRequest))
                            {
                                Toast toast=Toast.makeText(getApplicationContext(),"request not sent",Toast.LENGTH_LONG);
                                toast.show();
                            }


                    }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Each Volley error subtype gets its own message in the toast; a type not
                    // listed here shows the generic text.
                    progressDialog.dismiss();
                    String message = null;
                    if (volleyError instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    }
                    else if (volleyError instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    }
                    else if (volleyError instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    }
                    else if (volleyError instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    }
                    else if (volleyError instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    }
                    else if (volleyError instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }else {
                        message = "Unknow Error";
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }) {
                // Sends the JSON text as UTF-8 bytes; a null body sends no bytes, and an encoding
                // failure is logged and also sends no body.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return jsonBody == null ? null : jsonBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The returned map is the whole header set for this request, with only the
                    // Accept header in it.
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body JSON, matching the text permissionjson produced.
                    return "application/json; charset=utf-8";
                }
            };
            // The request goes through the app's shared Volley singleton instead of a queue made
            // here.
            MyVolleySingleton.getMyVolleySingletonInstance( context ).addRequestQueue( stringRequest );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Checks the active network first; only when it is connected does it build the body and post
     * it to the URL that ServiceURL supplies.
     */
    public void sendIfOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means no active network, so the toast branch runs.
            if (netInfo != null && netInfo.isConnected()) {
                JSONObject Json = permissionjson();
                permission_request( new ServiceURL().GetPermissionReq(), Json.toString() );
            } else {

                Toast.makeText( getApplicationContext(), "No Internet Connection ", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up or home item goes to the attendance home screen and finishes this one, the
            // same as the screen's back button.
            case android.R.id.home:
                startActivity(new Intent(context, AttendanceHomeAct.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body means the system back key neither closes nor leaves the form; the back button
     * and the up item are the ways out.
     */
    @Override
    public void onBackPressed(){
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Date dialog fragment whose range runs from three days before today to three days after, and
     * whose pick is written into the date_from view of its activity in US medium format.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it.
            DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                    AlertDialog.THEME_HOLO_LIGHT, this, year, month, day);
            // c moves three days ahead for the maximum, then six days back, so the minimum is
            // three days before today.
            c.add(Calendar.DATE, 3);
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
            c.add(Calendar.DATE, -6);
            dpd.getDatePicker().setMinDate(c.getTimeInMillis());
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            TextView tv_from_date = getActivity().findViewById(R.id.date_from);
            Calendar cal = Calendar.getInstance();
            // Zeroing the calendar first clears the milliseconds, so the chosen date is exactly
            // midnight of that day.
            cal.setTimeInMillis(0);
            cal.set(year, month, day, 0, 0, 0);
            Date chosenDate = cal.getTime();
            // US medium format gives text like "Mar 5," followed by the year, with month names in
            // English whatever the device locale.
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String formDate = df_medium_us.format(chosenDate);
            tv_from_date.setText(formDate);
        }
    }
}
