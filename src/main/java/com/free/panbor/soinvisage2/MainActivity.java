package com.free.panbor.soinvisage2;

import android.app.Activity;

/**
 * The screen SplashWI hands on to.
 */
public class MainActivity extends Activity {
}
