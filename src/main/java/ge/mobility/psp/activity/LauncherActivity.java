/*
 * Minimal activity that only shows the activity_home layout and does not inherit BaseActivity like
 * the other screens.
 */
package ge.mobility.psp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ge.mobility.psp.R;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
