/*
 * Keeps the geofence app's data in four SQLite tables and builds the service request URLs. Every
 * query goes through getDatabase, which asks the shared DatabaseHelper for its writable database
 * the first time it is needed or after close() dropped the handle, so any public method works
 * without calling open() first. GeoUser and AttendanceReport rows arrive as GeofenceGetterSetter
 * objects, and the User row comes from MainActivity's preferences. List-returning reads close
 * their cursors themselves, while methods that return a Cursor leave closing to the caller. The
 * URL builders read the base URL that DataBindToApplication copies from GlobalService into
 * MyApplication.
 */
package com.dorranor.Others;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorranor.CommonClass.ServiceURL;
import com.dorranor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The geofence app's local store (settings, localities, the downloaded month, the hand-set fence)
 * and the builder of its service URLs.
 * Adapters are built in field initialisers, before their Context is attached and sometimes with a
 * null Context, so the constructor only keeps the Context; the database is found on first use.
 */
public class DBAdapter {

    /**
     * May be null; it is only used when MyApplication.getContext() answers null.
     */
    private final Context context;
    /**
     * Cached handle: null until first use, and null again after close().
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
    }

    //----------------------------------- database -----------------------------------

    private Context getAppContext() {
        // The application object's own context comes first, and the held context is the fallback,
        // so adapters built with a null Context still reach the database once the application is
        // up.
        Context app = MyApplication.getContext();
        if (app == null && context != null) {
            app = context.getApplicationContext();
        }
        return app;
    }

    private SQLiteDatabase getDatabase() {
        // Asks the helper again when this adapter dropped its handle or the connection it held is
        // no longer open.
        if (db == null || !db.isOpen()) {
            db = DatabaseHelper.getInstance(getAppContext()).getWritableDatabase();
        }
        return db;
    }

    /**
     * Only warms the handle; every method calls getDatabase() itself.
     */
    public void open() {
        getDatabase();
    }

    /**
     * The connection belongs to the one helper of the process and is shared by every adapter and by
     * the cursors they handed out (callers read a cursor after close()), so this only lets go of this
     * adapter's handle; the next call opens it again.
     */
    public void close() {
        db = null;
    }

    //----------------------------------- common queries -----------------------------------

    public int commonCount(String Query) {
        // Runs the text exactly as given, with no bound arguments, and counts rows from the
        // cursor; for example, "select * from GeoUser" with three stored localities gives 3.
        Cursor cursor = getDatabase().rawQuery(Query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Runs any statement, not only deletes; invalid SQL surfaces as an SQLException from execSQL.
     */
    public void commondelete(String Query) {
        getDatabase().execSQL(Query);
    }

    public void CommonDelete(String Query) {
        getDatabase().execSQL(Query);
    }

    //----------------------------------- GlobalService -----------------------------------

    /**
     * Hands the GlobalService row to MyApplication's setters, column by column.
     */
    public void DataBindToApplication() {
        // Instance setters go through the application object and static setters through the class,
        // but all their values come from the same row.
        MyApplication application = (MyApplication) getAppContext();
        Cursor c = getDatabase().rawQuery("select * from GlobalService", null);
        // Only the first row is read; on an empty table nothing is set.
        if (c.moveToFirst()) {
            application.setServiceURL(c.getString(c.getColumnIndex("ServiceURL")));
            MyApplication.setLoginImagePNG(c.getString(c.getColumnIndex("LoginImagePNG")));
            MyApplication.setSplashImageTopPNG(c.getString(c.getColumnIndex("SplashImageTopPNG")));
            MyApplication.setSplashImageBottomPNG(c.getString(c.getColumnIndex("SplashImageBottomPNG")));
            application.setLoginImage(c.getString(c.getColumnIndex("LoginImage")));
            application.setSplashImageTop(c.getString(c.getColumnIndex("SplashImageTop")));
            application.setSplashImageBottom(c.getString(c.getColumnIndex("SplashImageBottom")));
            MyApplication.setUploadPath(c.getString(c.getColumnIndex("UploadPath")));
            MyApplication.setFTPHost(c.getString(c.getColumnIndex("FTPHost")));
            MyApplication.setFTPUserName(c.getString(c.getColumnIndex("FTPUserName")));
            MyApplication.setFTPPassword(c.getString(c.getColumnIndex("FTPPassword")));
            MyApplication.setFTPPort(c.getString(c.getColumnIndex("FTPPort")));
            MyApplication.setProjectName(c.getString(c.getColumnIndex("ProjectName")));
            MyApplication.setProjectKey(c.getString(c.getColumnIndex("ProjectKey")));
            application.setVersionName(c.getString(c.getColumnIndex("VersionName")));
            application.setReleaseName(c.getString(c.getColumnIndex("ReleaseName")));
            application.setDatabaseVerion(c.getString(c.getColumnIndex("DatabaseVerion")));
            application.setPlayStoreVersion(c.getString(c.getColumnIndex("PlayStoreVersion")));
        }
        c.close();
    }

    public ArrayList<URLModule> BaseToLoginImageView() {
        ArrayList<URLModule> list = new ArrayList<URLModule>();
        Cursor c = getDatabase().rawQuery("select LoginImagePNG from GlobalService", null);
        // One URLModule per GlobalService row; onCreate inserts a single row, so the list normally
        // holds one entry.
        while (c.moveToNext()) {
            URLModule urlModule = new URLModule();
            urlModule.setLoginImagePNG(c.getString(c.getColumnIndex("LoginImagePNG")));
            list.add(urlModule);
        }
        c.close();
        return list;
    }

    /**
     * The GlobalService rows that carry a login image; none when no image is set.
     */
    public Cursor getLoginTopImage() {
        return getDatabase().rawQuery("select LoginImagePNG from GlobalService where LoginImagePNG is not null and LoginImagePNG <> ''", null);
    }

    //----------------------------------- GeoUser -----------------------------------

    public void UserDetail(GeofenceGetterSetter setter) {
        // Column names mirror GeofenceGetterSetter's fields, and null fields are stored as SQL
        // NULL.
        ContentValues values = new ContentValues();
        values.put("UserID", setter.UserID);
        values.put("UserName", setter.UserName);
        values.put("ContractID", setter.ContractID);
        values.put("ContractName", setter.ContractName);
        values.put("LocalityID", setter.LocalityID);
        values.put("LocalityName", setter.LocalityName);
        values.put("Latitude", setter.Latitude);
        values.put("Longitude", setter.Longitude);
        values.put("Radius", setter.Radius);
        // Each call appends a row and never replaces one, so a fresh download needs GeoUser
        // emptied first, for example through commondelete.
        getDatabase().insert("GeoUser", null, values);
    }

    /**
     * Number of GeoUser rows, i.e. whether the localities have been downloaded.
     */
    public int countcheck() {
        return commonCount("select * from GeoUser");
    }

    public Cursor GetData() {
        // GeolocationService walks this cursor to build its fences.
        return getDatabase().rawQuery("select * from GeoUser", null);
    }

    public ArrayList<String> GetDataFromTable() {
        // One entry per GeoUser row, so a user with several localities appears several times.
        return FirstColumn("select UserID from GeoUser", null);
    }

    public ArrayList<String> GetLocalityIDFromLocationName(String LocationName) {
        // The name is bound as an argument, so quotes in it need no escaping; every row with
        // exactly that name adds its id.
        return FirstColumn("select LocalityID from GeoUser where LocalityName = ?", new String[]{LocationName});
    }

    private ArrayList<String> FirstColumn(String query, String[] args) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = getDatabase().rawQuery(query, args);
        while (c.moveToNext()) {
            // Column 0 is the single column both callers select.
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    //----------------------------------- AttendanceReport -----------------------------------

    public void AttReport(GeofenceGetterSetter setter) {
        ContentValues values = new ContentValues();
        values.put("AttDate", setter.AttDate);
        values.put("DayNam", setter.DayNam);
        values.put("InTime1", setter.InTime1);
        values.put("OutTime2", setter.OutTime2);
        values.put("TotalHrs", setter.TotalHrs);
        values.put("AttStat", setter.AttStat);
        values.put("AttLatitude", setter.AttLatitude);
        values.put("AttLongtitude", setter.AttLongtitude);
        // Appends one day; repeated downloads add rows unless the table is cleared first.
        getDatabase().insert("AttendanceReport", null, values);
    }

    /**
     * The stored month in the order it was downloaded, with the _id column a CursorAdapter needs.
     */
    public Cursor Select_All_Attendance() {
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so while rows are only appended it
        // rises in download order.
        return getDatabase().rawQuery("select * from AttendanceReport order by _id", null);
    }

    //----------------------------------- User (MainActivity's fence) -----------------------------------

    /**
     * Puts the fence last saved in MainActivity's preferences into the User table when the table
     * holds none.
     */
    public void InsertUser() {
        SharedPreferences sharedpreferences = getAppContext().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        String user = sharedpreferences.getString(MainActivity.User, null);
        // The row count guard keeps at most one row; once a row exists, a fence changed later in
        // preferences is not copied.
        if (user != null && commonCount("select * from User") == 0) {
            InsertNewUser(user, sharedpreferences.getString(MainActivity.Latitude, null),
                    sharedpreferences.getString(MainActivity.Longitude, null),
                    sharedpreferences.getString(MainActivity.Radius, null));
        }
    }

    public void InsertNewUser(String user, String latitude, String longitude, String radius) {
        ContentValues values = new ContentValues();
        values.put("UserName", user);
        values.put("Latitude", latitude);
        values.put("Longitude", longitude);
        values.put("Radius", radius);
        getDatabase().insert("User", null, values);
    }

    //----------------------------------- service URLs -----------------------------------

    private static String getServiceURL() {
        // Static so the static builders can call it; it reads the base URL MyApplication holds at
        // the moment of the call.
        return ((MyApplication) MyApplication.getContext()).getServiceURL();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support; a null value throws
            // NullPointerException. Example: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every employee with a locality: {"SelfAttlogin":[...]}, or "config" when none is set up.
     */
    public String LocalityRegistry() {
        return getServiceURL() + "/SelfAttLocalities/";
    }

    /**
     * Answers the user id, empty text for wrong credentials, "config" when the user has no locality.
     */
    public String LoginService(String UserName, String Password) {
        // Both values are form-encoded, so an '&' or '=' in a password cannot split the query
        // string.
        return getServiceURL() + "/SelfAttLogin/?UserName=" + encode(UserName) + "&Password=" + encode(Password);
    }

    /**
     * Saves one punch (Type "IN" or "OUT", AttDate as yyyy/MM/dd); answers "1" when saved.
     */
    public static String Request_URL(String UserID, String AttDate, String AttTime, String Type,
                                     String V1, String V2, String V3, String V4) {
        // The base comes from ServiceURL, not from MyApplication as in LocalityRegistry and
        // LoginService; all eight values pass through encode, so none of them may be null.
        return new ServiceURL().GeMapViewAttUrl() + "?UserID=" + encode(UserID) + "&AttDate=" + encode(AttDate)
                + "&AttTime=" + encode(AttTime) + "&Type=" + encode(Type) + "&V1=" + encode(V1)
                + "&V2=" + encode(V2) + "&V3=" + encode(V3) + "&V4=" + encode(V4);
    }

    public static String Request_URL_Att_Report(String UserID, String Month, String Year) {
        // Delegates wholly to ServiceURL and adds no encoding here.
        return new ServiceURL().Request_URL_Att_Report(UserID, Month, Year);
    }

    public String EmployeeInOutTime(String UserID, String TrackDate) {
        return new ServiceURL().EmployeeInOutTime(UserID, TrackDate);
    }

    //----------------------------------- helper -----------------------------------

    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A new name starts an empty database; raising the version calls onUpgrade, which leaves
         * the tables as they are.
         */
        private static final String DATABASE_NAME = "GeofenceDatabase";
        private static final int DATABASE_VERSION = 1;

        /**
         * "if not exists" lets onCreate run against a file that already holds some of these
         * tables.
         */
        private static final String CREATE_GLOBAL_SERVICE = "create table if not exists GlobalService(_id integer PRIMARY KEY AUTOINCREMENT,"
                + "ServiceURL text,LoginImagePNG text,SplashImageTopPNG text,SplashImageBottomPNG text,"
                + "LoginImage text,SplashImageTop text,SplashImageBottom text,UploadPath text,"
                + "FTPHost text,FTPUserName text,FTPPassword text,FTPPort text,ProjectName text,ProjectKey text,"
                + "VersionName text,ReleaseName text,DatabaseVerion text,PlayStoreVersion text);";
        private static final String CREATE_GEO_USER = "create table if not exists GeoUser(_id integer PRIMARY KEY AUTOINCREMENT,"
                + "UserID text,UserName text,ContractID text,ContractName text,LocalityID text,LocalityName text,"
                + "Latitude text,Longitude text,Radius text);";
        /**
         * INTEGER PRIMARY KEY aliases the rowid, which gives a CursorAdapter the _id column it
         * needs.
         */
        private static final String CREATE_ATTENDANCE_REPORT = "create table if not exists AttendanceReport(_id INTEGER PRIMARY KEY,"
                + "AttDate text,DayNam text,InTime1 text,OutTime2 text,TotalHrs text,AttStat text,"
                + "AttLatitude text,AttLongtitude text);";
        private static final String CREATE_USER = "create table if not exists User(_id integer PRIMARY KEY AUTOINCREMENT,"
                + "UserName text,Latitude text,Longitude text,Radius text);";

        /**
         * Shared by every DBAdapter, so all of them use one connection.
         */
        private static DatabaseHelper instance;
        private final Context context;

        /**
         * One helper per application context, that is one per process.
         */
        static synchronized DatabaseHelper getInstance(Context appContext) {
            // Rebuilt only when asked with a different context object; getAppContext normally
            // answers the same application context, so the same helper comes back.
            if (instance == null || instance.context != appContext) {
                instance = new DatabaseHelper(appContext);
            }
            return instance;
        }

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Kept so onCreate can read the string resource.
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created.
            db.execSQL(CREATE_GLOBAL_SERVICE);
            db.execSQL(CREATE_GEO_USER);
            db.execSQL(CREATE_ATTENDANCE_REPORT);
            db.execSQL(CREATE_USER);

            // The settings row: the service's base URL from the string resource, no login image yet.
            ContentValues values = new ContentValues();
            values.put("ServiceURL", context.getString(R.string.service_url));
            values.put("LoginImagePNG", "");
            // The single GlobalService row that DataBindToApplication and BaseToLoginImageView
            // read.
            db.insert("GlobalService", null, values);
        }

        /**
         * Empty, so a version bump changes no schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
