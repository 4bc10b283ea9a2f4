package dalrono.free.panbor.com.dalrono;

import android.app.Activity;

/**
 * The screen SplashWI hands on to.
 */
public class MainActivity extends Activity {
}
