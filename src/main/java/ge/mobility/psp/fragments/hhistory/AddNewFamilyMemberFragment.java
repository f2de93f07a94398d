/*
 * Shows a form that adds a family member to the local database or edits an existing one. A
 * "member" parcelable argument switches the form to edit mode: the fields are prefilled, save
 * updates that row, and a remove button deletes it. Without that argument, save inserts a new row
 * under the current user. The status comes from a fixed spinner, and its last entry opens a
 * free-text field. On save the inputs are parsed, every value must be non-empty or nonzero, and
 * then the row is written and the fragment is popped from the back stack.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.FamilyMember;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.CustomFontHelper;

public class AddNewFamilyMemberFragment extends BaseFragment {

    /**
     * Written by the status spinner listener and read on save. Because it is static, every
     * instance of this fragment shares one value.
     */
    static String familyMemberStatusName;
    Button addFamilyMember;
    private HomeNavigationCallbacks callbacks;
    EditText day;
    TextView headerTitleLabel;
    EditText height;
    /**
     * Null when adding. When editing, it decides between insert and update and whether the remove
     * button is shown.
     */
    FamilyMember member;
    Spinner month;
    EditText nameAndSurname;
    Button removeFamilyMember;
    Spinner spinner;
    EditText statusName;
    EditText weight;
    EditText year;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_new_family_member, container, false);
        removeFamilyMember = (Button) v.findViewById(R.id.health_remove_member_button);
        statusName = (EditText) v.findViewById(R.id.health_add_member_enter_name);
        headerTitleLabel = (TextView) v.findViewById(R.id.add_new_receipt_generic_title);
        nameAndSurname = (EditText) v.findViewById(R.id.health_add_member_name_and_surname);
        year = (EditText) v.findViewById(R.id.health_add_member_year);
        month = (Spinner) v.findViewById(R.id.health_add_months);

        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.months,
                android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        month.setAdapter(monthAdapter);

        day = (EditText) v.findViewById(R.id.health_add_member_day);
        height = (EditText) v.findViewById(R.id.health_add_member_height);
        weight = (EditText) v.findViewById(R.id.health_add_member_weight);
        addFamilyMember = (Button) v.findViewById(R.id.health_add_member_add_button);

        headerTitleLabel.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        year.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        statusName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        day.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        height.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        weight.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        addFamilyMember.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        removeFamilyMember.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        nameAndSurname.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        spinner = (Spinner) v.findViewById(R.id.calculator_drug_count);
        // An arguments bundle must exist even when adding. A missing "member" key gives null,
        // which selects the add path.
        member = (FamilyMember) getArguments().getParcelable("member");

        // The last entry lets the user type a custom status
        final String[] values = {"მეუღლე", "შვილი", "დედა", "მამა", "სხვა"};
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, values);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(statusAdapter);

        if (member != null) {
            nameAndSurname.setText(member.getNameAndSurname());
            year.setText(Integer.toString(member.getYearOfBirth()));
            // Months are stored from 1 but spinner positions start at 0, so a stored month of 3
            // selects position 2; save adds the 1 back.
            month.setSelection(member.getMonthofBirth() - 1);
            day.setText(Integer.toString(member.getDayofBirth()));
            // The unit suffix appended here makes the plain parse on save fail, so the later parse
            // strips it again.
            height.setText(Double.toString(member.getHeightInCm()) + " სმ");
            weight.setText(Double.toString(member.getWeightInKg()) + " კგ");
            addFamilyMember.setText("შენახვა");

            // Each string compared here must equal the entry at the same index in values, or the
            // wrong position gets selected.
            if (member.getStatusName().equals("მეუღლე")) {
                spinner.setSelection(0);
            } else if (member.getStatusName().equals("შვილი")) {
                spinner.setSelection(1);
            } else if (member.getStatusName().equals("დედა")) {
                spinner.setSelection(2);
            } else if (member.getStatusName().equals("მამა")) {
                spinner.setSelection(3);
            } else {
                // Any status that is not one of the four fixed entries is treated as custom: the
                // last entry is selected and its text goes into statusName.
                spinner.setSelection(4);
                statusName.setText(member.getStatusName());
            }

            removeFamilyMember.setVisibility(View.VISIBLE);
            removeFamilyMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by the stored id and closes the helper before popping the back
                    // stack.
                    DataBaseHelper helper = new DataBaseHelper(getActivity());
                    helper.openDataBase();
                    helper.removeFamilyMember(member.getId());
                    helper.close();
                    callbacks.removeBackstackCallBack();
                }
            });
        } else {
            removeFamilyMember.setVisibility(View.INVISIBLE);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                familyMemberStatusName = values[position];
                // Index 4 is the custom entry, and the free-text field is shown only while that
                // entry is selected.
                if (position == 4)
                    statusName.setVisibility(View.VISIBLE);
                else
                    statusName.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        addFamilyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameAndSurname.getText().toString();
                String status = familyMemberStatusName;
                // Zero marks a value that is missing or unreadable, so a typed year or day of 0
                // also counts as not filled in.
                int yearOfBirth = 0;
                int monthOfBirth = 0;
                int dayOfBirth = 0;
                double heightInCm = 0.0;
                double weightInKg = 0.0;

                try {
                    // Parsing stops at the first bad field, so every field after it stays zero.
                    // For example, year "1990", month position 2 and day "5" give 1990, 3 and 5,
                    // but prefilled height text with its suffix throws before weight is read.
                    yearOfBirth = Integer.parseInt(year.getText().toString());
                    monthOfBirth = month.getSelectedItemPosition() + 1;
                    dayOfBirth = Integer.parseInt(day.getText().toString());
                    heightInCm = Double.parseDouble(height.getText().toString());
                    weightInKg = Double.parseDouble(weight.getText().toString());
                } catch (Exception e) {
                    // fields left at zero are reported by the check below
                }

                // For the custom entry the typed text replaces the status, so an empty text field
                // fails the length check below.
                if ("სხვა".equals(status))
                    status = statusName.getText().toString();

                // Height and weight may still carry their unit suffix
                Exception parseError;
                try {
                    // This parse overrides the first block for weight and height. A value that
                    // fails here keeps whatever the first block set, so text that neither block
                    // can read stays zero and is reported as an unfilled field, not as a format
                    // error.
                    weightInKg = Double.parseDouble(weight.getText().toString().replace(" კგ", ""));
                    heightInCm = Double.parseDouble(height.getText().toString().replace(" სმ", ""));
                    parseError = null;
                } catch (Exception e) {
                    parseError = e;
                }

                // Every field must be filled, and zeros or an empty name or status all lead to the
                // same fill-in-all-fields toast.
                if (name.length() != 0 && status.length() != 0 && yearOfBirth != 0 && monthOfBirth != 0
                        && dayOfBirth != 0 && weightInKg != 0.0 && heightInCm != 0.0) {
                    // The format toast appears only when all values are nonzero but the
                    // suffix-stripping parse still threw.
                    if (parseError == null) {
                        DataBaseHelper helper = new DataBaseHelper(getActivity());
                        helper.openDataBase();
                        if (member == null) {
                            // A new row belongs to the currently logged-in user, while an update
                            // keeps the row's own id.
                            helper.insertFamilyMember(UserProvider.getInstance().getUser().getId(), name,
                                    status, yearOfBirth, monthOfBirth, dayOfBirth, heightInCm, weightInKg);
                            Toast.makeText(getActivity(), "ოჯახის წევრი დამატებულია", Toast.LENGTH_SHORT).show();
                            callbacks.removeBackstackCallBack();
                        } else {
                            helper.updateFamilyMember(member.getId(), name,
                                    status, yearOfBirth, monthOfBirth, dayOfBirth, heightInCm, weightInKg);
                            Toast.makeText(getActivity(), "ცვლილებები შენახულია", Toast.LENGTH_SHORT).show();
                            callbacks.removeBackstackCallBack();
                        }
                        // Closed on both the insert and update paths, after the back stack has
                        // already been popped.
                        helper.close();
                    } else {
                        Toast.makeText(getActivity(), "გთხოვთ მონაცემები შეიყვანოთ სწორი ფორმატით",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "გთხოვთ შეავსოთ ყველა ველი", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }
}
