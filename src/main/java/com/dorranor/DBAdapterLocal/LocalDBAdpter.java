/*
 * Stores leave data for the app in a local SQLite database called localDatabase, with tables for
 * leave types (leaveheader), leave and permission requests (leaveapproval), employee images and
 * geo-track check-ins. LocalDBAdpter is the public face and gets every connection from its nested
 * myDbHelper, which creates the tables on first open and rebuilds leaveheader when the version
 * rises. Insert methods write one row each from string arguments; query methods return either raw
 * cursors for the caller to read and close, or lists and arrays built from the rows. The field db
 * is shared and is reassigned by most query methods before they run.
 */
package com.dorranor.DBAdapterLocal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorranor.GetSetList.ApproveLeavemodel;
import com.dorranor.GetSetList.Leavetypemodel;

import java.util.ArrayList;
import java.util.List;

public class LocalDBAdpter {
	/**
	 * One helper per adapter; SQLiteOpenHelper reopens the database on the next get call after a
	 * method closes it, so the closing and non-closing methods can be mixed.
	 */
	myDbHelper myhelper;
	SQLiteDatabase db;
	public LocalDBAdpter(Context context)
	{
		myhelper = new myDbHelper(context);
	}

	List<String> data=new ArrayList<String>();

	/**
	 * Returns the new row's _id, or -1 if the insert fails; duplicate leave ids are accepted
	 * because leaveid has no unique constraint.
	 */
	public long insertData(String leaveid, String leavetype)
	{
		SQLiteDatabase dbb = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(myDbHelper.LeaveID, leaveid);
		contentValues.put(myDbHelper.LeaveType, leavetype);
		return dbb.insert(myDbHelper.TABLE_NAME, null, contentValues);
	}

	/**
	 * The keys are camel-case (employeeName) while the table declares EmployeeName; SQLite matches
	 * column names without regard to case, so each value lands in its column, and ApprovalTime is
	 * left null.
	 */
	public void InsertLeaveApproval(String  employeeName,String fromDate, String toDate, String totalDays, String leaveType,
						  String remarks, String rejoiningDate,
						  String approvalDate,
						  String approvalProcessIDPK, String hierarchyDetailsID,
						  String transactionID, String transactionNo, String contractID, String localityID,
						  String status,
						  String AppliedDate)
	{
		SQLiteDatabase dbb = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(myDbHelper.EmployeeName,employeeName);
		contentValues.put(myDbHelper.FromDate,fromDate);
		contentValues.put(myDbHelper.ToDate,toDate);
		contentValues.put(myDbHelper.TotalDays,totalDays);
		contentValues.put(myDbHelper.LeaveType,leaveType);
		contentValues.put(myDbHelper.Remarks,remarks);
		contentValues.put(myDbHelper.RejoiningDate,rejoiningDate);
		contentValues.put(myDbHelper.ApprovalDate,approvalDate);
		contentValues.put(myDbHelper.ApprovalProcessIDPK,approvalProcessIDPK);
		contentValues.put(myDbHelper.HierarchyDetailsID,hierarchyDetailsID);
		contentValues.put(myDbHelper.TransactionID,transactionID);
		contentValues.put(myDbHelper.TransactionNo,transactionNo);
		contentValues.put(myDbHelper.AppliedDate,AppliedDate);
		contentValues.put(myDbHelper.ContractID,contractID);
		contentValues.put(myDbHelper.LocalityID,localityID);
		contentValues.put(myDbHelper.Status,status);
		dbb.insert("leaveapproval", null, contentValues);
		dbb.close();
	}

	/**
	 * All three values are stored as text; several rows may share one EmployeeID, and getUserImage
	 * returns all of them.
	 */
	public void InsertImageDetails(String employeeImageIDPK, String empImage, String employeeID)
	{
		SQLiteDatabase dbb = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("EmployeeImageIDPK",employeeImageIDPK);
		contentValues.put("EmpImage",empImage);
		contentValues.put("EmployeeID",employeeID);
		dbb.insert("UserImageDetail", null, contentValues);
		dbb.close();
	}
    public void InsertEmpGeoTrackDetail(String employeeID, String checkInDateTime, String TrackID)
	{
		SQLiteDatabase dbb = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("EmployeeID",employeeID);
		contentValues.put("CheckInDateTime",checkInDateTime);
		contentValues.put("TrackID",TrackID);
		dbb.insert("EmpGeoTrackDetail", null, contentValues);
		dbb.close();
	}
	//local attendance Reports Count
	public int commonCount(String Query)
	{
		db = myhelper.getReadableDatabase();
		Cursor cursor =db.rawQuery(Query,null);
		int count=cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Runs any SQL text as given and returns nothing, so the caller cannot learn how many rows it
	 * removed.
	 */
	public void commondelete(String Query)
	{
		db = myhelper.getWritableDatabase();
		db.execSQL(Query);
	}

	//Get the Leave Type by Leave Id
	public Cursor getLeaveType(String leaveId)
	{
		String query = "select LeaveType from "+myDbHelper.TABLE_NAME+" where LeaveID = ? ";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, new String[]{String.valueOf(leaveId)});
	}

	//Get the Leave Id by Leave Type
	public Cursor getLeaveId(String Leave_Type)
	{
		String query = " select LeaveID from "+myDbHelper.TABLE_NAME+" where LeaveType = ? ";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, new String[]{String.valueOf(Leave_Type)});
	}

	//Get the Emp Geo Track By EmployeeID;
	public Cursor Get_EmpGeoTrackID(String employeeID)
	{
		String query = " select * from EmpGeoTrackDetail where EmployeeID = ? ";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, new String[]{String.valueOf(employeeID)});
	}

	/**
	 * A where clause of "1" is true for every row, so this empties leaveheader; any exception is
	 * printed and swallowed.
	 */
	public void deleteTypeDetails()
	{
		try
		{
			SQLiteDatabase db = myhelper.getWritableDatabase();
			db.delete(myDbHelper.TABLE_NAME, "1", null);
			db.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * The cursor keeps _id in its result, which adapters that bind cursors to lists expect.
	 */
	public Cursor Select_query()
	{
		return myhelper.getReadableDatabase().rawQuery("select _id,LeaveID,LeaveType from  "+ myDbHelper.TABLE_NAME,null);
	}

	/**
	 * Selects every leaveapproval row except ApprovalDate, ApprovalTime and ApprovalProcessIDPK,
	 * in table order.
	 */
	public Cursor Approval_List_Bind()
	{
		return myhelper.getReadableDatabase().rawQuery("select _id , EmployeeName  , FromDate , ToDate  ," +
				"TotalDays  , LeaveType , RejoiningDate  ,   HierarchyDetailsID  , TransactionID  ," +
				" TransactionNo  , ContractID ,  LocalityID , Remarks , Status ,AppliedDate from   leaveapproval ",null);
	}

	public Cursor getLeaveList()
	{
		// Status is a text column, so SQLite compares the literal 1 as the text '1'; rows stored
		// with status "1" match, rows with "01" do not.
		String query = "Select * from leaveapproval where "+myDbHelper.Status+" =1";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, null);
	}

	public Cursor getPermissionList()
	{
		// Same filter with status 2; these rows and the ones from getLeaveList share one table and
		// differ only by Status.
		String query = "Select * from leaveapproval where "+myDbHelper.Status+" =2";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, null);
	}

	public Cursor getUserImage(String employeeID)
	{
		String query = "Select * from UserImageDetail where EmployeeID =?";
		db = myhelper.getReadableDatabase();
		return db.rawQuery(query, new String[]{String.valueOf(employeeID)});
	}

	/**
	 * Builds one ApproveLeavemodel per leaveapproval row; _id is selected but not copied, and an
	 * empty table yields an empty list.
	 */
	public List<ApproveLeavemodel> Approval_List_model()
	{
		List<ApproveLeavemodel> approvals = new ArrayList<>();
		Cursor cursor = myhelper.getReadableDatabase().rawQuery("select _id , EmployeeName  , FromDate , ToDate  ,"+
				"TotalDays  , LeaveType , RejoiningDate  ,   HierarchyDetailsID  , TransactionID  ," +
				" TransactionNo  , ContractID ,  LocalityID , Remarks , Status , AppliedDate from   leaveapproval ",null);
		// moveToFirst returns false on an empty result, which skips the do-while so it never reads
		// from a cursor with no row.
		if (cursor.moveToFirst()){
			do {
				ApproveLeavemodel approveLeavemodel = new ApproveLeavemodel();
				approveLeavemodel.setEmployeeName(cursor.getString(cursor.getColumnIndex("EmployeeName")));
				approveLeavemodel.setFromDate(cursor.getString(cursor.getColumnIndex("FromDate")));
				approveLeavemodel.setToDate(cursor.getString(cursor.getColumnIndex("ToDate")));
				approveLeavemodel.setTotalDays(cursor.getString(cursor.getColumnIndex("TotalDays")));
				approveLeavemodel.setLeaveType(cursor.getString(cursor.getColumnIndex("LeaveType")));
				approveLeavemodel.setRejoiningDate(cursor.getString(cursor.getColumnIndex("RejoiningDate")));
				approveLeavemodel.setHierarchyDetailsID(cursor.getString(cursor.getColumnIndex("HierarchyDetailsID")));
				approveLeavemodel.setTransactionNo(cursor.getString(cursor.getColumnIndex("TransactionNo")));
				approveLeavemodel.setTransactionID(cursor.getString(cursor.getColumnIndex("TransactionID")));
				approveLeavemodel.setContractID(cursor.getString(cursor.getColumnIndex("ContractID")));
				approveLeavemodel.setLocalityID(cursor.getString(cursor.getColumnIndex("LocalityID")));
				approveLeavemodel.setAppliedDate(cursor.getString(cursor.getColumnIndex("AppliedDate")));
				approveLeavemodel.setRemarks(cursor.getString(cursor.getColumnIndex("Remarks")));
				approveLeavemodel.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
				approvals.add(approveLeavemodel);
			} while (cursor.moveToNext());
		}
		// The cursor is closed here, after the loop, so every getString call above runs on an open
		// cursor.
		if (cursor != null && !cursor.isClosed()) {
			cursor.getCount();
			cursor.close();
		}
		return  approvals;
	}

	/**
	 * Lookups use the lower-case constant spellings while the query selects LeaveID and LeaveType,
	 * so each lookup depends on how the cursor matches column names.
	 */
	public  ArrayList<Leavetypemodel> Spinnertype() {
		ArrayList<Leavetypemodel> list = new ArrayList<>();
		db = myhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select _id,LeaveID,LeaveType from "+ myDbHelper.TABLE_NAME+"  ", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Leavetypemodel leavetypemodel = new Leavetypemodel();
					leavetypemodel.setLeaveType(cursor.getString(cursor.getColumnIndex("leavetype")));
					leavetypemodel.setLeaveID(cursor.getString(cursor.getColumnIndex("leaveid")));
					list.add(leavetypemodel);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Closes the shared connection, so any cursor returned earlier by this adapter and still
		// being read loses its database.
		db.close();
		return list;
	}

	/**
	 * Returns only the leave type names, in table order, as an array sized to the row count.
	 */
	public String[] getSpinnerSelect() {
		Cursor cursor = myhelper.getReadableDatabase().rawQuery("select _id,LeaveID,LeaveType from "+ myDbHelper.TABLE_NAME+"  ", null);
		// On an empty table the cursor is already after the last row, so the loop does not run and
		// a zero-length array comes back.
		cursor.moveToFirst();
		List<String> dataslist = new ArrayList<>();
		while ( ! cursor.isAfterLast() ) {
			String  item= cursor.getString( cursor.getColumnIndex( "leavetype" ) );
			dataslist.add( item );
			cursor.moveToNext();
		}
		cursor.close();
		String [] arr = new String [dataslist.size()];
		// The array passed in has exactly the list's size, so toArray fills it instead of
		// allocating a new one.
		arr = dataslist.toArray(arr);
		return arr;
	}

	/**
	 * Builds one text line per leaveheader row: a row with _id 3, leaveid "5" and leavetype "Sick"
	 * becomes "3   5   Sick \n"; an empty table gives "".
	 */
	public String getData()
	{
		String[] columns = {myDbHelper.ID,myDbHelper.LeaveID,myDbHelper.LeaveType};
		SQLiteDatabase db = myhelper.getWritableDatabase();
		Cursor cursor =db.query(myDbHelper.TABLE_NAME, columns, null, null, null, null, null);
		StringBuffer buffer= new StringBuffer();
		while (cursor.moveToNext())
		{
			int cid = cursor.getInt(cursor.getColumnIndex(myDbHelper.ID));
			String  leaveId =cursor.getString(cursor.getColumnIndex(myDbHelper.LeaveID));
			String  leaveType =cursor.getString(cursor.getColumnIndex(myDbHelper.LeaveType));
			buffer.append(cid+ "   " + leaveId + "   " + leaveType +" \n");
		}
		cursor.close();
		return buffer.toString();
	}

	/**
	 * Returns how many rows had this leave id; all duplicates are removed together, and 0 means
	 * none matched.
	 */
	public  int delete(String leaveid)
	{
		SQLiteDatabase db = myhelper.getWritableDatabase();
		String [] whereArgs ={leaveid};
		return db.delete(myDbHelper.TABLE_NAME ,myDbHelper.LeaveID+" = ?",whereArgs);
	}

	/**
	 * Rewrites every row whose leaveid equals the old value and returns the count changed, so two
	 * rows sharing an id are both updated.
	 */
	public int updateLeaveId(String oldleaveid,String newleaveid)
	{
		SQLiteDatabase db = myhelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(myDbHelper.LeaveID,newleaveid);
		String[] whereArgs= {oldleaveid};
		return db.update(myDbHelper.TABLE_NAME,contentValues, myDbHelper.LeaveID+" = ?",whereArgs );
	}

	/**
	 * Owns the schema: the constants name the database, the leaveheader table and the
	 * leaveapproval columns, and the CREATE strings define all four tables.
	 */
	static class myDbHelper extends SQLiteOpenHelper
	{
		private static final String DATABASE_NAME    	= "localDatabase";    	// Database Name
		private static final String TABLE_NAME       	= "leaveheader";   // Table Name
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an
		 * existing database.
		 */
		private static final int    DATABASE_Version 	= 2;    // Database Version
		private static final String ID        			= "_id";     // Column I (Primary Key)
		public static final String LeaveID     			= "leaveid";        //Column II
		public static final String LeaveType   			= "leavetype";
		public static final String EmployeeName   		= "employeeName";

		public static final String FromDate      		= "fromDate";
		public static final String ToDate    			= "toDate";
		public static final String TotalDays     		= "totalDays";
		public static final String Remarks    			= "remarks";
		public static final String RejoiningDate      	= "rejoiningDate";
		public static final String ApprovalDate     	= "approvalDate";
		public static final String ApprovalProcessIDPK  = "approvalProcessIDPK";
		public static final String HierarchyDetailsID   = "hierarchyDetailsID";
		public static final String TransactionID        = "transactionID";

		public  static final String TransactionNo       = "transactionNo";
		public  static final String ContractID          = "contractID";
		public  static final String LocalityID          = "localityID";
		public  static final String AppliedDate         = "AppliedDate";
		public  static final String Status              = "Status";


		/**
		 * Unlike the other three, this statement has no "if not exists", so it runs only on a
		 * fresh database or after DROP_TABLE.
		 */
		private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+LeaveID+" VARCHAR(255) ,"+LeaveType+" VARCHAR(225));";
		static  final String CREATE_LeaveApproval = "create table if not exists leaveapproval(_id integer PRIMARY KEY AUTOINCREMENT,EmployeeName text,FromDate text,ToDate text,TotalDays text,LeaveType text,Remarks text,RejoiningDate text,ApprovalDate text,ApprovalTime text,ApprovalProcessIDPK text,HierarchyDetailsID text,TransactionID text,TransactionNo text,ContractID text,LocalityID text ,Status text,AppliedDate text);";

		static  final String CREATE_USERIMAGE_DETAIL = "create table if not exists UserImageDetail(_id integer PRIMARY KEY AUTOINCREMENT,EmployeeImageIDPK text,EmployeeID  text,EmpImage text);";

		static  final String CREATE_EmployeeGeoTrack_DETAIL = "create table if not exists EmpGeoTrackDetail(_id integer PRIMARY KEY AUTOINCREMENT,EmployeeID  text,CheckInDateTime  text,TrackID text);";

		private static final String DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
		private Context context;
		public myDbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_Version);
			this.context=context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The statements run in order inside one try, so an exception in one skips those after
			// it, with no error raised.
			try {
				db.execSQL(CREATE_TABLE);
				db.execSQL(CREATE_LeaveApproval);
				db.execSQL(CREATE_USERIMAGE_DETAIL);
				db.execSQL(CREATE_EmployeeGeoTrack_DETAIL);
			} catch (Exception ex) {
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only leaveheader is dropped; the other tables keep their rows because their CREATE
			// statements skip existing tables. Going from 1 to 2, leave types are erased and must
			// be reinserted, while approvals, images and track rows remain.
			if (newVersion > oldVersion)
				try {
					db.execSQL(DROP_TABLE);
					onCreate(db);
				} catch (Exception e) {
				}
		}
	}
}
