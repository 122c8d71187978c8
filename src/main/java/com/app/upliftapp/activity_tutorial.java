package com.app.upliftapp;

import android.app.Activity;

/** A plain screen that the information screen opens; its title bar shows the manifest's label. */
public class activity_tutorial extends Activity {
}
