/*
 * Shows a dialog for entering a delivery address (template name, address, city, phone, first and
 * last name), either to add a new one or, through the eight-argument constructor, to edit an
 * existing one. onCreateDialog inflates the form, fills it from the edit fields in edit mode, and
 * starts a background load of cities into the spinner. The spinner's listener keeps the cityId
 * field in step with the chosen city. The positive button hands the form to assyncAddAddress,
 * which calls editDeliveryAddress off the main thread and then either shows an error alert or
 * calls asyncGetAddressOptions on CheckoutFragment's static fragment.
 */
package ge.mobility.psp.fragments.cart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.RegistrationCity;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;

import java.util.ArrayList;
import java.util.List;

public class AddAddressDialog extends DialogFragment {

    /**
     * Set when the city list arrives; the spinner listener maps a selected position to a city id
     * through it, so it must stay in the same order as the spinner's titles.
     */
    List<RegistrationCity> registrationCityList;
    /**
     * Defaults to 1 until the edit constructor sets it or the user picks a city; the positive
     * button reads it at click time.
     */
    int cityId = 1;
    boolean edit = false;
    PspService service;
    String editTemplateName;
    String userInfoId;
    String editAddress;
    String editSurname;
    String editName;
    String editPhone;
    /**
     * Set only by the two argument-taking constructors; the no-argument constructor leaves it
     * null.
     */
    String buttonText;

    /**
     * The framework uses this constructor when it recreates the fragment.
     */
    public AddAddressDialog() {
        // Leaves edit false and every edit field null, so a recreated dialog opens as an empty add
        // form.
        service = PspService.getInstance();
    }

    public AddAddressDialog(PspService service) {
        this.service = service;
        edit = false;
        buttonText = "დამატება";
    }

    /**
     * Edit mode: the given values prefill the form, and userInfoId is sent back on save in place
     * of "0".
     */
    public AddAddressDialog(PspService service, String editTemplateName, String editAddress, int cityId, String editPhone, String editName, String editSurname, String userInfoId) {
        this.service = service;
        edit = true;
        this.cityId = cityId;
        this.editTemplateName = editTemplateName;
        this.editAddress = editAddress;
        this.editPhone = editPhone;
        this.editName = editName;
        this.editSurname = editSurname;
        this.userInfoId = userInfoId;
        buttonText = "შენახვა";
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (getActivity() != null) {

            LayoutInflater inflater = getActivity().getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view = inflater.inflate(R.layout.dialog_checkout_add_address, null);
            builder.setView(view);

            final EditText templateName = (EditText) view.findViewById(R.id.dialog_checkout_template_name);
            final EditText address = (EditText) view.findViewById(R.id.dialog_checkout_address);

            Spinner cities = (Spinner) view.findViewById(R.id.dialog_checkout_city_spinner);
            ProgressBar citiesLoading = (ProgressBar) view.findViewById(R.id.dialog_checkout_city_progress);

            // The spinner has no adapter until this task finishes, so cityId keeps its default or
            // constructor value until a city list arrives.
            getAssyncCityList(service, citiesLoading, cities, cityId, edit);


            final EditText phone = (EditText) view.findViewById(R.id.dialog_checkout_phone);
            final EditText name = (EditText) view.findViewById(R.id.dialog_checkout_firstname);
            final EditText surname = (EditText) view.findViewById(R.id.dialog_lastname_checkout);


            if (edit) {
                templateName.setText(editTemplateName);
                address.setText(editAddress);
                surname.setText(editSurname);
                name.setText(editName);
                phone.setText(editPhone);
            }


            // Add action buttons
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // cityId here is the field as it stands at click time, as last updated
                            // by the spinner listener, not the value the dialog opened with.
                            if (edit) {
                                assyncAddAddress(userInfoId, templateName, address, surname, name, phone, cityId, getActivity());
                            } else {
                                // Add mode sends the literal "0" instead of userInfoId.
                                assyncAddAddress("0", templateName, address, surname, name, phone, cityId, getActivity());
                            }
                        }
                    }
            ).setNegativeButton("გაუქმება", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
        }

        AlertDialog dialog = builder.create();
        // Lets the dialog shrink so the fields stay reachable while the keyboard is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // Resize the dialog when the keyboard is shown


        return dialog;
    }

    /**
     * Runs on the thread-pool executor, so it does not wait behind tasks started with plain
     * execute(). The service parameter shadows the field of the same name.
     */
    private void getAssyncCityList(PspService service, final ProgressBar cityLoading, final Spinner cities, final int idOfCity, final boolean editMode) {
        new AsyncTask<Void, Void, List<RegistrationCity>>() {

            // Per-task copy of the edit flag, cleared after the spinner has been moved to the
            // edited city; the fragment's edit field is never changed by it.
            boolean localEdit = editMode;

            @Override
            protected List<RegistrationCity> doInBackground(Void... params) {
                try {
                    return service.getCityList();
                } catch (DataException e) {
                    // A DataException is only printed; the task then returns null, which leads to
                    // the connection-problem toast.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final List<RegistrationCity> cityList) {
                // The fragment may have been detached while the list loaded; the adapter and toast
                // both need an activity.
                if (getActivity() == null) {
                    return;
                }
                if (cityList != null) {
                    registrationCityList = cityList;
                    // Titles are built in list order, so spinner position i matches
                    // registrationCityList index i.
                    List<String> cityNames = new ArrayList<String>();
                    for (int i = 0; i < cityList.size(); i++) {
                        cityNames.add(cityList.get(i).getName());
                    }

                    // Creating adapter for spinner
                    String[] cityTitles = cityNames.toArray(new String[cityNames.size()]);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cityTitles);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cities.setAdapter(adapter);
                    cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Outside the edit start-up, each selection copies the chosen city's
                            // id into the cityId field used on save.
                            if (!localEdit) {
                                cityId = registrationCityList.get(position).getId();
                            } else {
                                // Worked example: editing with cityId 5 and city ids [1, 3, 5].
                                // Setting the adapter fires a selection for position 0; since
                                // localEdit is true, this loop finds id 5 at index 2, calls
                                // setSelection(2) and clears localEdit. The next selection event,
                                // for position 2, then takes the branch above and sets cityId to
                                // 5.
                                for (int i = 0; i < cityList.size(); i++) {
                                    if (cityList.get(i).getId() == idOfCity) {
                                        cities.setSelection(i);
                                        localEdit = false;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // The progress bar is hidden and the spinner made clickable only on success;
                    // on failure both keep their layout state.
                    cityLoading.setVisibility(View.GONE);
                    cities.setClickable(true);
                } else {
                    Toast.makeText(getActivity(), "კავშირის პრობლემა", Toast.LENGTH_SHORT).show();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Goes through PspService.getInstance() rather than the dialog's service field, and is started
     * with execute(), which uses AsyncTask's serial executor.
     */
    private void assyncAddAddress(final String userInfoId, final EditText templateName, final EditText address, final EditText surname, final EditText name, final EditText phone, final int cityId, final Context context) {
        new AsyncTask<Void, Void, Void>() {

            // Carries a failure from doInBackground to onPostExecute, where the error alert is
            // built on the main thread.
            private DataException exception = null;

            @Override
            protected Void doInBackground(Void... param) {
                try {

                    // The same call serves both add and edit; the form fields are read as text,
                    // the user id comes from UserProvider's current user, and the city id is sent
                    // as its decimal string.
                    PspService.getInstance().editDeliveryAddress(userInfoId, UserProvider.getInstance().getUser().getId(), templateName.getText().toString(), name.getText().toString(), surname.getText().toString(), address.getText().toString(), phone.getText().toString(), Integer.toString(cityId));

                } catch (DataException e) {
                    exception = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void param) {
                if (exception != null) {
                    // The alert uses the context captured at click time, and its message is the
                    // DataException's own message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("მოხდა შეცდომა");
                    builder.setMessage(exception.getMessage());
                    builder.setCancelable(true);
                    builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog errorAlert = builder.create();
                    errorAlert.show();

                } else {

                    // Runs only when editDeliveryAddress returned without a DataException.
                    CheckoutFragment.fragment.asyncGetAddressOptions();
                }
            }
        }.execute();
    }

}
