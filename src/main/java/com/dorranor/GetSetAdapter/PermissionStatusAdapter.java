/*
 * Lists permission requests with from time, to time, remarks, status and applied date. The rows
 * are built from LeaveStatusList items through their permission-specific getters rather than the
 * leave getters. An "Open" status is shown as "Approval Pending". Tapping a row opens
 * PermissionSatusDetails with the request's fields as extras, and the host activity stays on the
 * back stack. The constructor's list is held by reference for both the count and the binding.
 */
package com.dorranor.GetSetAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranor.Activity.PermissionSatusDetails;
import com.dorranor.GetSetList.LeaveStatusList;
import com.dorranor.R;

import java.util.Collections;
import java.util.List;

public class PermissionStatusAdapter extends RecyclerView.Adapter<PermissionStatusAdapter.MyHolder>{
    /**
     * The empty default is replaced by the constructor's list. Passing null there would make
     * getItemCount throw.
     */
    List<LeaveStatusList> leaveStatusLists= Collections.emptyList();
    LeaveStatusList current;
    int  currentPos=0;
    Resources res;
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
String diff;
String timeq;
    /**
     * inflater is not set here. onCreateViewHolder uses the parent's context instead.
     */
    public PermissionStatusAdapter(List<LeaveStatusList> leaveStatusLists, Context context, Activity activity){
        this.activity=activity;
        this.context=context;
        this.leaveStatusLists=leaveStatusLists;
    }
    //=============================================================//
    //  ON CREATE VIEW HOLDER FOR CREATEING AND INFLATING ROW VIEW //
    //=============================================================//
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.permission_view,viewGroup,false);
        return new MyHolder(view);
    }

    //=============================================================//
    //BIND DATA TO TEXT VIEW
    //=============================================================//
    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {
        // Declared final so the click listener can capture this row's item.
        final LeaveStatusList item=leaveStatusLists.get(position);

        // The from_date and to_date views show the permission's from and to times.
        myHolder.from_date.setText(": "+item.getFromTime_per());
        myHolder.to_date.setText(": "+item.getToTime_per());
        myHolder.remarks.setText(": "+item.getRemarks_permissin());


        // A null permission status makes this equals call throw a NullPointerException.
        if(item.getStatus_Permission().equals("Open")) {


            myHolder.status.setText(": Approval Pending");
        } else {
            myHolder.status.setText(": " + item.getStatus_Permission());
        }

        myHolder.tv_applieddate_per.setText(": "+item.getAppliedDate_per());



                // The listener is set on every bind, so a recycled holder opens the details for
                // the item it now shows.
                myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, PermissionSatusDetails.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("AppliedDate",item.getAppliedDate_per());
                        intent.putExtra("FromTime",item.getFromTime_per());
                        intent.putExtra("ToTime",item.getToTime_per());
                        // The total hours is sent only to the detail screen and is not shown in
                        // the row.
                        intent.putExtra("TotalHours",item.getTotalHours_per());
                        intent.putExtra("Remarks",item.getRemarks_permissin());
                        intent.putExtra("Status",item.getStatus_Permission());
                        // The host is not finished, so Back returns to this list.
                        context.startActivity(intent);
                    }
                });

    }

    @Override
    public int getItemCount() {

        // An empty list gives zero rows.
        return leaveStatusLists.size();
    }

    //========================================================//
    //initialize the layout for row layout
    //=======================================================//
    class MyHolder extends RecyclerView.ViewHolder{
        TextView from_date,to_date,remarks,status,tv_applieddate_per;

        LinearLayout ll_status, linearLayout;
        public MyHolder(View view) {
            super(view);

            // These ids carry the _per suffix and must match the ids in the permission_view
            // layout.
            linearLayout=view.findViewById(R.id.linearSTATUS_per);
            from_date=view.findViewById(R.id.tv_fromdate_per);
            to_date=view.findViewById(R.id.tv_todate_per);
            remarks=view.findViewById(R.id.tv_remarks_per);
            status=view.findViewById(R.id.tv_Status_per);
            tv_applieddate_per=view.findViewById(R.id.tv_applieddate_per);


        }
    }


}
