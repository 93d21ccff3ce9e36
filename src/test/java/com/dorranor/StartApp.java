package com.dorranor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dorranor.Others.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: launches each launcher activity under Robolectric against the service
 * at -Dservice.url (default: the string resource service_url) and prints the screen each one opens.
 * Not part of the test run; the README's start command runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String url = System.getProperty("service.url");
        if (url != null) {
            app.setServiceURL(url);
        }
        System.out.println("Service: " + app.getServiceURL());
        // the user answers the permission dialogs with Allow
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : launchers) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) { // a permission request, not a screen
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("Launched " + type.getName() + " (title \"" + activity.getTitle() + "\")");
            if (next != null) {
                Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(opened, next).setup();
                ShadowLooper.idleMainLooper();
                System.out.println("  which opened " + opened.getName());
            }
        }
    }
}
