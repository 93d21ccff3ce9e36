/*
 * Bare service: the constructor does nothing and onBind returns null, so clients cannot bind to
 * it.
 */
package com.dorranor.Others;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TestString extends Service {
    public TestString() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
