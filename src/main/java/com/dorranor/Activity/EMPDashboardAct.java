/*
 * Shows a three-tab dashboard: a ViewPager holds the today-status, employee-list and month-view
 * fragments, and TabLayout takes its titles from the adapter's getPageTitle. The back button opens
 * AttendanceHomeAct and finishes this screen, while the system back action is absorbed.
 */
package com.dorranor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorranor.DBAdapterLocal.LocalDBAdpter;
import com.dorranor.Fragments.EmployeeListFrag;
import com.dorranor.Fragments.MonthViewFrag;
import com.dorranor.Fragments.TodatStatusFrag;
import com.dorranor.R;

public class EMPDashboardAct extends AppCompatActivity {
    LocalDBAdpter localDBAdpter=new LocalDBAdpter(this);
    SharedPreferences sharedpreferences;
    private Toolbar toolbar;
    public static final String mypreference = "mypref";
    private TabLayout tabLayout;
    Button bt_back_empdashboard;
    private ViewPager viewPager;
    public static final String res1 = "res1";
    public static final String res2 = "res2";
    public static final String Userid = "userid";
    Context context;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empdashboard);
        context=this;
        localDBAdpter=new LocalDBAdpter(this);
        InitUI();
    }

    private void InitUI() {
        bt_back_empdashboard = findViewById(R.id.bt_back_empdashboard);
        tabLayout = findViewById(R.id.empdashboardtab);
        viewPager = findViewById(R.id.empdashboardViewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        bt_back_empdashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,AttendanceHomeAct.class);
                startActivity(intent);
                finish();
            }
        });




    }
    /**
     * Pages 0 to 2 map to the three fragments. getCount is 3, so the ViewPager asks only for those
     * positions. FragmentPagerAdapter calls getItem only when it holds no fragment for a position
     * yet, so each fragment is created once and then reused.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int pos) {
            switch(pos) {
                case 0:  return new TodatStatusFrag();
                case 1:  return new EmployeeListFrag();
                case 2:  return new MonthViewFrag();

                default: return null;
            }
        }
        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Titles are padded with spaces; any position beyond 2 gets "".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String Pagetitle=new String();
            if(position==0){

                Pagetitle=" Today Status ";
            }else if(position==1){
                Pagetitle=" Employee List ";
            }else if(position==2){
                Pagetitle=" Month View ";
            }
            return Pagetitle;
        }
    }
    /**
     * The back key goes to the default handler and is reported as handled. Every other key returns
     * false without reaching the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            return true;
        }

        return false;

    }

    /**
     * Empty, so this screen is left only through bt_back_empdashboard.
     */
    public void onBackPressed() {
    }

}
