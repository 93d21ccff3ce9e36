/*
 * Shows the details of one leave record whose fields arrive as intent extras, adding the leave
 * type name looked up in the local database by the record's head ID. onCreate binds the views,
 * reads the extras and runs the lookup before filling the views, because doViewSet reads both the
 * extras and LeaveType. The screen is left through its back button, which opens LPRecordsDetails,
 * or through the toolbar home action; the hardware back key does nothing.
 */
package com.dorranor.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.R;

public class LeaveSatusDetails extends AppCompatActivity {

    private Context context;
    private String LeaveDate = "";
    private String LeaveHeadID = "";
    private String FromDate = "";
    private String ToDate = "";
    private String NoOfDays = "";
    private String ReJoinDate = "";
    private String Remarks = "";
    private String Status = "";

    private TextView tv_satatus, tv_LeaveDate, tv_LeaveType, tv_FromDate,
            tv_ToDate, tv_NoOfDays, tv_ReJoinDate, tv_Remarks;
    String LeaveType;
    Button bt_back_leave_status;

    String noofdays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_satus_details);

        context = this;

        findViewId();
        GetBundle();
        doLeaveHeadID();
        doViewSet();


    }


    private void findViewId() {

        tv_FromDate = findViewById(R.id.tv_fromdate_status);
        tv_ToDate = findViewById(R.id.tv_todate_status);
        tv_LeaveType = findViewById(R.id.tv_leavetype_status);
        tv_NoOfDays = findViewById(R.id.tv_noofdays_status);
        tv_ReJoinDate = findViewById(R.id.tv_rejoindate_satatus);
        tv_Remarks = findViewById(R.id.tv_remarks_status);
        tv_satatus = findViewById(R.id.tv_satatus);
        bt_back_leave_status = findViewById(R.id.bt_back_leave_status);


        bt_back_leave_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts LPRecordsDetails anew and finishes this screen so it does not stay on the
                // back stack behind it.
                Intent ii = new Intent(context, LPRecordsDetails.class);
                startActivity(ii);
                finish();

            }
        });
    }

    private void GetBundle() {

        Bundle bundle = getIntent().getExtras();

        // With no extras at all, every field keeps its empty-string default.
        if (bundle != null) {

            LeaveDate = bundle.getString("LeaveDate");
            LeaveHeadID = bundle.getString("LeaveHeadID");
            FromDate = bundle.getString("FromDate");
            ToDate = bundle.getString("ToDate");
            NoOfDays = bundle.getString("NoOfDays");
            ReJoinDate = bundle.getString("ReJoinDate");
            Remarks = bundle.getString("Remarks");
            Status = bundle.getString("Status");


        }

        // noofdays holds the day count text that doViewSet splits on the decimal point.
        noofdays = NoOfDays.toString();

    }

    private void doViewSet() {

        tv_FromDate.setText(FromDate);
        tv_ToDate.setText(ToDate);
        tv_LeaveType.setText(LeaveType);
        tv_NoOfDays.setText(NoOfDays);
        tv_ReJoinDate.setText(ReJoinDate);
        tv_Remarks.setText(Remarks);
        tv_satatus.setText(Status);

        // show only the whole part of the day count
        String[] numbers = noofdays.split("\\.");
        // Splitting on a literal dot turns "4.5" into {"4","5"} and shows "4 days"; a count with
        // no dot such as "3" stays whole as "3 days". This replaces the raw count set earlier in
        // the method.
        tv_NoOfDays.setText(numbers[0] + " days");


    }

    private void doLeaveHeadID() {

        LocalDBAdpter leaveProcess = new LocalDBAdpter(LeaveSatusDetails.this);
        // Every returned row is read and LeaveType keeps the last one's leavetype; with no rows it
        // stays null and the type view shows nothing.
        Cursor c = leaveProcess.getLeaveType(LeaveHeadID);
        if (c.moveToFirst()) {
            do {

                LeaveType = c.getString(c.getColumnIndex("leavetype"));

            } while (c.moveToNext());
        }
        c.close();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up action closes the screen without starting LPRecordsDetails.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty so the hardware back key is swallowed; without the super call the activity stays
     * open.
     */
    @Override
    public void onBackPressed() {

    }
}
