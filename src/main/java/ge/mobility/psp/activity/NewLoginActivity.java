/*
 * Hosts one frame, content_login_frame, and the ButtonPressListener callbacks change what it
 * shows. The login form and the rules go into the frame with a back-stack entry, while
 * registration and password recovery open their own activities on top. The toolbar Up arrow and
 * goBack both end in onBackPressed, so backing out first pops a swapped-in fragment and only then
 * leaves the screen. The reminder dialog is built from the intent extras during onCreate, after
 * the first fragment is committed.
 */
package ge.mobility.psp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ge.mobility.psp.R;
import ge.mobility.psp.fragments.LoginFragment;
import ge.mobility.psp.fragments.RulesFragment;

/**
 * The login screen. It hosts LoginFragment and answers its buttons; a medicine reminder's
 * notification opens it too, and then the reminder is shown over the form.
 */
public class NewLoginActivity extends BaseActivity implements ButtonPressListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.menu_login);

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding another would put a second form in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_login_frame, new LoginFragment())
                    .commit();
        }

        // AlarmManagerBroadcastReceiver puts the medicine's reminder and quantity into the intent.
        String reminder = getIntent().getStringExtra("NOTIFICATION_MESSAGE_BODY");
        if (reminder != null) {
            // The default of -1 applies when the extra is absent, so a reminder without a quantity
            // shows the plain message. For quantity 2 the dialog shows the reminder, a line break,
            // then login_reminder_quantity formatted with 2; a quantity of 0 or -1 shows the
            // reminder alone.
            int quantity = getIntent().getIntExtra("NOTIFICATION_MESSAGE_QUANTITY", -1);
            String message = quantity > 0 ? reminder + "\n" + getString(R.string.login_reminder_quantity, quantity) : reminder;
            new AlertDialog.Builder(this).setTitle(R.string.login_reminder_title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar Up arrow, which is visible only after showBackButton.
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRegisterPressed() {
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    @Override
    public void onAuthorizationPressed() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_login_frame, new LoginFragment())
                .addToBackStack(null).commit();
    }

    @Override
    public void rulesAndConditionClicked() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_login_frame, new RulesFragment())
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
