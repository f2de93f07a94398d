/*
 * Edits the current user's own health profile and lists their family members. When the view is
 * created, the members and the user's own record are read from the local database. If that record
 * exists, the fields are filled and locked and the button is in edit mode. If not, the fields stay
 * editable and the name may be prefilled from the static nameAndSurname. The save button toggles:
 * in locked mode it unlocks the fields, and otherwise it validates them, writes the record and
 * locks them again. The footer row and each member row both open the add-family-member screen,
 * with null or with the chosen member.
 */
package ge.mobility.psp.fragments.hhistory;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.hhistory.FamilyMembersListArray;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.FamilyMember;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class HealthProfileFragment extends BaseFragment {
    private HomeNavigationCallbacks callbacks;


    ListView listOfFamilyMembers;
    Spinner monthsSpinner;
    TextView healthProfileTitle;
    TextView healthProfileMiddleLabel;
    RelativeLayout addNewFamilyMemberLayout;
    Button save;
    EditText name;
    EditText year;
    EditText day;
    EditText month;
    EditText height;
    EditText weight;
    /**
     * Static, so its value outlives any one fragment instance; it is read only to prefill the name
     * when no own record is stored.
     */
    public static String nameAndSurname = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_profile, container, false);
        // Hides a soft keyboard left open by the previous screen; the focus check is needed
        // because there may be no focused view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // Spinner positions are zero-based months from R.array.months: position 0 is stored as
        // month 1.
        monthsSpinner = (Spinner) view.findViewById(R.id.calculator_drug_count);


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.months, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthsSpinner.setAdapter(adapter);

        save = (Button) view.findViewById(R.id.fragment_health_profile_save_button);
        listOfFamilyMembers = (ListView) view.findViewById(R.id.health_profile_list_of_family_members);

        healthProfileMiddleLabel = (TextView) view.findViewById(R.id.health_profile_middle_label);
        healthProfileTitle = (TextView) view.findViewById(R.id.add_new_receipt_generic_title);


        name = (EditText) view.findViewById(R.id.health_add_member_name_and_surname);

        year = (EditText) view.findViewById(R.id.health_add_member_year);

        day = (EditText) view.findViewById(R.id.health_add_member_day);
        height = (EditText) view.findViewById(R.id.health_add_member_height);
        weight = (EditText) view.findViewById(R.id.health_add_member_weight);

        save.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        name.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        year.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        day.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        height.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        weight.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        healthProfileTitle.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        healthProfileMiddleLabel.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));


        // Opened only for the two reads below and closed at once; the save handler opens its own
        // helper.
        DataBaseHelper helper = new DataBaseHelper(getActivity());
        helper.openDataBase();
        // Members and self record are read once when the view is created; the save handler reads
        // the self record again, so a record it inserted is then updated.
        final List<FamilyMember> listOfDetails = helper.getAllFamilyMembers(UserProvider.getInstance().getUser().getId());
        final FamilyMember self = helper.getSelfInfo();
        helper.close();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text serves as the mode flag: the locked-mode label means the
                // fields are disabled and this click only enables them, and any other text means
                // save.
                if (save.getText().equals("ჩასწორება")) {
                    name.setEnabled(true);
                    year.setEnabled(true);
                    monthsSpinner.setEnabled(true);
                    day.setEnabled(true);
                    height.setEnabled(true);
                    weight.setEnabled(true);
                    save.setText("შენახვა");
                } else {
                    // All five text fields must be non-empty; the month always has a value because
                    // it comes from the spinner.
                    if (name.getText().toString().length() != 0 &&
                            year.getText().toString().length() != 0 &&
                            day.getText().toString().length() != 0 &&
                            height.getText().toString().length() != 0 &&
                            weight.getText().toString().length() != 0) {
                        // Years below 1900 are rejected by putting an error on the field, and
                        // nothing is saved.
                        if (Integer.parseInt(year.getText().toString()) < 1900) {
                            year.setError("შეცდომა");
                        } else {
                            // The day is checked only against 1 to 31, whatever the month, so day
                            // 31 passes for every month.
                            if (Integer.parseInt(day.getText().toString()) < 1 || Integer.parseInt(day.getText().toString()) > 31) {
                                day.setError("შეცდომა");
                            } else {
                                DataBaseHelper databaseHelper = new DataBaseHelper(getActivity());
                                databaseHelper.openDataBase();


                                // The unit suffixes added when showing saved values are removed
                                // before parsing; other text marks the field that fails.
                                Double weightInKg = null;
                                Double heightInCm;
                                try {
                                    weightInKg = Double.parseDouble(weight.getText().toString().replace(" კგ", ""));
                                    heightInCm = Double.parseDouble(height.getText().toString().replace(" სმ", ""));
                                } catch (NumberFormatException e) {
                                    // Closes the helper before the early return so a bad number
                                    // does not leave the database open.
                                    databaseHelper.close();
                                    (weightInKg == null ? weight : height).setError("შეცდომა");
                                    return;
                                }
                                String nameAndSurname = name.getText().toString();
                                int yearOfBirth = Integer.parseInt(year.getText().toString());
                                int dayOfBirth = Integer.parseInt(day.getText().toString());
                                // Converts the zero-based spinner position to a month number, e.g.
                                // position 0 gives 1 and position 11 gives 12.
                                int month = monthsSpinner.getSelectedItemPosition() + 1;
                                FamilyMember stored = databaseHelper.getSelfInfo();
                                // With a stored record, its id and false are passed; with none, id
                                // 0 and true are passed.
                                if (stored != null) {
                                    databaseHelper.insertSelfInfo(UserProvider.getInstance().getUser().getId(), stored.getId(), nameAndSurname, yearOfBirth, month, dayOfBirth, heightInCm, weightInKg, false);
                                } else {
                                    databaseHelper.insertSelfInfo(UserProvider.getInstance().getUser().getId(), 0L, nameAndSurname, yearOfBirth, month, dayOfBirth, heightInCm, weightInKg, true);
                                }
                                databaseHelper.close();
                                Toast.makeText(getActivity(), "დამახსოვრებულია", Toast.LENGTH_SHORT).show();
                                // After a successful save the fields are locked and the button
                                // label is set back, so the next click only unlocks them.
                                save.setText("ჩასწორება");
                                name.setEnabled(false);
                                year.setEnabled(false);
                                monthsSpinner.setEnabled(false);
                                day.setEnabled(false);
                                height.setEnabled(false);
                                weight.setEnabled(false);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.pleace_fill_all_the_fileds, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Inflated with no parent because ListView takes it as a footer below.
        View footerView = inflater.inflate(R.layout.footer_health_profile_list, null, false);
        TextView footerTextMemberList = (TextView) footerView.findViewById(R.id.footer_health_profile_text);
        footerTextMemberList.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        addNewFamilyMemberLayout = (RelativeLayout) footerView.findViewById(R.id.add_new_family_member_layout);
        addNewFamilyMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null passes no member, unlike row clicks, which pass the chosen member.
                callbacks.openAddNewFamilyMemberFragment(null);
            }
        });

        if (self != null) {
            name.setText(self.getNameAndSurname());
            year.setText(Integer.toString(self.getYearOfBirth()));
            // Stored months are one-based, so 1 is subtracted to get the spinner position, e.g.
            // month 3 selects position 2.
            monthsSpinner.setSelection(self.getMonthofBirth() - 1);
            day.setText(Integer.toString(self.getDayofBirth()));
            // Height is shown as a whole number and weight as a double, each with its unit suffix,
            // e.g. a weight of 72.5 shows as "72.5 კგ".
            height.setText(Integer.toString(self.getHeightInCm()) + " სმ");
            weight.setText(Double.toString(self.getWeightInKg()) + " კგ");

            name.setEnabled(false);
            year.setEnabled(false);
            monthsSpinner.setEnabled(false);
            day.setEnabled(false);
            height.setEnabled(false);
            weight.setEnabled(false);
            save.setText("ჩასწორება");
        } else {
            if (nameAndSurname != null) {
                name.setText(nameAndSurname);
            }
        }

        if (getActivity() != null) {
            FamilyMembersListArray membersAdapter = new FamilyMembersListArray(getActivity().getApplicationContext(), R.layout.fragment_health_profile, listOfDetails);
            // The footer is added before setAdapter, which older Android versions require for
            // ListView footers.
            listOfFamilyMembers.addFooterView(footerView);
            listOfFamilyMembers.setAdapter(membersAdapter);
        }

        listOfFamilyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row after the members has its own click listener.
                if (position < listOfDetails.size())
                    callbacks.openAddNewFamilyMemberFragment(listOfDetails.get(position));
            }
        });

        return view;
    }
}
