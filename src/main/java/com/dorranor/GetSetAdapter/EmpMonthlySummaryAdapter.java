/*
 * Shows one row per employee with employee code, name, total present and total absent, taken from
 * the EmpMonthlySummary list given to the constructor. The list is held by reference and the rows
 * have no click handling.
 */
package com.dorranor.GetSetAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorranor.GetSetList.EmpMonthlySummary;
import com.dorranor.R;

import java.util.ArrayList;

public class EmpMonthlySummaryAdapter extends RecyclerView.Adapter<EmpMonthlySummaryAdapter.MyViewHolder> {
    Activity activity;
    /**
     * Replaced by the constructor's list. The caller must notify the adapter after changing it.
     */
    ArrayList<EmpMonthlySummary> getEmpMonthlySummary = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;

    public EmpMonthlySummaryAdapter(Context context, ArrayList<EmpMonthlySummary> getEmpMonthlySummary, Activity activity) {
        this.context = context;
        this.getEmpMonthlySummary = getEmpMonthlySummary;
        inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.activity_empmothlysummery_listview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each bind sets all four text fields, so nothing from a recycled row carries over.
        final EmpMonthlySummary event = getEmpMonthlySummary.get(position);


        holder.tv_EmployeeCode_month.setText(event.getEmployeeCode());
        holder.tv_EmployeeName_month.setText(event.getEmployeeName());
        holder.tv_TotalPresent_month.setText(event.getTotalPresent());
        holder.tv_TotalAbsent_month.setText(event.getTotalAbsent());

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return getEmpMonthlySummary.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_EmployeeCode_month, tv_EmployeeName_month, tv_TotalPresent_month, tv_TotalAbsent_month;
        public ImageView iv_mapview_dbord;
        public RelativeLayout rl_attlist;
        private LinearLayout linearLayout1;

        /**
         * Looks up only the four text views that onBindViewHolder fills.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_EmployeeCode_month = view.findViewById(R.id.tv_EmployeeCode_month);
            tv_EmployeeName_month = view.findViewById(R.id.tv_EmployeeName_month);
            tv_TotalPresent_month = view.findViewById(R.id.tv_TotalPresent_month);
            tv_TotalAbsent_month = view.findViewById(R.id.tv_TotalAbsent_month);
        }


    }
}
