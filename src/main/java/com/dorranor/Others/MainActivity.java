/*
 * Collects a user name, latitude, longitude and radius, saves them in the "GeoFence" preferences
 * and the User table, and then shows MapFragment. On start it reads the four saved strings. When
 * user and latitude are both stored, it hides the form, parses the saved values into the static
 * fields and shows the map at once. Otherwise the save button's handler parses the input, saves
 * it, shows the map and starts GeolocationService.
 */
package com.dorranor.Others;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorranor.R;
import com.dorranor.db.EventDataSource;

public class MainActivity extends AppCompatActivity {


	/**
	 * Preference file and keys. All four values are stored as strings and parsed back on the next
	 * start.
	 */
	public static final String MyPREFERENCES = "GeoFence" ;
	public static final String User = "User";
	public static final String Latitude = "Latitude";
	public static final String Longitude= "Longitude";
	public static final String Radius = "Radius";
   DBAdapter db = new DBAdapter(this);

    
	public static String TAG = "lstech.aos.debug";
	/**
	 * Current values, filled either from preferences at start or from the form on save.
	 */
	public static String user;
	public static double lati,longi;
	public static float radio;
	public static MainActivity ac;
	SharedPreferences sharedpreferences;
	EventDataSource SqlEvent;
	public static boolean geofencesAlreadyRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        db.open();
        db.InsertUser();
		final EditText name = findViewById(R.id.etxusername);
		final EditText latitude = findViewById(R.id.etxlatitude);
		final EditText longitude = findViewById(R.id.etxlongitude);
		final EditText radius = findViewById(R.id.etxradious);
		Button enter = findViewById(R.id.btnsave);	
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		String storedUser = sharedpreferences.getString(User, null);
		String storedLatitude = sharedpreferences.getString(Latitude, null);
		String storedLongitude = sharedpreferences.getString(Longitude, null);
		String storedRadius = sharedpreferences.getString(Radius, null);
		
		if((storedUser == null) || (storedLatitude == null)){
			
		}else{
			name.setVisibility(View.INVISIBLE);
			latitude.setVisibility(View.INVISIBLE);
			longitude.setVisibility(View.INVISIBLE);
			radius.setVisibility(View.INVISIBLE);
			enter.setVisibility(View.INVISIBLE);
			
		
			user = storedUser;
			lati = Double.parseDouble(storedLatitude);
			longi = Double.parseDouble(storedLongitude);
			radio = Float.parseFloat(storedRadius);
		    MapFragment fragment = new MapFragment();
		    FragmentManager fragmentManager = getSupportFragmentManager();
		    // Replacing android.R.id.content puts the fragment over the whole layout under the tag
		    // "home". executePendingTransactions applies it before onCreate goes on.
		    fragmentManager.beginTransaction().replace(android.R.id.content, 
		    fragment, "home").commit();
		    fragmentManager.executePendingTransactions();
		}
		
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				user = name.getText().toString();
				
				// Double quotes are stripped before parsing, so "12.5" typed with quotes parses as
				// 12.5. This local String shadows the static field, which is why the next line
				// writes MainActivity.lati.
				String lati = latitude.getText().toString().replace("\"", "");
				 MainActivity.lati = Double.parseDouble(lati);
				
				String longi = longitude.getText().toString().replace("\"", "");
				 MainActivity.longi = Double.parseDouble(longi);
				 
				 String rad = radius.getText().toString().replace("\"", "");
				 radio = Float.parseFloat(rad);
				 
				     SharedPreferences.Editor editor = sharedpreferences.edit();
			         editor.putString(User, user);
			         // The parsed numbers are written back through String.valueOf, so input
			         // "12.50" is stored as "12.5".
			         editor.putString(Latitude, String.valueOf(MainActivity.lati));
			         editor.putString(Longitude, String.valueOf(MainActivity.longi));
			         editor.putString(Radius, String.valueOf(radio));
			         editor.commit();
			         
			         db.CommonDelete("delete from User");
			         
				     // Receives the quote-stripped strings, not the parsed numbers, and runs after
				     // the "delete from User" statement above.
				     db.InsertNewUser(user, lati, longi, rad);
		        
		    MapFragment fragment = new MapFragment();
		    FragmentManager fragmentManager = getSupportFragmentManager();
		    fragmentManager.beginTransaction().replace(android.R.id.content, 
		    fragment, "home").commit();
		    fragmentManager.executePendingTransactions();
		    
		    // Only this save path starts the service. The restored path in onCreate shows the map
		    // without starting it.
		    Intent serviceIntent = new Intent(MainActivity.this, GeolocationService.class);
            startService(serviceIntent);
				}catch(Exception e){
					Log.i("Error",e.toString());
				}
			}
		});
		
	}
}
