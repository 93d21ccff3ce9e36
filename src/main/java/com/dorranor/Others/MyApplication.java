/*
 * Sets up the process. MultiDex is installed as the base context attaches. onCreate then caches
 * the application context in a static field, opens a DBAdapter and calls its
 * DataBindToApplication, logging and swallowing any exception so startup goes on. The rest is a
 * set of string settings. Every accessor, static or instance, reads or writes a private static
 * field, so all callers share one value, and each value is null until its setter runs.
 */
package com.dorranor.Others;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

public class MyApplication extends Application {
    private static Context mContext;
    public static String TAG="MY";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    /**
     * Field initializers run during construction, before attachBaseContext, so the adapter
     * receives this object early. It is only opened in onCreate.
     */
    DBAdapter DBHelper = new DBAdapter(MyApplication.this);
    @Override
    public void onCreate() {
        super.onCreate();

        try
        {
            // getContext() returns null until this line has run.
            mContext = getApplicationContext();
            DBHelper.open();
            DBHelper.DataBindToApplication();

            Log.i(TAG,"Application OnCeate");

        }
        catch(Exception e)
        {
            // Logged under "Logs", not TAG, and the error is not rethrown.
            Log.i("Logs", e.toString());
        }
    }


    /**
     * TAG is also public, so setTAG and a direct assignment have the same effect. onCreate reads
     * it when logging.
     */
    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        MyApplication.TAG = TAG;
    }

    /**
     * The PNG variants are separate fields from LoginImage, SplashImageTop and SplashImageBottom.
     * Setting one does not change the other.
     */
    public static String getLoginImagePNG() {
        return LoginImagePNG;
    }

    public static void setLoginImagePNG(String loginImagePNG) {
        LoginImagePNG = loginImagePNG;
    }

    public static String getSplashImageTopPNG() {
        return SplashImageTopPNG;
    }

    public static void setSplashImageTopPNG(String splashImageTopPNG) {
        SplashImageTopPNG = splashImageTopPNG;
    }

    public static String getSplashImageBottomPNG() {
        return SplashImageBottomPNG;
    }

    public static void setSplashImageBottomPNG(String splashImageBottomPNG) {
        SplashImageBottomPNG = splashImageBottomPNG;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getUploadPath() {
        return UploadPath;

    }

    public static void setUploadPath(String uploadPath) {
        UploadPath = uploadPath;
    }

    public static String getFTPHost() {
        return FTPHost;
    }

    public static void setFTPHost(String FTPHost) {
        MyApplication.FTPHost = FTPHost;
    }

    public static String getFTPUserName() {
        return FTPUserName;
    }

    public static void setFTPUserName(String FTPUserName) {
        MyApplication.FTPUserName = FTPUserName;
    }

    public static String getFTPPassword() {
        return FTPPassword;
    }

    public static void setFTPPassword(String FTPPassword) {
        MyApplication.FTPPassword = FTPPassword;
    }

    /**
     * The port is kept as a String, so callers needing a number must parse it.
     */
    public static String getFTPPort() {
        return FTPPort;
    }

    public static void setFTPPort(String FTPPort) {
        MyApplication.FTPPort = FTPPort;
    }

    public static String getProjectName() {
        return ProjectName;
    }

    public static void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public static String getProjectKey() {
        return ProjectKey;
    }

    public static void setProjectKey(String projectKey) {
        ProjectKey = projectKey;
    }

    /**
     * From here on the accessors are instance methods, but the fields behind them are static, so a
     * value set through one instance is shared by all.
     */
    public String getServiceURL() {
        return ServiceURL;
    }

    public void setServiceURL(String serviceURL) {
        ServiceURL = serviceURL;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public String getReleaseName() {
        return ReleaseName;
    }

    public void setReleaseName(String releaseName) {
        ReleaseName = releaseName;
    }

    public String getDatabaseVerion() {
        return DatabaseVerion;
    }

    public void setDatabaseVerion(String databaseVerion) {
        DatabaseVerion = databaseVerion;
    }

    public String getPlayStoreVersion() {
        return PlayStoreVersion;
    }

    public void setPlayStoreVersion(String playStoreVersion) {
        PlayStoreVersion = playStoreVersion;
    }

    public String getLoginImage() {
        return LoginImage;
    }

    public void setLoginImage(String loginImage) {
        LoginImage = loginImage;
    }

    public String getSplashImageTop() {
        return SplashImageTop;
    }

    public void setSplashImageTop(String splashImageTop) {
        SplashImageTop = splashImageTop;
    }

    public String getSplashImageBottom() {
        return SplashImageBottom;
    }

    public void setSplashImageBottom(String splashImageBottom) {
        SplashImageBottom = splashImageBottom;
    }

    public String getTakenPicture() {
        return TakenPicture;
    }

    public void setTakenPicture(String takenPicture) {
        TakenPicture = takenPicture;
    }

    /**
     * Declared after their accessors, which Java allows. As static String fields they all start as
     * null.
     */
    private static String TakenPicture;
    private static String FTPPort;
    private static String FTPPassword;
    private static String FTPUserName;
    private static String FTPHost;
    private static String ProjectName;
    private static String ProjectKey;
    private static String LoginImage;
    private static String SplashImageTop;
    private static String SplashImageBottom;
    private static String LoginImagePNG;
    private static String SplashImageTopPNG;
    private static String SplashImageBottomPNG;
    private static String ServiceURL;
    private static String VersionName;
    private static String ReleaseName;
    private static String DatabaseVerion;
    private static String PlayStoreVersion;
    private static String UploadPath;
}
