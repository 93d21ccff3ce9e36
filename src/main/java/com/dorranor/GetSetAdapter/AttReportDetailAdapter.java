/*
 * Shows attendance report rows in a RecyclerView, one per AttReportDetailList item, with date, day
 * name, in time, out time and total hours. The list passed to the constructor is kept by
 * reference, so getItemCount and onBindViewHolder both read the caller's list. Tapping a row's map
 * area opens ShowPunchedLocAct for that row's punched date and then finishes the host activity.
 */
package com.dorranor.GetSetAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorranor.Activity.ShowPunchedLocAct;
import com.dorranor.GetSetList.AttReportDetailList;
import com.dorranor.Interface.CommonApproval;
import com.dorranor.R;

import java.util.ArrayList;

public class AttReportDetailAdapter extends RecyclerView.Adapter<AttReportDetailAdapter.MyViewHolder> {
    Activity activity;
    /**
     * Holds the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing it.
     */
    ArrayList<AttReportDetailList> getAttReportList = new ArrayList<>();
    String PresentStatus = "";
    String GetLateStat = "";
    /**
     * Callback that receives the view and its layout position from MyViewHolder.onClick.
     */
    public CommonApproval commonApproval;
    private LayoutInflater inflater;
    private Context context;

    public AttReportDetailAdapter(Context context, ArrayList<AttReportDetailList> getAttReportList, Activity activity, CommonApproval commonApproval) {
        this.context = context;
        this.getAttReportList = getAttReportList;
        inflater = LayoutInflater.from(context);
        this.activity = activity;
        this.commonApproval = commonApproval;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.activity_attreport_listview, parent, false);
        return new AttReportDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture this row's item.
        final AttReportDetailList event = getAttReportList.get(position);

        holder.tv_date_attreport.setText(event.getAttDate());
        holder.tv_day_attreport.setText(event.getDayNam());
        holder.tv_intime_attreport.setText(event.getInTime1());
        holder.tv_outtime_attreport.setText(event.getOutTime2());
        holder.tv_tothrs_attreport.setText(event.getTotalHrs());

        // The listener is set again on every bind, so a recycled holder always opens the item it
        // now shows.
        holder.lv_mapview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ShowPunchedLocAct.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PunchedDate", event.getPunchedDate());
                intent.putExtra("Type", "TimeShaeet");
                context.startActivity(intent);
                // Finishing the host removes it from the back stack, so Back from the map screen
                // does not return to this list.
                activity.finish();


            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return getAttReportList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_viewmap_attreport,tv_date_attreport,tv_day_attreport,tv_intime_attreport,tv_outtime_attreport,tv_tothrs_attreport;
        private LinearLayout lv_mapview;
        public RelativeLayout rl_asset_attreport;

        public MyViewHolder(View view) {
            super(view);
            // lv_mapview is the clickable map area that onBindViewHolder wires up.
            lv_mapview = view.findViewById(R.id.lv_mapview);
            tv_date_attreport = view.findViewById(R.id.tv_date_attreport);
            tv_day_attreport = view.findViewById(R.id.tv_day_attreport);
            tv_intime_attreport = view.findViewById(R.id.tv_intime_attreport);
            tv_outtime_attreport = view.findViewById(R.id.tv_outtime_attreport);
            tv_tothrs_attreport = view.findViewById(R.id.tv_tothrs_attreport);
            tv_viewmap_attreport = view.findViewById(R.id.tv_viewmap_attreport);
            rl_asset_attreport=view.findViewById(R.id.rl_asset_attreport);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the row's position as laid out, which the callback uses to
            // pick the item.
            commonApproval.onClick(view, getLayoutPosition());
        }
    }
}
