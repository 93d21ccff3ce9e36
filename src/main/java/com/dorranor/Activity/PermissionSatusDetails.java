/*
 * Read-only view of one of the employee's own permission requests, filled from the intent extras.
 * onCreate sets the layout, finds the views and wires the back button, copies the extras into the
 * string fields, then writes them to the views; the display step needs both earlier steps. The
 * screen's back button starts a new LPRecordsDetails.
 */
package com.dorranor.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorranor.R;

/**
 * Shows one permission request that PermissionStatusAdapter opens, as LeaveSatusDetails does for
 * leave. The back button returns to LPRecordsDetails.
 */
public class PermissionSatusDetails extends AppCompatActivity {

    private Context context;
    /**
     * Empty defaults, kept when the screen is opened without extras.
     */
    private String AppliedDate = "";
    private String FromTime = "";
    private String ToTime = "";
    private String TotalHours = "";
    private String Remarks = "";
    private String Status = "";

    private TextView tv_AppliedDate, tv_FromTime, tv_ToTime, tv_TotalHours, tv_Remarks, tv_satatus;
    Button bt_back_permission_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_satus_details);

        context = this;

        findViewId();
        GetBundle();
        doViewSet();
    }

    private void findViewId() {

        tv_AppliedDate = findViewById(R.id.tv_applieddate_pstatus);
        tv_FromTime = findViewById(R.id.tv_fromtime_pstatus);
        tv_ToTime = findViewById(R.id.tv_totime_pstatus);
        tv_TotalHours = findViewById(R.id.tv_totalhours_pstatus);
        tv_Remarks = findViewById(R.id.tv_remarks_pstatus);
        tv_satatus = findViewById(R.id.tv_status_pstatus);
        bt_back_permission_status = findViewById(R.id.bt_back_permission_status);

        bt_back_permission_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a fresh LPRecordsDetails, so its tabs are built again, and closes this
                // screen.
                Intent ii = new Intent(context, LPRecordsDetails.class);
                startActivity(ii);
                finish();

            }
        });
    }

    private void GetBundle() {

        Bundle bundle = getIntent().getExtras();

        // An absent key leaves its field null, since getString returns null for a missing mapping.
        if (bundle != null) {

            AppliedDate = bundle.getString("AppliedDate");
            FromTime = bundle.getString("FromTime");
            ToTime = bundle.getString("ToTime");
            TotalHours = bundle.getString("TotalHours");
            Remarks = bundle.getString("Remarks");
            Status = bundle.getString("Status");
        }
    }

    private void doViewSet() {

        tv_AppliedDate.setText(AppliedDate);
        tv_FromTime.setText(FromTime);
        tv_ToTime.setText(ToTime);
        // TotalHours holds the span in minutes, as PermissionRequestAct sends it.
        tv_TotalHours.setText(TotalHours + " minutes");
        tv_Remarks.setText(Remarks);
        // Status is shown exactly as sent, with no mapping to other text.
        tv_satatus.setText(Status);
    }

    /**
     * Left empty so the system back key does nothing; only the screen's button leaves.
     */
    @Override
    public void onBackPressed() {

    }
}
