/*
 * Shows the brands screen: installs the toolbar as the action bar and puts a BrandsHomeFragment
 * into the content container.
 */
package ge.mobility.psp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ge.mobility.psp.R;
import ge.mobility.psp.fragments.brands.BrandsHomeFragment;

public class BrandsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = new BrandsHomeFragment();
        // This runs on every creation, including recreation, so a fresh fragment replaces whatever
        // was restored.
        transaction.replace(R.id.content_brands, fragment).commit();
    }
}
