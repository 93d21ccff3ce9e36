/*
 * Shows one row per employee's attendance, with first name, in time, out time and status. Rows
 * whose late status contains "1" get the leave background colour. Tapping the row's map icon first
 * checks that all four punch coordinates and both punch times are present. If they are, it opens
 * ShowPunchedLocAct with the coordinates and times and finishes the host activity. Otherwise it
 * shows a toast that says which piece is missing.
 */
package com.dorranor.GetSetAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorranor.Activity.ShowPunchedLocAct;
import com.dorranor.GetSetList.EmpAttendanceList;
import com.dorranor.R;

import java.util.ArrayList;

public class EmpAttendanceAdapter extends RecyclerView.Adapter<EmpAttendanceAdapter.MyViewHolder> {
    Activity activity;
    ArrayList<EmpAttendanceList> getEmpAttendanceList = new ArrayList<>();
    /**
     * PresentStatus and GetLateStat are overwritten on every bind and are valid only within that
     * call.
     */
    String PresentStatus = "";
    String GetLateStat = "";
    private LayoutInflater inflater;
    private Context context;

    public EmpAttendanceAdapter(Context context, ArrayList<EmpAttendanceList> getEmpAttendanceList, Activity activity) {
        this.context = context;
        this.getEmpAttendanceList = getEmpAttendanceList;
        inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_empattendance_listview, parent, false);
        return new EmpAttendanceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final EmpAttendanceList event = getEmpAttendanceList.get(position);
        PresentStatus = event.getStat();
        // A null late status makes the contains call below throw a NullPointerException.
        GetLateStat = event.getLateStat();

        holder.tv_FirstName_eaddlis.setText(event.getFirstName());

        holder.tv_intime_eaddlis.setText(event.getInTime1());
        holder.tv_outtime_eaddlis.setText(event.getOutTime2());
        holder.tv_stat_eaddlis.setText(event.getStat());

        // A late status counts when it contains "1" anywhere, such as "1" or "11". Other rows
        // lose the tint, which a recycled row may still carry.
        if (GetLateStat.contains("1") || GetLateStat.equals("1")) {
            holder.rl_attlist.setBackgroundResource(R.color.bg_leave);
        } else {
            holder.rl_attlist.setBackgroundResource(0);
        }

        // Set on every bind so the icon always refers to the item now shown in this holder.
        holder.iv_mapview_dbord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any coordinate equal to the string "0" counts as having no location. A null or
                // empty coordinate is not "0", so it passes this check.
                if (!"0".equals(event.getInLat()) && !"0".equals(event.getInLong()) && !"0".equals(event.getOutLat()) && !"0".equals(event.getOutLong())) {

                    // Both punch times must be non-empty. A row with only an in punch gets the "No
                    // punch time found" toast.
                    if (!"".equals(event.getInTime1()) && !"".equals(event.getOutTime2())) {
                        Intent intent = new Intent(context, ShowPunchedLocAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("PunchedDate", "2019-09-29");
                        intent.putExtra("InLat", event.getInLat());
                        intent.putExtra("InLong", event.getInLong());
                        intent.putExtra("OutLat", event.getOutLat());
                        intent.putExtra("OutLong", event.getOutLong());
                        intent.putExtra("InTime", event.getInTime1());
                        intent.putExtra("OutTime", event.getOutTime2());
                        // "DashBord" tells the map screen which launch path it came from. The
                        // time-sheet adapter sends its own Type value.
                        intent.putExtra("Type", "DashBord");
                        context.startActivity(intent);
                        // Finishing the host removes it from the back stack once the map screen
                        // starts.
                        activity.finish();
                    } else {
                        Toast.makeText(context, "No punch time found...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This toast is reached when any coordinate is "0", even if the times are
                    // present.
                    Toast.makeText(context, "No location found", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return getEmpAttendanceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_FirstName_eaddlis, tv_intime_eaddlis, tv_outtime_eaddlis, tv_stat_eaddlis;
        public ImageView iv_mapview_dbord;
        public RelativeLayout rl_attlist;
        private LinearLayout linearLayout1;

        public MyViewHolder(View view) {
            super(view);
            tv_FirstName_eaddlis = view.findViewById(R.id.tv_FirstName_eaddlis);
            tv_intime_eaddlis = view.findViewById(R.id.tv_intime_eaddlis);
            tv_outtime_eaddlis = view.findViewById(R.id.tv_outtime_eaddlis);
            rl_attlist = view.findViewById(R.id.rl_attlist);
            tv_stat_eaddlis = view.findViewById(R.id.tv_stat_eaddlis);
            iv_mapview_dbord = view.findViewById(R.id.iv_mapview_dbord);
        }


    }
}
