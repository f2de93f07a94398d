/*
 * Shows a dialog that asks for the SMS activation code, then registers the user by posting their
 * details plus that code to PspService on a background task. The confirm button hides the
 * keyboard, builds the JSON body, shows a progress bar and starts the request. When the request
 * finishes, the progress bar is hidden and a toast shows the outcome; on status 200 the hosting
 * activity is also finished. The code field is shared through the static
 * RegisterUserFragment.SMS_CODE_TEXTFIELD: onCreateDialog sets it, and the click handler reads it
 * back.
 */
package ge.mobility.psp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.BaseActivity;
import ge.mobility.psp.fragments.RegisterUserFragment;
import ge.mobility.psp.services.PspService;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressDialog extends DialogFragment{
    PspService service;
    private String email;
    private String name;
    private String surname;
    private String password;
    private String phone;
    int cityId;
    ProgressBar progress;
    private String address;

    /**
     * Only this constructor runs when the system recreates the fragment, so the user's details are
     * then null; progress is looked up when the code is confirmed.
     */
    public AddAddressDialog(){
        service = PspService.getInstance();
    }

    /**
     * progress may be null here; it is then looked up in the activity when the code is confirmed.
     */
    public AddAddressDialog(String email, String name, String surname, String password, String phone, ProgressBar progress, PspService service){
        this.email = email;
        this.name = name;
        this.surname = surname;
        this.password = password;
        this.phone = phone;
        this.progress = progress;
        this.service = service;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(getActivity() != null){
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.activation_code, null);
            builder.setView(view);
            // Must be set before the positive button is clicked, because the click handler reads
            // the code and the keyboard window token from this static field.
            RegisterUserFragment.SMS_CODE_TEXTFIELD = (EditText) view.findViewById(R.id.dialog_checkout_code);
            builder.setPositiveButton("დადასტურება", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is the code field's, in this dialog's window.
                    imm.hideSoftInputFromWindow(RegisterUserFragment.SMS_CODE_TEXTFIELD.getWindowToken(), 0);
                    JSONObject registerObject = new JSONObject();
                    try {
                        registerObject.put("email", email);
                        registerObject.put("name", name);
                        registerObject.put("surname", surname);
                        registerObject.put("password", password);
                        registerObject.put("phone", phone);
                        registerObject.put("smsCode", RegisterUserFragment.SMS_CODE_TEXTFIELD.getText().toString());
                        // progress is null when the fragment was built with the no-argument
                        // constructor, so it falls back to the activity's register_progress_bar.
                        if (progress == null) {
                            progress = (ProgressBar) getActivity().findViewById(R.id.register_progress_bar);
                        }
                        progress.setVisibility(View.VISIBLE);
                        // The activity is passed as the Context, and onPostExecute casts it to
                        // BaseActivity when the request succeeds.
                        asyncRegisterRequest(registerObject, progress, service, getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            })
                    .setNegativeButton("გაუქმება", new DialogInterface.OnClickListener() {
                        // Does nothing beyond the dialog's own dismissal when the button is
                        // pressed.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        }


        return builder.create();
    }

    /**
     * postData runs in doInBackground, off the main thread, and its result comes back to
     * onPostExecute as the message string; status is kept in a field so onPostExecute can read it.
     */
    private void asyncRegisterRequest(JSONObject registerObject, final ProgressBar progressInd, PspService service, final Context con) {
        new  AsyncTask<Void, Void, String>(){
            Boolean statusIndicator = false;
            // -1 marks that no status could be read from the response.
            int status = -1;

            @Override
            protected String doInBackground(Void... params) {
                JSONObject result = service.postData(registerObject);
                String resultMsg = null;
                try {
                    // If getInt throws, status stays -1 and null is returned. If status is read
                    // but "msg" is missing, resultMsg stays null and is returned. In both cases
                    // the user sees the connection-problem toast.
                    status = result.getInt("status");
                    resultMsg = result.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: {"status":200,"msg":"OK"} returns "OK", and onPostExecute shows it
                // centered before finishing the activity. {"status":400,"msg":"bad code"} returns
                // "bad code" and only shows a toast.
                if(status != -1){
                    if(status == 200){
                        statusIndicator = true;
                    }
                }else {
                    return null;
                }
                return resultMsg;
            }

            @Override
            protected void onPostExecute(String result) {
                // Hidden on every outcome, including the null result.
                progressInd.setVisibility(View.GONE);
                if(result == null){
                    Toast.makeText(con, "კავშირის პრობლემა", Toast.LENGTH_SHORT).show();
                }else {
                    // Only status 200 finishes the activity, and that needs the context to be a
                    // BaseActivity for the cast. Any other status just shows the server's message.
                    if(status == 200){
                        Toast toast = Toast.makeText(con, result, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        ((BaseActivity)con).finish();
                    }else {
                        Toast.makeText(con, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }
}
