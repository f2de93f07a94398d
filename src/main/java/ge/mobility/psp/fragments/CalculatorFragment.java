/*
 * Lets the user enter a drug name, a count, a dose per take and takes per day, pick options from
 * two spinners, and either compute a total number of units or hand the entered values on to the
 * receipt screen. onCreateView binds the views, fills both spinners from array resources and wires
 * two buttons. One runs gatherInfo, which shows the result row. The other packs the fields into a
 * CalculatorToReceipt for the HomeNavigationInterface host obtained in onAttach, and it is hidden
 * when HomeActivity.USER_ID is null.
 */
package ge.mobility.psp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.entities.CalculatorToReceipt;
import ge.mobility.psp.utils.CustomFontHelper;

public class CalculatorFragment extends BaseFragment {

	// ------------------------------------
	// ------- Attributes & Objects -------
	// ------------------------------------

	Spinner daysOrWhat;
	Spinner multiply;
	EditText drugName;
	EditText drugCount;
	EditText drugCountOnOneTake;
	EditText drugTakesCountInDay;
	TextView calculatedDrugCount;
	TextView calculatorTitle;
	Button calculate;
	RelativeLayout finalCount;
	Button turnOnAlarm;

	// ------------------------------------
	// ------ Listener || Adapter ---------
	// ------------------------------------

	private HomeNavigationInterface mListener;

	// ------------------------------------
	// ----- Life Cycle Callbacks ---------
	// ------------------------------------

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Needed so onCreateOptionsMenu runs, where the profile and basket items are hidden and
		// the action bar label is set.
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_calculator_layout, container, false);
		calculatorTitle = (TextView) v.findViewById(R.id.calculator_title);
		calculatedDrugCount = (TextView) v.findViewById(R.id.calculator_drugs_final_count);
		finalCount = (RelativeLayout) v.findViewById(R.id.calculator_final_count);

		drugName = (EditText) v.findViewById(R.id.calculator_drug_name);
		drugCount = (EditText) v.findViewById(R.id.calculator_drug_count);
		drugCountOnOneTake = (EditText) v.findViewById(R.id.calculator_number_of_one_take);
		drugTakesCountInDay = (EditText) v.findViewById(R.id.calculator_take_in_day_count);

		daysOrWhat = (Spinner) v.findViewById(R.id.calculator_day_or_what);
		multiply = (Spinner) v.findViewById(R.id.calculator_drug_multiply);
		calculate = (Button) v.findViewById(R.id.calculator_sum_button);
		turnOnAlarm = (Button) v.findViewById(R.id.calculator_add_receipt_button);
		calculatorTitle.setTypeface(CustomFontHelper.getCustomFont("header", getActivity()));
		// Check UserId
		if (HomeActivity.USER_ID == null) {
			// Without a user id the receipt button is removed from the layout, so this screen
			// offers only the calculation.
			turnOnAlarm.setVisibility(View.GONE);
		}

		// The position chosen in each spinner is later read as an index into the switch statements
		// in gatherInfo, so the order of items in these array resources decides the arithmetic.
		ArrayAdapter<CharSequence> daysOrWhatAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.count_in_days, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> multiplyAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.multiplies, android.R.layout.simple_spinner_item);

		daysOrWhatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		multiplyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		daysOrWhat.setAdapter(daysOrWhatAdapter);
		multiply.setAdapter(multiplyAdapter);

		// The result row stays hidden, while still taking its space, until gatherInfo gets a full
		// set of inputs.
		finalCount.setVisibility(View.INVISIBLE);
		calculate.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gatherInfo();
			}
		});

		turnOnAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CalculatorToReceipt mHelper = new CalculatorToReceipt();
				// Spinner positions are passed as raw indexes and the drug count as unparsed text;
				// only the two per-dose fields are parsed here.
				mHelper.setDaysOrWhat(daysOrWhat.getSelectedItemPosition());
				mHelper.setDrugCount(drugCount.getText().toString());
				mHelper.setDrugName(drugName.getText().toString());
				int takesInDay = 0;
				int countOnOneTake = 0;
				// A value above 10 is capped at 10, and text that does not parse leaves 0: "12"
				// becomes 10 and an empty field stays 0.
				try {
					countOnOneTake = Integer.parseInt(drugCountOnOneTake.getText().toString());
					if (countOnOneTake > 10) {
						countOnOneTake = 10;
					}
				} catch (Exception e) {
				}

				// 0 stands for missing or unparsable input, so the setter is skipped and the
				// helper keeps whatever value it already holds.
				if (countOnOneTake != 0) {
					mHelper.setDrugCountOnOneTake(countOnOneTake);
				}

				try {
					takesInDay = Integer.parseInt(drugTakesCountInDay.getText().toString());
					if (takesInDay > 10) {
						takesInDay = 10;
					}

				} catch (Exception e) {
				}

				if (takesInDay != 0) {
					mHelper.setDrugTakesCountInDay(takesInDay);
				}
				mHelper.setMultiply(multiply.getSelectedItemPosition());
				// Navigation to the receipt screen is left to the hosting activity.
				mListener.openAddNewReceipt(mHelper);
			}
		});

		return v;
	}

	/**
	 * Reads all four fields, scales the count by the first spinner, divides it by the second
	 * spinner with rounding up, and multiplies by dose and takes per day to show a total.
	 */
	private void gatherInfo() {

		String nameOfDrug = null;
		int count = 0;
		int countOnOne = 0;
		int timesInDay = 0;

		// If any field fails to parse, it and the fields after it keep 0, so the check below also
		// rejects the input.
		try {
			nameOfDrug = drugName.getText().toString();
			count = Integer.parseInt(drugCount.getText().toString());
			countOnOne = Integer.parseInt(drugCountOnOneTake.getText().toString());
			timesInDay = Integer.parseInt(drugTakesCountInDay.getText().toString());
		} catch (Exception e) {
			Toast.makeText(getActivity(), "გთხოვთ შეავსოთ ყველა ველი", Toast.LENGTH_SHORT).show();
		}

		// A zero in any numeric field counts as empty, so entering 0 is treated like leaving the
		// field blank.
		if (nameOfDrug.length() == 0 || count == 0 || countOnOne == 0 || timesInDay == 0) {
			Toast.makeText(getActivity(), "გთხოვთ შეავსოთ ყველა ველი", Toast.LENGTH_SHORT).show();
		} else {
			int finalCount = 0;

			int daysOrWhatPosition = daysOrWhat.getSelectedItemPosition();

			// Position 0 keeps the count, 1 multiplies it by 7 and 2 by 30; any other position
			// zeroes it, which leads to a total of 0.
			switch (daysOrWhatPosition) {
				case 0:
					break;

				case 1:
					count *= 7;
					break;

				case 2:
					count *= 30;
					break;

				default:
					count = 0;
					break;
			}

			int multiplyPosition = multiply.getSelectedItemPosition();

			// Count of days on which the drug is taken, rounded up
			switch (multiplyPosition) {
				case 0:
					// The count is used as entered: count 10, dose 1 and 2 takes a day give 20.
					finalCount = count * countOnOne * timesInDay;
					break;

				case 1:
					// Cases 1 to 6 divide by position + 1 and round up. With count 7 and position
					// 1, 7 % 2 is 1, so the count becomes 4, and with dose 2 and 3 takes a day the
					// total is 4 * 2 * 3 = 24.
					count = (count % 2) == 1 ? (count / 2) + 1 : count / 2;
					finalCount = count * countOnOne * timesInDay;
					break;

				case 2:
					count = (count % 3) > 0 ? (count / 3) + 1 : count / 3;
					finalCount = count * countOnOne * timesInDay;
					break;

				case 3:
					count = (count % 4) > 0 ? (count / 4) + 1 : count / 4;
					finalCount = count * countOnOne * timesInDay;
					break;

				case 4:
					count = (count % 5) > 0 ? (count / 5) + 1 : count / 5;
					finalCount = count * countOnOne * timesInDay;
					break;

				case 5:
					count = (count % 6) > 0 ? (count / 6) + 1 : count / 6;
					finalCount = count * countOnOne * timesInDay;
					break;

				case 6:
					count = (count % 7) > 0 ? (count / 7) + 1 : count / 7;
					finalCount = count * countOnOne * timesInDay;
					break;

				default:
					finalCount = 0;
					break;
			}

			// The total is written with a fixed unit suffix and the row is made visible; each
			// later run overwrites the text.
			calculatedDrugCount.setText(finalCount + " ცალი");
			this.finalCount.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity becomes the navigation callback for the receipt button and the options
			// menu; a host that does not implement HomeNavigationInterface fails attachment with a
			// ClassCastException.
			mListener = ((HomeNavigationInterface) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Both items are expected in the menu the activity inflates; findItem returns null for an
		// id that is not there.
		MenuItem itemProfile = menu.findItem(R.id.action_health_user_icon);
		MenuItem itemBasket = menu.findItem(R.id.action_basket);
		itemProfile.setVisible(false);
		itemBasket.setVisible(false);

		mListener.setActionBar(R.string.calculator_actionbar_label);

	}

}
