/*
 * Lists approval requests in a RecyclerView and shows each as either a leave or a permission,
 * depending on its status field. For a leave (status "1") it shows total days and the from–to
 * dates. For any other status it treats the total as a count of minutes and rewrites it as hours
 * and minutes, hiding the date range. A tap on a row passes the row view and its position to the
 * CommonApproval callback.
 */
package com.dorranor.GetSetAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorranor.GetSetList.CommonApprovalList;
import com.dorranor.Interface.CommonApproval;
import com.dorranor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommonApprovalAdapter extends RecyclerView.Adapter<CommonApprovalAdapter.MyViewHolder> {
    ArrayList<CommonApprovalList> getCommonApprovalList = new ArrayList<>();
    /**
     * StatusDetail, caldays and diff are adapter-wide fields that each bind overwrites. They hold
     * meaningful values only during the current onBindViewHolder call.
     */
    String StatusDetail = "";

    String diff;
    String caldays;
    public CommonApproval commonApproval;
    private LayoutInflater inflater;
    private Context context;

    public CommonApprovalAdapter(Context context, ArrayList<CommonApprovalList> getCommonApprovalList, Activity activity, CommonApproval commonApproval) {
        this.context = context;
        this.getCommonApprovalList = getCommonApprovalList;
        inflater = LayoutInflater.from(context);
        this.commonApproval = commonApproval;
    }

    @Override
    public CommonApprovalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_appraval_listview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonApprovalAdapter.MyViewHolder holder, int position) {
        final CommonApprovalList event = getCommonApprovalList.get(position);


        // A null status makes the equals call below throw a NullPointerException.
        StatusDetail = event.getStatus();
        caldays = event.getTotalDays();
        holder.tv_empname_appadp.setText(": " + event.getEmployeeName());
        holder.tv_applieddate_appadp.setText(": " + event.getAppliedDate());

        // Status "1" marks a leave request. Every other value, including an empty string, falls
        // into the permission branch.
        if(StatusDetail.equals("1")){
            holder.tv_totleavetitle_appadp.setText("Total Leave days");
            holder.tv_requesttype_appadp.setText(": Leave");
            holder.tv_totleave_appadp.setText(": " + event.getTotalDays());
            holder.tv_fromto_appadp.setText(": "+event.getFromDate()+" - "+event.getToDate());
            // recycled rows may have hidden these for a permission entry
            holder.tv_fromtoheader_appadp.setVisibility(View.VISIBLE);
            holder.tv_fromto_appadp.setVisibility(View.VISIBLE);

        }else {
            // total is given in minutes; reformat as hours and minutes
            SimpleDateFormat outputFormat = new SimpleDateFormat("mm");
            // Kept if parsing fails, which makes the text "00  minutes".
            String OutputDate = "00:00";
            Date date = null;

            try {
                // Parsing is lenient, so a minute count above 59 rolls into hours. For example,
                // "90" becomes 01:30. A total of 1440 minutes or more wraps, because HH shows the
                // hour of the day: "1500" gives "01:00". Parse and format both use the default
                // time zone, so the round trip stays consistent.
                date = outputFormat.parse(caldays);
                outputFormat = new SimpleDateFormat("HH:mm");
                System.out.println(outputFormat.format(date));
                OutputDate = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();

            }

            // The value always comes from the "HH:mm" pattern or the "00:00" default, so the split
            // always gives exactly two parts.
            String[] st = OutputDate.split(":");


            String HOURS = st[0].trim();
            String MIN = st[1].trim();
            // Examples: "45" gives "00:45" and then "45  minutes". "120" gives "02:00" and then
            // "02 hours". "90" gives "01:30" and then "01 hours and 30 minutes".
            if (HOURS.equals("00")) {
                diff = MIN + "  " + "minutes";


            } else {
                if (MIN.equals("00")) {

                    diff = HOURS + " " + "hours" ;

                } else {
                    diff = HOURS + " " + "hours" + " and " + MIN + " " + "minutes";

                }
            }

            holder.tv_totleave_appadp.setText(": " + diff);
            holder.tv_totleavetitle_appadp.setText("Total Hours ");
            holder.tv_requesttype_appadp.setText(": Permission");
            // The leave branch makes these visible again, so a recycled row shows the correct
            // state.
            holder.tv_fromtoheader_appadp.setVisibility(View.GONE);
            holder.tv_fromto_appadp.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return getCommonApprovalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_empname_appadp, tv_applieddate_appadp, tv_totleave_appadp, tv_totleavetitle_appadp, tv_requesttype_appadp,tv_fromto_appadp,tv_fromtoheader_appadp;
        private LinearLayout linearLayout1;

        public MyViewHolder(View view) {
            super(view);
            // The whole row view forwards clicks to onClick below.
            view.setOnClickListener(this);
            tv_empname_appadp = view.findViewById(R.id.tv_empname_appadp);
            tv_applieddate_appadp = view.findViewById(R.id.tv_applieddate_appadp);
            tv_totleave_appadp = view.findViewById(R.id.tv_totleave_appadp);
            tv_totleavetitle_appadp = view.findViewById(R.id.tv_totleavetitle_appadp);
            tv_requesttype_appadp=view.findViewById(R.id.tv_requesttype_appadp);
            tv_fromto_appadp=view.findViewById(R.id.tv_fromto_appadp);
            tv_fromtoheader_appadp=view.findViewById(R.id.tv_fromtoheader_appadp);

        }

        @Override
        public void onClick(View view) {
            // Forwards the view and the current layout position, so the callback can look up the
            // item in the same list.
            commonApproval.onClick(view, getLayoutPosition());
        }
    }
}
