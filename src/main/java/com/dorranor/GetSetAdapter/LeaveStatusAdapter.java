/*
 * Lists a user's leave requests with from date, to date, remarks and status. A status of "Open" is
 * shown as "Approval Pending". Tapping a row opens LeaveSatusDetails with the row's fields as
 * intent extras, and the host activity stays on the back stack. The list passed to the constructor
 * is held by reference and supplies both the count and the row data.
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

import com.dorranor.Activity.LeaveSatusDetails;
import com.dorranor.GetSetList.LeaveStatusList;
import com.dorranor.R;

import java.util.Collections;
import java.util.List;

public class LeaveStatusAdapter  extends RecyclerView.Adapter<LeaveStatusAdapter.MyHolder>{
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

    /**
     * inflater is not set here. onCreateViewHolder uses the parent's context instead.
     */
    public LeaveStatusAdapter(List<LeaveStatusList> leaveStatusLists, Context context, Activity activity){
        this.activity=activity;
        this.context=context;
        this.leaveStatusLists=leaveStatusLists;
        }
    //=============================================================//
    //  ON CREATE VIEW HOLDER FOR CREATEING AND INFLATING ROW VIEW //
    //=============================================================//
    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating from the parent's context keeps the row styled with the RecyclerView's theme.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leavestaust_view,viewGroup,false);

        return new MyHolder(view);
    }

        //=============================================================//
        //BIND DATA TO TEXT VIEW
        //=============================================================//
    @Override
    public void onBindViewHolder(MyHolder myHolder, int position) {

         // Declared final so the click listener can capture this row's item.
         final LeaveStatusList item=leaveStatusLists.get(position);

         myHolder.from_date.setText(": "+item.getFromDate());
         myHolder.to_date.setText(": "+item.getToDate());
         myHolder.remarks.setText(": "+item.getRemarks());

        // A null status makes this equals call throw a NullPointerException.
        if (item.getStatus().equals("Open")) {


          myHolder.status.setText(": Approval Pending");
        } else {
            myHolder.status.setText(": " + item.getStatus());
        }

         // The listener is set on every bind, so a recycled holder opens the details for the item
         // it now shows.
         myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {


                 Intent intent=new Intent(context, LeaveSatusDetails.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 // LeaveDate and FromDate both carry the from date.
                 intent.putExtra("LeaveDate",item.getFromDate());
                 intent.putExtra("LeaveHeadID",item.getLeaveHeadID());
                 intent.putExtra("FromDate",item.getFromDate());
                 intent.putExtra("ToDate",item.getToDate());
                 intent.putExtra("NoOfDays",item.getNoOfDays());
                 intent.putExtra("ReJoinDate",item.getReJoinDate());
                 intent.putExtra("Remarks",item.getRemarks());
                 intent.putExtra("Status",item.getStatus());
                 // Unlike the attendance adapters, this does not finish the host, so Back returns
                 // to this list.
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
      TextView from_date,to_date,remarks,status;

        LinearLayout ll_status, linearLayout;
        public MyHolder(View view) {
            super(view);

            // linearSTATUS is the clickable row area used in onBindViewHolder.
            linearLayout=view.findViewById(R.id.linearSTATUS);
            from_date=view.findViewById(R.id.tv_fromdate);
            to_date=view.findViewById(R.id.tv_todate);
            remarks=view.findViewById(R.id.tv_remarks);
            status=view.findViewById(R.id.tv_Status);


        }
    }


}
