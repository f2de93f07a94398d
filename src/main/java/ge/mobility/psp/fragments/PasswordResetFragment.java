/*
 * Lets the signed-in user change their password. The accept button validates the three fields
 * locally, and if they pass, changePassword sends the user's id with the old and new password from
 * an AsyncTask. A progress bar shows while the request runs. An error code of 200 locks the
 * fields, shows a success toast and asks homeNavigationCallbacks to drop this screen from the back
 * stack. Any other non-null response shows the server's message in a custom-font toast.
 */
package ge.mobility.psp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PasswordResetFragment extends BaseFragment {
    private EditText oldPasswordEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;
    private ProgressBar mProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_password_reset_layout, container, false);
        oldPasswordEdit = (EditText)v.findViewById(R.id.fragment_password_reset_email_field);
        passwordEdit = (EditText)v.findViewById(R.id.fragment_password_reset_password_field);
        rePasswordEdit = (EditText)v.findViewById(R.id.fragment_password_reset_repassword_field);
        TextView headliner = (TextView)v.findViewById(R.id.fragment_password_reset_headline);
        headliner.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mProgress = (ProgressBar)v.findViewById(R.id.fragment_password_reset_progress);
        final Button accept = (Button)v.findViewById(R.id.fragment_password_reset_accept_button);
        accept.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old-password field is checked first, then the new password is checked for
                // non-empty and equal to the repeat. For example, old "a", new "x" and repeat "y"
                // shows the mismatch toast and sends nothing. An empty new password with an empty
                // repeat also shows the mismatch toast.
                if(!oldPasswordEdit.getText().toString().equals("")){
                    if(!passwordEdit.getText().toString().equals("")
                            && passwordEdit.getText().toString().equals(rePasswordEdit.getText().toString())){
                        changePassword(oldPasswordEdit.getText().toString(), passwordEdit.getText().toString());
                    }else {
                        showToast("ახალი პაროლები არ ემთხვევა");
                    }
                }else {
                    showToast("გთხოვთ შეავსოთ ყველა ველი");
                }
            }
        });

        return v;
    }

    public void changePassword(final String oldPassword, final String newPassword){
        // Runs with no parameters. onPreExecute runs on the UI thread before doInBackground, so
        // the progress bar is visible while the request is in flight.
        new AsyncTask<Integer, Void, Response<String>>(){
            @Override
            protected Response<String> doInBackground(Integer... integers) {
                // Stays null if the call throws any of the three caught exceptions. Those
                // exceptions are only printed, and onPostExecute treats null as a failure.
                Response<String> response = null;
                try {
                    try {
                        // Needs UserProvider to hold a user, because getUser() is used without a
                        // null check.
                        response = PspService.getInstance().changePassword(UserProvider.getInstance().getUser().getId(), oldPassword, newPassword);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Response<String> response) {
                super.onPostExecute(response);
                // Success requires a non-null response whose error code is 200. The UI is touched
                // only while the fragment still has an activity.
                if(response != null && response.getErrorCode() == 200){
                    if(PasswordResetFragment.this.getActivity() != null){
                        mProgress.setVisibility(View.GONE);
                        showToast("თქვენ წარმატებით შეცვალეთ პაროლი");
                        oldPasswordEdit.setEnabled(false);
                        passwordEdit.setEnabled(false);
                        rePasswordEdit.setEnabled(false);
                        // Uses the homeNavigationCallbacks member inherited from BaseFragment to
                        // leave this screen after the change.
                        homeNavigationCallbacks.removeBackstackCallBack();
                    }
                }else {
                    mProgress.setVisibility(View.GONE);
                    // a null response means the request itself failed; a detached fragment shows
                    // nothing
                    if (response != null && PasswordResetFragment.this.getActivity() != null) showToast(response.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Requires an attached activity, because getActivity() is used without a null check. The
     * custom font and centring are applied only when the toast's view contains the standard
     * android.R.id.message TextView.
     */
    public void showToast(String text){
        Toast toast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG);
        TextView toastMessage = (TextView) toast.getView().findViewById(android.R.id.message);
        if( toastMessage != null) {
            toastMessage.setTypeface(CustomFontHelper.getCustomFont("noto-geo-regular", getContext()));
            toastMessage.setGravity(Gravity.CENTER);
        }
        toast.show();
    }
}
