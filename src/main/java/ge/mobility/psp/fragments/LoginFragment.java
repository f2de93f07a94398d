/*
 * Signs a user in on a background thread and routes them to the home screen. The other buttons
 * forward to the host activity's `ButtonPressListener` or open the home screen with no user. The
 * enter button hides the keyboard and calls `logUserIn`, which shows a progress dialog while
 * `PspService` is queried. On the UI thread, a non-null result with code 200 goes to
 * `openHomeActivity` with the first user, any other code shows the server's message, and a null
 * result shows a connection message. `openHomeActivity` saves or clears the remembered-user
 * preferences, stores the user in `UserProvider` and starts `NewHomeActivity`.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.ButtonPressListener;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.entities.User;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

import org.json.JSONException;

public class LoginFragment extends BaseFragment {
    private ButtonPressListener buttonListener;
    /**
     * Written in `doInBackground` and read in `onPostExecute`; `AsyncTask` runs the second only
     * after the first has returned.
     */
    private String errorMessage;
    private int errorCode;
    private EditText mEditTextPassword;
    private EditText mEditUserName;
    private InputMethodManager mInputManager;
    private CheckBox rememberMe;
    /**
     * Kept from `onAttach` so that `showToast` can load the header font from it.
     */
    private Activity mActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mActivity = activity;
            // Used by the enter button to close the soft keyboard before the progress dialog
            // appears.
            this.mInputManager = (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            this.buttonListener = (ButtonPressListener) this.mActivity;

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_user, container,false);

        buttonListener.showBackButton();

        TextView systemTitle = (TextView)rootView.findViewById(R.id.login_user_system_textview);
        systemTitle.setTypeface(CustomFontHelper.getCustomFont("header",getActivity().getApplicationContext()));

        final Button enterButton = (Button)rootView.findViewById(R.id.login_button_enter);
        Button passwordForgotButton = (Button)rootView.findViewById(R.id.login_button_with_password_forgot);
        Button noPasswordButton = (Button)rootView.findViewById(R.id.login_button_with_no_password);
        rememberMe = (CheckBox)rootView.findViewById(R.id.login_remember_me_text);
        Button register = (Button)rootView.findViewById(R.id.login_button_with_register);

        mEditUserName = (EditText)rootView.findViewById(R.id.login_editText_username);
        mEditTextPassword = (EditText)rootView.findViewById(R.id.login_editText_password);
        mEditTextPassword.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
        mEditUserName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        // Restores the checkbox from an earlier login made with remember-me checked.
        if (getBoolPreference("REMEMBERME")){
            rememberMe.setChecked(true);
        }

        passwordForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onPasswordRecoveryClicked();
            }
        });

        noPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null user makes `openHomeActivity` clear the four remembered keys and store
                // null in `UserProvider`.
                openHomeActivity(null);
                buttonListener.finishActivity();
            }
        });


        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputManager.hideSoftInputFromWindow(enterButton.getWindowToken(), 0);
                logUserIn(mEditUserName.getText().toString(), mEditTextPassword.getText().toString());
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onRegisterPressed();
            }
        });

        enterButton.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        rememberMe.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        noPasswordButton.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));
        register.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity().getApplicationContext()));

        return rootView;
    }

    private void openHomeActivity(User user){


        // Credentials are remembered only when the box is checked and a real user is passed. Every
        // other case removes all four keys, so a login with the box unchecked, or a no-password
        // entry, forgets any earlier saved user.
        if (rememberMe.isChecked() && user != null){
            setBoolPreference("REMEMBERME",true);
            setStringPreference("USERID", user.getId());
            setStringPreference("USERNAME",user.getName());
            setStringPreference("USERSURNAME",user.getLast_name());
        } else {
            removeFromPreferences("REMEMBERME");
            removeFromPreferences("USERID");
            removeFromPreferences("USERNAME");
            removeFromPreferences("USERSURNAME");

        }

        // The home screen and the other screens read the signed-in user from UserProvider.
        UserProvider.getInstance().setUser(user);
        // The intent is skipped if the fragment has detached, but the preferences and
        // `UserProvider` have already been updated above.
        if (getActivity() != null){
            Intent intent = new Intent(getActivity().getApplicationContext(), NewHomeActivity.class);
            intent.putExtra("USER_OBJECT", user);
            startActivity(intent);
        }
    }

    public void logUserIn(final String username, final String password){


        // An indeterminate, cancelable dialog is shown until `onPostExecute` cancels it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(getActivity(), "", "ავტორიზაცია", true);

        new AsyncTask<Integer, Void, List<User>>() {

            @Override
            protected List<User> doInBackground(Integer... params) {

                List<User> users = null;

                try {

                    // Data, error code and message each come from their own `LogUserIn` call with
                    // the same credentials. Only `JSONException` is caught; it leaves `users`
                    // null, which later shows the connection message.
                    users = PspService.getInstance().LogUserIn(username, password).getData();
                    errorCode = PspService.getInstance().LogUserIn(username, password).getErrorCode();
                    errorMessage = PspService.getInstance().LogUserIn(username, password).getMessage();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return users;

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<User> result) {
                super.onPostExecute(result);
                // The dialog is cancelled before any branch is chosen, so it closes on every
                // outcome.
                ringProgressDialog.cancel();
                if (result != null){

                    if (getActivity() != null){
                        // With code 200 the first list entry is taken as the signed-in user, so a
                        // 200 reply is expected to carry at least one user.
                        if (errorCode == 200){
                            openHomeActivity(result.get(0));
                            buttonListener.finishActivity();
                        } else{
                            showToast(errorMessage);
                        }
                    }
                } else if (getActivity() != null){
                  showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი");
                }
            }

        }.execute();
    }

    /**
     * Shows a long toast and, when its default message `TextView` can be found, restyles it with
     * the header font and centred text; otherwise it shows the toast unstyled.
     */
    public void showToast(String message){

        Toast toast = Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) {
            v.setTypeface(CustomFontHelper.getCustomFont("header",mActivity));
            v.setGravity(Gravity.CENTER);
        }

        toast.show();


    }

}
