/*
 * Shows one pending permission request, reusing ApprovelDetailAct's onCreate, extras reading and
 * SendApproval, and overriding only the view lookup and the display. It reads the same extras
 * keys, so the FromDate and ToDate extras fill the from-time and to-time views, and TotalDays is
 * shown in minutes.
 */
package com.dorranor.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.R;

/**
 * One permission request waiting for approval, opened from Approval_PermissionFrag with its extras.
 * Approve and Reject post it to InsertPermissionApproval / InsertPermissionApprovalReject; on "1"
 * the approvals host opens again with the list reloaded, as ApprovelDetailAct does for leave.
 */
public class PermissionApprovalAct extends ApprovelDetailAct {

    /**
     * This layout's own buttons; the parent's leave buttons and its leave-type and rejoining-date
     * views stay unassigned, because the parent's findViewId is replaced.
     */
    Button bt_approve_permission, bt_reject_permission, bt_back_perapp;

    @Override
    void findViewId() {
        setContentView(R.layout.activity_permission_approval);
        tv_EmployeeName = findViewById(R.id.tv_empname_perapp);
        tv_TransactionNo = findViewById(R.id.tv_transno_perapp);
        tv_FromDate = findViewById(R.id.tv_fromtime_perapp);
        tv_ToDate = findViewById(R.id.tv_totime_perapp);
        tv_TotalDays = findViewById(R.id.tv_totaltime_perapp);
        tv_Remarks = findViewById(R.id.tv_remarks_perapp);
        bt_approve_permission = findViewById(R.id.bt_approve_permission);
        bt_reject_permission = findViewById(R.id.bt_reject_permission);
        bt_back_perapp = findViewById(R.id.bt_back_perapp);

        bt_approve_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendApproval(new ServiceURL().GetPermissionApprovalUrl(), "Permission request approved");
            }
        });
        bt_reject_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendApproval(new ServiceURL().GetPermissionRejectUrl(), "Permission request rejected");
            }
        });
        bt_back_perapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ApprovalsAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Overridden together with findViewId, so the views this layout lacks, leave type and
     * rejoining date, are never touched.
     */
    @Override
    void doViewSet() {
        tv_EmployeeName.setText(EmployeeName);
        tv_TransactionNo.setText(TransactionNo);
        tv_FromDate.setText(FromDate);
        tv_ToDate.setText(ToDate);
        // For example, TotalDays "45" reads "45 minutes".
        tv_TotalDays.setText(TotalDays + " minutes");
        tv_Remarks.setText(Remarks);
    }
}
