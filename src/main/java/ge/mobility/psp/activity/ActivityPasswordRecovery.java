/*
 * Runs a two-step password recovery screen. The accept button first requests a reset for the
 * entered email, then confirms it with the SMS code. Two boolean flags decide which step the
 * single button triggers. Each step runs its PspService call in a background AsyncTask and shows
 * the progress bar meanwhile. Success in step one swaps the flags and reveals the code field;
 * success in step two locks the form and opens a dialog that closes the activity.
 */
package ge.mobility.psp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;

public class ActivityPasswordRecovery extends AppCompatActivity {

    private EditText mailEdit;
    private EditText smsEdit;
    private Button acceptButton;
    private ButtonPressListener buttonListener;
    /**
     * Step flags: reset stays true until the first request returns code 200, then confirm takes
     * over; they are swapped together, so a click starts at most one request.
     */
    private Boolean reset = true;
    private Boolean confirm = false;

    private ProgressBar mProgress;
    /**
     * Kept so showDialog can style the message view after the dialog is shown.
     */
    private AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_pasword_recovery_layout);

        mailEdit = (EditText) findViewById(R.id.fragment_password_recovery_email_field);
        smsEdit = (EditText) findViewById(R.id.fragment_password_recovery_code_field);
        acceptButton = (Button) findViewById(R.id.fragment_password_recovery_accept_button);
        mProgress = (ProgressBar) findViewById(R.id.fragment_password_recovery_progress);
        getSupportActionBar().setTitle("პაროლის აღდგენა");

        acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flags are read at click time; the email text is reused in the confirm step,
                // where the email field is already disabled and cannot change.
                if (reset)
                    resetPassword(mailEdit.getText().toString());
                if (confirm)
                    confirmPasswordReset(mailEdit.getText().toString(), smsEdit.getText().toString());

            }
        });

        acceptButton.setTypeface(CustomFontHelper.getCustomFont("psp", this));
    }


    /**
     * Sends the reset request off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so they may touch views directly.
     */
    public void resetPassword(String mail){

        new AsyncTask<Integer, Void, Response<String>>()
        {

            @Override
            protected Response<String> doInBackground(Integer... params)
            {
                // Stays null if the service call throws; onPostExecute then only hides the
                // progress bar, leaving the flags and form unchanged so the user can press again.
                Response<String> response = null;
                try
                {
                    response = PspService.getInstance().resetPassword(mail);


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Response<String> stringResponse)
            {
                super.onPostExecute(stringResponse);
                if (stringResponse == null) {
                    mProgress.setVisibility(View.GONE);
                    return;
                }
                // Only code 200 counts as success; any other code shows the message carried by the
                // response.
                if (stringResponse.getErrorCode() == 200) {
                    if (ActivityPasswordRecovery.this != null)
                    {
                        mProgress.setVisibility(View.GONE);
                        // Switch the button to the confirm step, reveal the code field and freeze
                        // the email so the confirm call uses the same address.
                        reset = false;
                        confirm = true;

                        smsEdit.setVisibility(View.VISIBLE);
                        mailEdit.setEnabled(false);

                        showToast("თქვენ გამოგეგზავნათ SMS კოდი რეგისტრაციისას მითითებულ ნომერზე");
                    }
                }
                else{
                    mProgress.setVisibility(View.GONE);

                    showToast(stringResponse.getMessage());
                }
            }
        }.execute();

    }



    /**
     * Second step: sends the email and SMS code with the same background pattern and null handling
     * as resetPassword.
     */
    public void confirmPasswordReset(final String mail, final String smsCode){

        new AsyncTask<Integer, Void, Response<String>>()
        {
            @Override
            protected Response<String> doInBackground(Integer... params)
            {
                Response<String> response = null;

                try
                {
                    response = PspService.getInstance().confirmPasswordReset(mail, smsCode);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Response<String> stringResponse)
            {
                super.onPostExecute(stringResponse);
                if (stringResponse == null) {
                    mProgress.setVisibility(View.GONE);
                    return;
                }
                if (stringResponse.getErrorCode() == 200) {
                    if (ActivityPasswordRecovery.this != null)
                    {
                        mProgress.setVisibility(View.GONE);

                        // On success the form is locked so no further request can be sent before
                        // the dialog closes the activity.
                        smsEdit.setEnabled(false);
                        acceptButton.setEnabled(false);

                        showDialog();
                    }
                }
                else {
                    mProgress.setVisibility(View.GONE);

                    showToast(stringResponse.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Shows a long toast with centered custom-font text; the message view is looked up inside the
     * toast's view and styled only if found.
     */
    public void showToast(String msg)
    {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
        if (tv != null) {
            tv.setTypeface(CustomFontHelper.getCustomFont("noto-geo-regular", this));
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }


    //show dialog method
    public void showDialog(){
        // Builds an informational dialog whose only button finishes the activity, ending the
        // recovery flow.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                "თქვენ გამოგეგზავნათ ახალი პაროლი რეგისტრაციისას მითითებულ ნომერზე. ავტორიზაციის შემდეგ შეცვალეთ პაროლი პირადი კაბინეტიდან")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        finish();
                    }
                });

        //Creating dialog box
        alert = builder.create();
        alert.show();

        // Looked up after show(), since an AlertDialog creates its content views when shown.
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setTypeface(CustomFontHelper.getCustomFont("noto-geo-regular", this));
        message.setGravity(Gravity.CENTER);
    }
}
