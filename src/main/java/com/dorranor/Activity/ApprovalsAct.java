package com.dorranor.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorranor.Fragments.Approval_LeaveFrag;
import com.dorranor.Fragments.Approval_PermissionFrag;
import com.dorranor.R;

/**
 * The approvals host: the leave and permission requests waiting for this user's approval as two
 * tabs in a ViewPager, hosted the way EMPDashboardAct hosts its fragments. A row tap opens the
 * detail screen and finishes this host; the detail screens start it again when they are done.
 * The back button restarts AttendanceHomeAct. LPRecordsDetails is the same host for other tabs.
 */
public class ApprovalsAct extends AppCompatActivity {
    private TabLayout tabLayout;
    Button bt_back_approvals;
    private ViewPager viewPager;
    Context context;
    String[] PageTitles = {" Leave Approval ", " Permission Approval "};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        context = this;
        InitUI();
    }

    /** The fragment of each tab; LPRecordsDetails shows the employee's own records instead. */
    Fragment NewPage(int pos) {
        return pos == 0 ? new Approval_LeaveFrag() : new Approval_PermissionFrag();
    }

    private void InitUI() {
        bt_back_approvals = findViewById(R.id.bt_back_approvals);
        tabLayout = findViewById(R.id.approvalstab);
        viewPager = findViewById(R.id.approvalsViewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        // After setAdapter, because the tabs are built from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
        bt_back_approvals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceHomeAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            return NewPage(pos);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PageTitles[position];
        }
    }

    /**
     * As in EMPDashboardAct, the back key is consumed and does nothing; the back button leads home.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event);
            return true;
        }

        return false;

    }

    public void onBackPressed() {
    }

}
