/*
 * Registration screen: it reads email, password twice, name, surname and phone, checks them
 * locally, and only when every check passes and the agreement box is ticked does it start an SMS
 * code request and open an AddAddressDialog. That dialog receives the entered values, the progress
 * bar and the shared PspService. The SMS request and a city list request each run on AsyncTask's
 * thread pool and report back on the main thread, where each first checks that the fragment still
 * has a context. The agreement label carries a clickable span that swaps in RulesFragment on the
 * registration frame with a back-stack entry, so Back returns to the form.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.RegistrationCity;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AddAddressDialog;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.TypefaceSpan;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterUserFragment extends BaseFragment {

    /**
     * Taken from PspService.getInstance() in onCreateView, then used by both background tasks and
     * passed to the code dialog.
     */
    private PspService service;

    private ScrollView scroll;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editPasswordRepeat;
    private EditText editName;
    private EditText editSurname;
    private EditText editPhone;
    private EditText sms;
    public static EditText SMS_CODE_TEXTFIELD;
    private Button buttonRegister;
    private ProgressBar progressIndicator;
    private CheckBox checkBox;
    private TextView wantSms;
    private TextView registerAgree;
    private Button getSms;
    smsHandler mCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_user, container, false);
        scroll = (ScrollView) view.findViewById(R.id.registration_scroll);
        checkBox = (CheckBox) view.findViewById(R.id.fragment_register_checkbox_agree);
        service = PspService.getInstance();
        editEmail = (EditText) view.findViewById(R.id.edit_email);
        // Every input and both check labels use the "lowercase" custom font, and the register
        // button uses "psp"; all fonts are loaded through the application context.
        editEmail.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        editPassword = (EditText) view.findViewById(R.id.edit_password);
        editPassword.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        editPasswordRepeat = (EditText) view.findViewById(R.id.edit_password_repeat);
        editPasswordRepeat.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        editName = (EditText) view.findViewById(R.id.edit_name);
        editName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        editSurname = (EditText) view.findViewById(R.id.edit_surname);
        editSurname.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        editPhone = (EditText) view.findViewById(R.id.edit_phone);
        editPhone.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        buttonRegister = (Button) view.findViewById(R.id.button_register);
        buttonRegister.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity().getApplicationContext()));
        wantSms = (TextView) view.findViewById(R.id.label_second_check);
        wantSms.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        registerAgree = (TextView) view.findViewById(R.id.label_first_check);
        registerAgree.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
        progressIndicator = (ProgressBar) view.findViewById(R.id.register_progress_bar);

            // Html.fromHtml turns the label into styled text, and the TypefaceSpan over the whole
            // string applies the "ka" font.
            SpannableString link = new SpannableString(Html.fromHtml("ვეთანხმები PSP-ს მობილური აპლიკაციის წესებს და პირობებს"));
            link.setSpan(new TypefaceSpan(getActivity(),"ka", Typeface.NORMAL), 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // the clickable part starts at the rules text and opens the rules screen
            link.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Replacing into content_registration_frame with addToBackStack(null) lets
                    // Back pop the rules screen and bring this form back.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_registration_frame, new RulesFragment()).addToBackStack(null).commit();
                }
            }, 37, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            registerAgree.setText(link);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so
            // the rules link would not open.
            registerAgree.setMovementMethod(LinkMovementMethod.getInstance());

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editEmail.getText().toString();
                String name = editName.getText().toString();
                String surname = editSurname.getText().toString();
                String password = editPassword.getText().toString();
                String repeat = editPasswordRepeat.getText().toString();
                String phone = editPhone.getText().toString();
                // Every check runs even after an earlier one fails, so all invalid fields get
                // their error at once; hasError only chooses the final branch.
                Boolean hasError = false;
                if (!isValidEmail(email)) {
                    hasError = true;
                    editEmail.setError(getResources().getString(R.string.validate_email));
                }
                // Passwords need five or more characters: "abcd" fails and "abcde" passes.
                if (!isValidPassword(password)) {
                    hasError = true;
                    SpannableString content =  new SpannableString(getResources().getString(R.string.validate_password));
                    Typeface georgian = CustomFontHelper.getCustomFont("noto-geo-regular", getContext());
                    content.setSpan(georgian, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editPassword.setError(content);
                }
                // A mismatch is reported twice, as a toast with the message text and as the error
                // on the repeat field.
                if (!password.equals(repeat)) {
                    hasError = true;
                    SpannableString content =  new SpannableString(getResources().getString(R.string.validate_password_repeat));
                    Typeface georgian = CustomFontHelper.getCustomFont("noto-geo-regular", getContext());
                    content.setSpan(georgian, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Utils.showToast(content.toString(), getActivity());
                    editPasswordRepeat.setError(content);
                }
                // Name and surname only need to be non-empty, so input made only of spaces passes.
                if (name.length() == 0) {
                    hasError = true;
                    SpannableString content =  new SpannableString(getResources().getString(R.string.validate_name));
                    Typeface georgian = CustomFontHelper.getCustomFont("noto-geo-regular", getContext());
                    content.setSpan(georgian, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editName.setError(content);
                }
                if (surname.length() == 0) {
                    hasError = true;
                    SpannableString content =  new SpannableString(getResources().getString(R.string.validate_surname));
                    Typeface georgian = CustomFontHelper.getCustomFont("noto-geo-regular", getContext());
                    content.setSpan(georgian, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editSurname.setError(content);
                }
                // The phone needs at least four characters of any kind; no digit or format check
                // is made.
                if (phone.length() < 4) {
                    hasError = true;
                    SpannableString content =  new SpannableString(getResources().getString(R.string.validate_phone));
                    Typeface georgian = CustomFontHelper.getCustomFont("noto-geo-regular", getContext());
                    content.setSpan(georgian, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editPhone.setError(content);
                }

                // An empty phone has already failed the length check above, so this adds a toast
                // on top of the field error and does not change hasError.
                if(editPhone.getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(),"შეიყვანეთ ტელეფონის ნომერი",Toast.LENGTH_SHORT).show();
                }
                if (!hasError) {
                    // Valid input without the agreement tick only shows a toast, and no request is
                    // sent.
                    if (checkBox.isChecked()) {
                        // The SMS request runs in the background while the dialog opens
                        // immediately. The dialog may appear before the code is sent; if the
                        // request fails, sendSmsAsync closes it again.
                        sendSmsAsync(editPhone.getText().toString());
                        // The tag given to show below is the one onPostExecute in sendSmsAsync
                        // looks up to close this dialog when the request fails.
                        AddAddressDialog showDialog = new AddAddressDialog(editEmail.getText().toString(), editName.getText().toString(),
                                editSurname.getText().toString(), editPassword.getText().toString(), editPhone.getText().toString(), progressIndicator, service);
                        // Not cancelable, so Back or a tap outside cannot close the code dialog.
                        showDialog.setCancelable(false);
                        showDialog.show(getFragmentManager(), "კოდის დადასტურება");
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The tapped button's token names the same window, also when no view has
                        // focus.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } else {
                        Toast.makeText(getActivity(), "გთხოვთ გაეცნოთ წესებს და დაეთანხმოთ მას",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // On any validation error the form scrolls back to its top.
                    scroll.smoothScrollTo(0, 0);
                }
            }
        });
        getAssyncCityList();
        return view;
    }

    /**
     * Asks the service to send a registration code to phone on a worker thread. On the main
     * thread, a caught DataException closes the code dialog and shows the exception message, while
     * a normal return shows the "you will receive an SMS code" toast.
     */
    public void sendSmsAsync(final String phone) {
        AsyncTask<Void, Void, String> myAsyncTask = new AsyncTask<Void, Void, String>() {
            // Written on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute
            // only after doInBackground has finished, so the value set there is visible.
            DataException exception = null;

            @Override
            protected String doInBackground(Void... params) {
                String response = null;
                try {
                    response = service.sendRegistrationSMSCode(phone);
                } catch (DataException e) {
                    // No code was sent; onPostExecute reports the exception.
                    e.printStackTrace();
                    exception = e;
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // getContext() is null if the fragment has already detached.
                if (getContext() == null) return;
                if (exception != null) {
                    // No code is coming, so the code dialog the register button opened is closed;
                    // its show may still be pending when a quick answer arrives.
                    getFragmentManager().executePendingTransactions();
                    DialogFragment codeDialog = (DialogFragment) getFragmentManager().findFragmentByTag("კოდის დადასტურება");
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
                    // activity state has already been saved when the answer arrives.
                    if (codeDialog != null) codeDialog.dismissAllowingStateLoss();
                    Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(),R.string.you_will_receive_sms_code,Toast.LENGTH_LONG).show();
                }
            }
        };
        // THREAD_POOL_EXECUTOR lets this task run alongside the city list task instead of queuing
        // behind it on AsyncTask's serial executor.
        myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Loads registration cities on a worker thread. On success it copies their names in list order
     * into a String array wrapped in a spinner-style ArrayAdapter. When a DataException leaves the
     * list null, it shows a connection-problem toast instead.
     */
    void getAssyncCityList(){
        AsyncTask<Void, Void, List<RegistrationCity>> myAsyncTask = new AsyncTask<Void, Void, List<RegistrationCity>>() {
            @Override
            protected List<RegistrationCity> doInBackground(Void... params) {
                List<RegistrationCity> registrationCities = null;
                try {
                    registrationCities = service.getCityList();
                } catch (DataException e) {
                    e.printStackTrace();
                }
                return registrationCities;
            }

            @Override
            protected void onPostExecute(List<RegistrationCity> registrationCities) {
                // Skips all UI work if the fragment has detached by the time the answer arrives.
                if (getContext() == null) return;
                if (registrationCities != null){
                    List<String> categories = new ArrayList<>();
                    // Example: cities named A and B give listCities {"A", "B"}; an empty list
                    // gives an empty array and no toast.
                    for (int i=0; i<registrationCities.size(); i++) {
                        categories.add(registrationCities.get(i).getName());
                    }
                    String[] listCities = categories.toArray(new String[categories.size()]);

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_spinner_item, listCities);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                } else {
                    try {
                        Toast.makeText(getContext(), "კავშირის პრობლემა", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * A null password is rejected rather than throwing.
     */
    private boolean isValidPassword(String password) {
        return password != null && password.length() > 4;
    }

    /**
     * Builds a non-cancelable alert that shows messageText in the "ka" font, with an OK button
     * that cancels the dialog; success is read only inside the OK handler.
     */
    private void showAlert(String messageText,Boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("");

        SpannableString content =  new SpannableString(messageText);
        content.setSpan(new TypefaceSpan(getActivity(),"ka", Typeface.NORMAL), 0, messageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(content).setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (success){

                        }
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Callback type with a single method taking a phone number; it is the declared type of the
     * mCallBack field.
     */
    public interface smsHandler {
        public void sendSms(String phone);
    }
}
