package com.app.upliftapp;

import android.app.Application;
import android.graphics.Typeface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application, named in the manifest. It keeps one Volley request queue for every
 * screen and the typefaces that the screens set on their labels.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    public static Typeface intersemibold, interbold, opensanregular, opensanssemibold;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        intersemibold = Typeface.createFromAsset(getAssets(), "fonts/Inter-SemiBold.ttf");
        interbold = Typeface.createFromAsset(getAssets(), "fonts/Inter-Bold.ttf");
        opensanregular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        opensanssemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-SemiBold.ttf");
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
