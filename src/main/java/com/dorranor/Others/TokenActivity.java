/*
 * Activity that only inflates activity_token as its content; it has no state or handlers.
 */
package com.dorranor.Others;

import android.app.Activity;
import android.os.Bundle;

import com.dorranor.R;

public class TokenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
    }
}
