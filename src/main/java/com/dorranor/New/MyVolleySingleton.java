package com.dorranor.New;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue of the process. The queue is built on the application context,
 * so it outlives the activity or fragment that first asked for it.
 */
public class MyVolleySingleton {
    private static MyVolleySingleton myVolleySingletonInstance;
    private RequestQueue requestQueue;

    private MyVolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MyVolleySingleton getMyVolleySingletonInstance(Context context) {
        if (myVolleySingletonInstance == null) {
            myVolleySingletonInstance = new MyVolleySingleton(context);
        }
        return myVolleySingletonInstance;
    }

    public <T> void addRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
