package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx appcompat's AppCompatActivity (not served from Maven Central): the
 * platform Activity does all the work the app asks of it.
 */
public class AppCompatActivity extends Activity {
}
