package dalrono.free.panbor.com.dalrono;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash shows only on first run; later launches jump straight to MainActivity.
 */
public class SplashWI extends Activity {


    private static int SPLASH_TIME_OUT = 3000;
    final String welcomeScreenShownPref = "welcomeScreenShown";
    SharedPreferences mPrefs;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Set the new locale visible
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Applied before setContentView so the layout inflates with English resources.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.splash_wi);

        //Init preferences file
        mPrefs = PreferenceManager.getDefaultSharedPreferences(SplashWI.this);
        // Missing key reads false, so a fresh install shows the splash.
        boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);


        // check if the user has launched the app for the first time
        if (!welcomeScreenShown) {
            TimerTask task = new TimerTask() {
                // Runs on the Timer's background thread, not the UI thread.
                @Override
                public void run() {
                    //finish() the spalshscreen activity
                    Intent in = new Intent().setClass(
                            SplashWI.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();

                    //Changing the mPrefs to true, next time to avoid show this again
                    SharedPreferences.Editor editor = mPrefs.edit();
                    // Stored only after the 3000 ms delay, so leaving earlier shows the splash
                    // again next launch.
                    editor.putBoolean(welcomeScreenShownPref, true);
                    editor.commit();
                }
            };



            timer= new Timer();
            timer.schedule(task, SPLASH_TIME_OUT);

        } else {
            // Launch the main activity right away
            Intent in = new Intent(SplashWI.this, MainActivity.class);
            startActivity(in);

            finish();
            }
        }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the splash early opens nothing; the timer thread ends here too.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the splash: show it again for the full time.
        recreate();
    }
    }
