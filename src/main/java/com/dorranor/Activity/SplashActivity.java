package com.dorranor.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.dorranor.CommonClass.AlarmReceiver;
import com.dorranor.R;

import java.util.Calendar;

/**
 * The launcher, also opened by AlarmReceiver's reminder. It asks for the phone-state permission
 * (LoginAttandance needs it to log in) and the location permissions (check-in and the maps need
 * them), sets the daily punch reminder, then opens AttendanceHomeAct for a logged-in user or
 * LoginAttandance otherwise, and closes itself.
 * When every permission is already granted it moves on at once; otherwise it moves on when the
 * permission dialog answers, whatever the answer.
 */
public class SplashActivity extends AppCompatActivity {

    public static final String mypreference = "mypref";
    private static final String IsUserLogin = "IsUserLogin";
    private static final int PERMISSION_REQUEST_CODE = 1;
    // the punch reminder goes off each day at 09:00
    private static final int REMINDER_HOUR = 9;
    private static final int REMINDER_MINUTE = 0;

    String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SetDailyAlarm();

        boolean allGranted = true;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            OpenNextScreen();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            OpenNextScreen();
        }
    }

    /**
     * A daily repeating alarm on AlarmReceiver. The same PendingIntent replaces the earlier alarm,
     * so opening this screen again does not add a second one.
     */
    private void SetDailyAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        calendar.set(Calendar.MINUTE, REMINDER_MINUTE);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // today's reminder time has passed: start tomorrow
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void OpenNextScreen() {
        SharedPreferences sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        Intent intent;
        if (sharedpreferences.getBoolean(IsUserLogin, false)) {
            intent = new Intent(this, AttendanceHomeAct.class);
        } else {
            intent = new Intent(this, LoginAttandance.class);
        }
        startActivity(intent);
        finish();
    }
}
