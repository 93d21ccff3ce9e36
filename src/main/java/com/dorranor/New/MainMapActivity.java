package com.dorranor.New;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorranor.Others.MapFragmentNew;
import com.dorranor.R;

/**
 * Hosts MapFragmentNew, the GPS punch screen.
 */
public class MainMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
        // A retained MapFragmentNew is put back by the fragment manager after a restart.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MapFragmentNew())
                    .commit();
        }
    }
}
