/*
 * Mirrors the login screen with the roles swapped. The registration form lives in
 * content_registration_frame, and the rules replace it there with a back-stack entry, while the
 * login button opens NewLoginActivity and closes this screen. Up is enabled from the start, and
 * both Up and goBack go through onBackPressed, which pops a swapped-in fragment before leaving the
 * screen.
 */
package ge.mobility.psp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ge.mobility.psp.R;
import ge.mobility.psp.fragments.RegisterUserFragment;
import ge.mobility.psp.fragments.RulesFragment;

/**
 * The registration screen: hosts RegisterUserFragment, which opens the rules in the same frame.
 */
public class RegistrationActivity extends BaseActivity implements ButtonPressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.registration_title);
        // Enabled at once, so Up can leave registration even before any fragment is swapped in.
        showBackButton();

        // Skipped on recreation, when the fragment manager has already restored the form;
        // committing again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_registration_frame, new RegisterUserFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRegisterPressed() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_registration_frame, new RegisterUserFragment())
                .addToBackStack(null).commit();
    }

    @Override
    public void onAuthorizationPressed() {
        // finish removes registration from the task, so going back from the login screen does not
        // return here.
        startActivity(new Intent(this, NewLoginActivity.class));
        finish();
    }

    @Override
    public void rulesAndConditionClicked() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_registration_frame, new RulesFragment())
                .addToBackStack(null).commit();
    }

    @Override
    public void onPasswordRecoveryClicked() {
        startActivity(new Intent(this, ActivityPasswordRecovery.class));
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void showBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
