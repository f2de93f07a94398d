/*
 * Fragment screen that creates a medicine receipt, edits one passed in its arguments, or shows one
 * read-only when the history flag is set. onCreateView reads the arguments, binds the widgets,
 * fills them from an incoming receipt or calculator result and attaches every listener. The date
 * pickers share two calendars with printDifference, which writes the day count. The dose-count
 * spinner inflates one time field per dose. Save runs gatherData and gatherTimes, stores the
 * receipt through DataBaseHelper, then calls setAlarm once per time before popping the screen;
 * typing a medicine name runs searchProduct in the background to fill the suggestions.
 */
package ge.mobility.psp.fragments.receipts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.SearchListAdapter;
import ge.mobility.psp.broadcast_receivers.AlarmManagerBroadcastReceiver;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.CalculatorToReceipt;
import ge.mobility.psp.entities.MedicineData;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.entities.Receipt;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.StringValidator;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * onAttach must run before onCreateView, because the listeners created there use callbacks and
 * mInputManager.
 */
public class AddNewReceipt extends BaseFragment
{

    /**
     * Its selected position is both the stored dose count and the number of time fields kept in
     * dynamicTimes.
     */
    private Spinner countsInDay;
    /**
     * Its selected position picks the repeat interval in setAlarm, from 1 to 7 days for positions
     * 0 to 6.
     */
    private Spinner multiply;
    /**
     * Course unit spinner; an edited receipt restores it to positions 0 to 2 by matching the
     * stored text.
     */
    private Spinner day;
    /**
     * Per-take amount spinner, whose item text at positions 1 to 10 is the number saved by
     * gatherData.
     */
    private Spinner ertMigebaze;
    private Button saveButton;
    /**
     * Holds one inflated row per dose time, in order; gatherTimes reads its children in that
     * order.
     */
    private LinearLayout dynamicTimes;
    private EditText receiptName;
    private AutoCompleteTextView medicineName;
    private EditText startingDate;
    private EditText endingDate;
    private TextView genericTitle;
    private TextView medicineTitle;
    private EditText nameOfReceipt;
    private EditText daysCount;
    private EditText phoneOfDoctor;
    private EditText doctor;
    private CheckBox alertCheckBox;
    /**
     * Used only to schedule or cancel alarms, one per dose time, keyed by the id built in
     * setAlarm.
     */
    private AlarmManagerBroadcastReceiver alarm;

    private HomeNavigationCallbacks callbacks;

    private InputMethodManager mInputManager;

    /**
     * Last non-empty search result. It is assigned only in onPostExecute, together with the
     * adapter it feeds.
     */
    private ArrayList<Product> mProductsList;

    /**
     * Read-only mode taken from the arguments; it disables every input, including time fields
     * inflated later.
     */
    boolean history;

    /**
     * True while the saved times of an incoming receipt still have to be copied into the freshly
     * inflated time fields.
     */
    boolean flagOfFirstInitialisation = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // HomeNavigationCallbacks.
        callbacks = (HomeNavigationCallbacks) context;

        mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again on every resume, so it comes back when the fragment returns from
        // the back stack.
        callbacks.setActionbarTitle("\u10ec\u10d0\u10db\u10da\u10d8\u10e1 \u10e8\u10d4\u10db\u10d0\u10ee\u10e1\u10d4\u10dc\u10d4\u10d1\u10d4\u10da\u10d8");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_new_receipt, container, false);

        // The arguments bundle is required; it is dereferenced here without a null check.
        Bundle bundle = getArguments();

        // Declared final so the listeners below can capture it. Null means a new receipt, non-null
        // means an edit.
        final Receipt incomingReceipt = bundle.getParcelable("incomingReceipt");


        // getBoolean returns false when the key is absent, so the form is editable by default.
        history = bundle.getBoolean("history");

        if (incomingReceipt != null) {
            flagOfFirstInitialisation = true;
        }

        alarm = new AlarmManagerBroadcastReceiver();

        alertCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
        medicineName = (AutoCompleteTextView) rootView.findViewById(R.id.add_receipt_medicine_name);

        dynamicTimes = (LinearLayout) rootView.findViewById(R.id.add_new_receipt_dynamic_times);
        nameOfReceipt = (EditText) rootView.findViewById(R.id.add_receipt_name_of_receipt);
        phoneOfDoctor = (EditText) rootView.findViewById(R.id.add_receipt_phone_of_doctor);
        doctor = (EditText) rootView.findViewById(R.id.add_receipt_name_of_doctor);
        daysCount = (EditText) rootView.findViewById(R.id.days_count);
        genericTitle = (TextView) rootView.findViewById(R.id.add_new_receipt_generic_title);
        medicineTitle = (TextView) rootView.findViewById(R.id.add_new_receipt_medicine_title);
        startingDate = (EditText) rootView.findViewById(R.id.add_new_receipt_starting_date);
        endingDate = (EditText) rootView.findViewById(R.id.add_new_receipt_ending_date);
        saveButton = (Button) rootView.findViewById(R.id.fragment_add_new_receipt_save_button);
        ertMigebaze = (Spinner) rootView.findViewById(R.id.raodenoba_ert_migebaze);
        countsInDay = (Spinner) rootView.findViewById(R.id.add_new_receipt_spinner_take_day);
        day = (Spinner) rootView.findViewById(R.id.calculator_drug_count);
        multiply = (Spinner) rootView.findViewById(R.id.add_new_receipt_spinner_multiply);

        // The hint is cleared on any focus change, including losing focus, and is never restored.
        medicineName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                medicineName.setHint("");
            }
        });

        medicineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the shown search results. Those results are stored
                // when the adapter is replaced, which keeps the position and the list in step.
                if (!mProductsList.isEmpty()) {
                    Product product = mProductsList.get(position);
                    medicineName.setText(product.getProduct_name());
                }
                // SHOW_FORCED toggles the soft keyboard after a suggestion is picked.
                mInputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        medicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // StringValidator may return null. Only text of two or more characters starts a
                // search, and each qualifying keystroke starts its own search task, so typing
                // "asp" starts two: one for "as" and one for "asp".
                String searchString = StringValidator.validateString(medicineName.getText().toString());
                Log.i(String.valueOf(charSequence), searchString);
                if (searchString != null && searchString.length() >= 2) {
                    searchProduct(searchString);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Time fields do not exist yet at this point, so the spinner listener disables them itself
        // when history is set.
        if (history) {
            medicineName.setEnabled(false);
            nameOfReceipt.setEnabled(false);
            phoneOfDoctor.setEnabled(false);
            doctor.setEnabled(false);
            daysCount.setEnabled(false);
            startingDate.setEnabled(false);
            endingDate.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            ertMigebaze.setEnabled(false);
            countsInDay.setEnabled(false);
            day.setEnabled(false);
            multiply.setEnabled(false);
            alertCheckBox.setEnabled(false);

        }


        // One fixed label is used when editing and another when creating, matching the update or
        // insert chosen on save.
        if (incomingReceipt != null) {
            saveButton.setText("\u10e8\u10d4\u10dc\u10d0\u10ee\u10d5\u10d0");
        } else {
            saveButton.setText("\u10d3\u10d0\u10db\u10d0\u10ee\u10e1\u10dd\u10d5\u10e0\u10d4\u10d1\u10d0");
        }


        //Typefaces
        phoneOfDoctor.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        doctor.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        genericTitle.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        medicineTitle.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        startingDate.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        endingDate.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        saveButton.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));


        //for days or month spinner
        ArrayAdapter dayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.count_in_days, android.R.layout.simple_spinner_item);
        //for multiply spinner
        ArrayAdapter multiplyAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.multiplies, android.R.layout.simple_spinner_item);

        final List<String> list = new ArrayList<String>();

        // Position 0 is a label, and positions 1 to 10 show the same number. The saved count is
        // parsed from the item text, so gatherData refuses the label as an unfilled field.
        list.add("\u10e0-\u10d1\u10d0 1 \u10db\u10d8\u10e6\u10d4\u10d1\u10d0\u10d6\u10d4");

        for (int i = 1; i <= 10; i++) {
            list.add(Integer.toString(i));
        }

        // Position n shows the text "n", so gatherData can parse the selected text as the count.
        final ArrayAdapter<String> spinnerArrayAdapter = new MyAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);

        ertMigebaze.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item);

        for (int i = 1; i <= 10; i++) {
            adapter.add(i + "");
        }


        // Same layout as the per-take list: label at position 0, then "1" to "10". The selected
        // position therefore equals the number of time fields the listener inflates.
        final List<String> days = new ArrayList<String>();
        days.add("\u10db\u10d8\u10e6\u10d4\u10d1\u10d0 \u10d3\u10e6\u10d4\u10e8\u10d8");

        for (int i = 1; i <= 10; i++) {
            days.add(i + "");
        }

        final MyAdapter daysAdapter = new MyAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, days);

        countsInDay.setAdapter(daysAdapter);

        // Both resource-backed adapters use the standard dropdown row when their lists open.
        multiplyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        multiply.setAdapter(multiplyAdapter);
        day.setAdapter(dayAdapter);

        //setting calendars
        final Calendar startingDateCalendar = Calendar.getInstance();
        final Calendar endingDateCalendar = Calendar.getInstance();
        if (incomingReceipt != null) {
            startingDateCalendar.setTime(incomingReceipt.getStartingDate());
            endingDateCalendar.setTime(incomingReceipt.getEndingDate());
        }

        //Starting calendar task
        final DatePickerDialog.OnDateSetListener startingDatePicker = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar keeps the new date even when printDifference rejects it, so a
                // rejected start still opens the next picker on that date.
                startingDateCalendar.set(Calendar.YEAR, year);
                startingDateCalendar.set(Calendar.MONTH, monthOfYear);
                startingDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The label is filled right away when the end is empty. When the end is already
                // set, the label changes only if the start is not after the end, and the day count
                // is rewritten then.
                if (endingDate.getText().toString().isEmpty()) {
                    updateLabel(startingDate, startingDateCalendar);
                }

                if (!endingDate.getText().toString().isEmpty()) {
                    if (printDifference(startingDateCalendar.getTime(), endingDateCalendar.getTime(), daysCount)) {
                        updateLabel(startingDate, startingDateCalendar);
                    }
                }

            }
        };

        //ending calendar task
        final DatePickerDialog.OnDateSetListener endingDatePicker = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                endingDateCalendar.set(Calendar.YEAR, year);
                endingDateCalendar.set(Calendar.MONTH, monthOfYear);
                endingDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Mirrors the start picker. With no start date the label updates at once;
                // otherwise it updates only when the end is not before the start, and daysCount is
                // rewritten.
                if (startingDate.getText().toString().isEmpty()) {
                    updateLabel(endingDate, endingDateCalendar);
                }
                if (!startingDate.getText().toString().isEmpty()) {
                    if (printDifference(startingDateCalendar.getTime(), endingDateCalendar.getTime(), daysCount)) {
                        updateLabel(endingDate, endingDateCalendar);
                    }
                }

            }
        };

        endingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the date currently held by endingDateCalendar; the picker's month is
                // zero-based, as Calendar's is.
                new DatePickerDialog(getActivity(), endingDatePicker, endingDateCalendar
                        .get(Calendar.YEAR), endingDateCalendar.get(Calendar.MONTH),
                        endingDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        startingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), startingDatePicker, startingDateCalendar
                        .get(Calendar.YEAR), startingDateCalendar.get(Calendar.MONTH),
                        startingDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //initializing a spinner selected item listener that
        //will call a method when user changes a value in countsInday spinner
        countsInDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                //remove all the times selected for previous value of the spinner and
                //will add(or remove) them again for new value of the spinner
                dynamicTimes.removeAllViews();

                //setting a for loop that will execute only te position number of times
                //that is, if you select 4
                //spinner will add 4 timepickers
                for (int i = 1; i <= position; i++) {
                    //inflates the layout for adding dynamic views programmatically
                    View rootVg = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_times_inflator, null);
                    //gets container of edittext for adding it dynamically
                    RelativeLayout relativeLayout = (RelativeLayout) rootVg.findViewById(R.id.dynamic_times_relative);
                    //gets edittext for setting click listeners
                    final EditText editText = (EditText) rootVg.findViewById(R.id.dynamic_time_edittext);

                    // Rows are rebuilt on every selection change, so read-only mode has to be
                    // applied to each new field here.
                    if (history) {
                        editText.setEnabled(false);
                    }

                    // Gaining focus opens a 24-hour time picker preset to the current time.
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                Calendar mcurrentTime = Calendar.getInstance();
                                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                                int minute = mcurrentTime.get(Calendar.MINUTE);
                                TimePickerDialog mTimePicker;
                                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                        // The text is hour and minute with no zero padding, for
                                        // example "8:5" for 08:05. setAlarm splits on ":" and
                                        // parses each part, so this format is what it expects.
                                        editText.setText(selectedHour + ":" + selectedMinute);
                                        // Clearing focus lets the next tap on the same field focus
                                        // it again and reopen the picker.
                                        editText.clearFocus();
                                    }
                                }, hour, minute, true);
                                mTimePicker.setTitle("\u10d0\u10d8\u10e0\u10e9\u10d8\u10d4\u10d7 \u10d3\u10e0\u10dd");
                                mTimePicker.show();

                            }
                        }
                    });

                    // Only the first inflation after an edit is prefilled: saved time i-1 goes
                    // into field i, and the flag is cleared at the last field. The stored list
                    // must hold at least as many entries as the selected position. Later spinner
                    // changes produce empty fields.
                    if (flagOfFirstInitialisation) {
                        //set flag false
                        if (i == position) {
                            flagOfFirstInitialisation = false;
                        }
                        //sets received time for editText
                        editText.setText(incomingReceipt.getMedicineData().getTimeForMedicine().get(i - 1));

                    }
                    //adds views to the linearlayout
                    dynamicTimes.addView(relativeLayout);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        //sets a onClick listener on save button
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gathers data and gets returned value in Receipt instance
                Receipt collectedData = gatherData(incomingReceipt);

                //checking if collected data is not null(if user have filled all the fields).
                if (collectedData != null) {
                    // Same pattern as the parsing in gatherData and updateLabel, so dates
                    // round-trip through the database as text.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    //initializing data base helper to work with local raw database
                    DataBaseHelper mDataBaseHelper = new DataBaseHelper(getActivity());
                    //Implementation and creating database need to be before any database query is called
                    mDataBaseHelper.openDataBase();
                    try {
                        //checking if it a update or insert of a new data
                        if (incomingReceipt == null) {
                            // A new receipt is inserted with flag true. The user id is a string
                            // parsed to int, and a NumberFormatException is caught below. The
                            // returned receipt replaces collectedData, so setAlarm uses the id it
                            // carries.
                            collectedData = mDataBaseHelper.insertReceipt(Integer.parseInt(UserProvider.getInstance().getUser().getId()),
                                    simpleDateFormat.format(collectedData.getStartingDate()),
                                    simpleDateFormat.format(collectedData.getEndingDate()),
                                    collectedData.getDoctor(),
                                    collectedData.getReceiptName(),
                                    collectedData.getPhoneOfDoctor(),
                                    collectedData.getMedicineData(),
                                    collectedData.getId(),
                                    true
                                    );
                        } else {
                            // With flag false, the id copied from the old receipt in gatherData
                            // marks the row to update.
                            collectedData = mDataBaseHelper.insertReceipt(
                                    Integer.parseInt(UserProvider.getInstance().getUser().getId()),
                                    simpleDateFormat.format(collectedData.getStartingDate()),
                                    simpleDateFormat.format(collectedData.getEndingDate()),
                                    collectedData.getDoctor(),
                                    collectedData.getReceiptName(),
                                    collectedData.getPhoneOfDoctor(),
                                    collectedData.getMedicineData(),
                                    collectedData.getId(),
                                    false
                            );
                        }
                    } catch (NumberFormatException e) {
                        // The database is closed before returning, so a failed save does not leave
                        // it open. The form stays on screen with an error toast.
                        e.printStackTrace();
                        mDataBaseHelper.close();
                        Toast.makeText(getActivity(), "\u10e8\u10d4\u10ea\u10d3\u10dd\u10db\u10d0", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mDataBaseHelper.close();
                        Toast.makeText(getActivity(), "\u10e8\u10d4\u10ea\u10d3\u10dd\u10db\u10d0", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A failed save has returned above with an error toast, so the alarms are set
                    // from the stored receipt and its id.
                    for (int i = 0; i < collectedData.getMedicineData().getTimeForMedicine().size(); i++) {
                        setAlarm(collectedData, i);
                    }

                    //closing data base after finishing all the tasks
                    mDataBaseHelper.close();
                    // The screen is popped only on success. When validation or the save fails, the
                    // form stays so the user can correct it.
                    callbacks.removeBackstackCallBack();
                } else {
                    // Reached whenever gatherData returned null. No database is opened on this
                    // path.
                    Toast.makeText(getActivity(), "\u10d2\u10d7\u10ee\u10dd\u10d5\u10d7 \u10e8\u10d4\u10d0\u10d5\u10e1\u10dd\u10d7 \u10db\u10dd\u10dc\u10d0\u10ea\u10d4\u10db\u10d4\u10d1\u10d8", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Filling editTexts
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        if (incomingReceipt != null) {

            nameOfReceipt.setText(incomingReceipt.getReceiptName());
            startingDate.setText(simpleDateFormat.format(incomingReceipt.getStartingDate()));
            endingDate.setText(simpleDateFormat.format(incomingReceipt.getEndingDate()));
            doctor.setText(incomingReceipt.getDoctor());
            phoneOfDoctor.setText(incomingReceipt.getPhoneOfDoctor());
            // Because position n shows "n", selecting the stored count restores it; a per-take
            // amount of 2 selects position 2, which reads "2".
            ertMigebaze.setSelection(incomingReceipt.getMedicineData().getNumberOnOneTake());
            // Setting this selection makes the spinner listener inflate that many time fields,
            // prefilled while flagOfFirstInitialisation is true.
            countsInDay.setSelection(incomingReceipt.getMedicineData().getMedicineNumberInDay());
            daysCount.setText(incomingReceipt.getMedicineData().getCourseLengthNumber());
            medicineName.setText(incomingReceipt.getMedicineData().getNameOfMedicine());

            // The stored course-unit text is matched exactly with equals. Text that matches none
            // of the three leaves the spinner at its default position.
            if (incomingReceipt.getMedicineData().getCourselength().equals("\u10d3\u10e6\u10d4")) {
                day.setSelection(0);
            } else if (incomingReceipt.getMedicineData().getCourselength().equals("\u10d9\u10d5\u10d8\u10e0\u10d0")) {
                day.setSelection(1);
            } else if (incomingReceipt.getMedicineData().getCourselength().equals("\u10d7\u10d5\u10d4")) {
                day.setSelection(2);
            }

            // Seven stored texts map to positions 0 to 6, the same positions setAlarm turns into 1
            // to 7 days. Unmatched text keeps the default.
            if (incomingReceipt.getMedicineData().getMultipe().equals("\u10e7\u10dd\u10d5\u10d4\u10da\u10d3\u10e6\u10d4")) {
                multiply.setSelection(0);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("\u10d3\u10e6\u10d4\u10d2\u10d0\u10db\u10dd\u10e8\u10d5\u10d4\u10d1\u10d8\u10d7")) {
                multiply.setSelection(1);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("3 \u10d3\u10e6\u10d4\u10e8\u10d8 \u10d4\u10e0\u10d7\u10ee\u10d4\u10da")) {
                multiply.setSelection(2);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("4 \u10d3\u10e6\u10d4\u10e8\u10d8 \u10d4\u10e0\u10d7\u10ee\u10d4\u10da")) {
                multiply.setSelection(3);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("5 \u10d3\u10e6\u10d4\u10e8\u10d8 \u10d4\u10e0\u10d7\u10ee\u10d4\u10da")) {
                multiply.setSelection(4);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("6 \u10d3\u10e6\u10d4\u10e8\u10d8 \u10d4\u10e0\u10d7\u10ee\u10d4\u10da")) {
                multiply.setSelection(5);
            } else if (incomingReceipt.getMedicineData().getMultipe().equals("\u10d9\u10d5\u10d8\u10e0\u10d0\u10e8\u10d8 \u10d4\u10e0\u10d7\u10ee\u10d4\u10da")) {
                multiply.setSelection(6);
            }

        }

        // Applied after the receipt prefill, so any calculator values override it. Its spinner
        // fields are used directly as positions.
        CalculatorToReceipt calculatorToReceipt = (CalculatorToReceipt) bundle.getSerializable("incomingCalculatorToReceipt");

        if (calculatorToReceipt != null) {
            if (calculatorToReceipt.getDrugName() != null) {
                medicineName.setText(calculatorToReceipt.getDrugName());
            }
            if (calculatorToReceipt.getDrugCount() != null) {
                daysCount.setText(calculatorToReceipt.getDrugCount());
            }
            day.setSelection(calculatorToReceipt.getDaysOrWhat());
            multiply.setSelection(calculatorToReceipt.getMultiply());
            ertMigebaze.setSelection(calculatorToReceipt.getDrugCountOnOneTake());
            countsInDay.setSelection(calculatorToReceipt.getDrugTakesCountInDay());
        }

        return rootView;
    }

    /**
     * Schedules an alarm for dose time i when the checkbox is ticked, and cancels it otherwise.
     * The delay runs from now to the next occurrence of that clock time. For example, at 14:30:20
     * with time "9:15", hours = -5 and minutes = -15 become 45 minutes and -6 hours, then 18
     * hours. The delay is 18h45m minus 20 s, which lands at 09:15:00 the next day. The repeat
     * interval comes from the multiply spinner.
     */
    private void setAlarm(Receipt collectedData, int i) {
        if (alertCheckBox.isChecked()) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
            int minute = now.get(Calendar.MINUTE);
            int seconds = now.get(Calendar.SECOND);
            int multipe = 0;
            String[] splitedTime = collectedData.getMedicineData().getTimeForMedicine().get(i).split(":");
            int hours = Integer.parseInt(splitedTime[0]) - hour;
            int minutes = Integer.parseInt(splitedTime[1]) - minute;
            if (minutes < 0) {
                minutes = 60 + minutes;
                hours--;
            }
            if (hours < 0) {
                hours = 24 + hours;
            }
            // Positions 0 to 6 give 1 to 7 days in minutes; position 2, for example, gives 3 * 24
            // * 60 = 4320. Any other position leaves the interval at 0.
            switch (multiply.getSelectedItemPosition()) {
                case 0:
                    multipe = 24 * 60;
                    break;
                case 1:
                    multipe = 2 * 24 * 60;
                    break;
                case 2:
                    multipe = 3 * 24 * 60;
                    break;
                case 3:
                    multipe = 4 * 24 * 60;
                    break;
                case 4:
                    multipe = 5 * 24 * 60;
                    break;
                case 5:
                    multipe = 6 * 24 * 60;
                    break;
                case 6:
                    multipe = 7 * 24 * 60;
                    break;
            }
            // Subtracting the current seconds makes the alarm fire on the exact minute boundary.
            long millis = TimeUnit.MINUTES.toMillis((hours * 60) + minutes) - TimeUnit.SECONDS.toMillis(seconds);
            long daysInMillis = TimeUnit.MINUTES.toMillis(multipe);
            // The id is the decimal concatenation of i + 1 and the receipt id, so the first time
            // of receipt 42 gets 142. The cancel branch builds the same number, so it targets the
            // same alarm.
            int id = Integer.parseInt(Integer.toString(i + 1) + collectedData.getId());
            // The label text is read from the medicine field at save time, not from the stored
            // receipt.
            alarm.SetAlarm(getActivity(), millis, daysInMillis, id, medicineName.getText().toString(), collectedData.getMedicineData().getNumberOnOneTake());
        } else {
            // Same id formula as above, so unticking the box and saving again removes alarms
            // scheduled earlier.
            alarm.CancelAlarm(getActivity(), Integer.parseInt(Integer.toString(i + 1) + collectedData.getId()));
        }
    }

    /**
     * Reads each time field in dynamicTimes child order and throws DataException with a fixed
     * message at the first empty one. The result has one entry per inflated row, so its size
     * equals the countsInDay position.
     */
    private List<String> gatherTimes(int itemSpinnerPosition) throws DataException {
        List<String> times = new ArrayList<>();

        for (int i = 0; i < dynamicTimes.getChildCount(); i++) {
            // Each child is the RelativeLayout that the spinner listener added for one dose.
            ViewGroup dynamic = (ViewGroup) dynamicTimes.getChildAt(i);
            EditText dynamicTime = (EditText) dynamic.findViewById(R.id.dynamic_time_edittext);
            if (dynamicTime.getText().toString().isEmpty()) {
                throw new DataException("\u10d2\u10d7\u10ee\u10dd\u10d5\u10d7 \u10db\u10d8\u10e3\u10d7\u10d8\u10d7\u10dd\u10d7 \u10d3\u10e0\u10dd\u10d4\u10d1\u10d8");
            }
            times.add(dynamicTime.getText().toString());
        }

        return times;
    }


    /**
     * Returns null when a required field or a time field is empty, and shows a toast in either
     * case.
     */
    private Receipt gatherData(Receipt oldReceipt) {
        //initializing returner
        Receipt receipt = null;
        //gets all the editTexts and spinners tos start gathering data
        String receiptNameEditText = nameOfReceipt.getText().toString();
        String startingDateEditText = startingDate.getText().toString();
        String endingDateEditText = endingDate.getText().toString();
        String doctorEditText = doctor.getText().toString();
        String phoneEditText = phoneOfDoctor.getText().toString();
        String drugNameEditText = medicineName.getText().toString();
        String daysEditText = daysCount.getText().toString();

        // Spinners hold their text as the selected item; the label at position 0 is rejected by
        // the position checks below, not by the isEmpty tests.
        String daySpinner = day.getSelectedItem().toString();
        String ertMigebazeSpinner = ertMigebaze.getSelectedItem().toString();
        String multiplySpinner = multiply.getSelectedItem().toString();
        String countsInDaySpinner = countsInDay.getSelectedItem().toString();


        //checking if any mandatory field is empty
        if (!receiptNameEditText.isEmpty() && !startingDateEditText.isEmpty() && !endingDateEditText.isEmpty() &&
                !drugNameEditText.isEmpty() && !daysEditText.isEmpty() && !daySpinner.isEmpty() &&
                !ertMigebazeSpinner.isEmpty() && !multiplySpinner.isEmpty() && !countsInDaySpinner.isEmpty() &&
                ertMigebaze.getSelectedItemPosition() != 0 && countsInDay.getSelectedItemPosition() != 0) {
            //after checking "if" statement initializing a new
            //Receipt instance to set values
            receipt = new Receipt();

            if (oldReceipt != null) {
                //keeps the database id so that an update targets the existing receipt
                receipt.setId(oldReceipt.getId());
            }

            receipt.setReceiptName(receiptNameEditText);

            try {
                // A new formatter per call parses the dd.MM.yyyy text written by updateLabel or by
                // the prefill.
                receipt.setStartingDate(new SimpleDateFormat("dd.MM.yyyy").parse(startingDateEditText));
                receipt.setEndingDate(new SimpleDateFormat("dd.MM.yyyy").parse(endingDateEditText));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            receipt.setDoctor(doctorEditText);
            receipt.setPhoneOfDoctor(phoneEditText);


            /**
             * Medicine Data Instance for entering medicine items
             */
            MedicineData medicineData = new MedicineData();
            medicineData.setNameOfMedicine(drugNameEditText);
            // The position check above guarantees a numeric item here, so the parse gets "1" to
            // "10".
            medicineData.setNumberOnOneTake(Integer.parseInt(ertMigebazeSpinner));
            // Interval and course unit are stored as display text, which prefill later matches
            // back to spinner positions.
            medicineData.setMultipe(multiplySpinner);
            medicineData.setCourseLengthNumber(daysEditText);
            medicineData.setCourselength(daySpinner);
            medicineData.setMedicineNumberInDay(Integer.parseInt(countsInDaySpinner));
            //gathers medicine times that user filled and sends as a
            // parameter the number that user selected in days in day spinner
            try {
                // On a DataException the toast shows the exception's own message and the whole
                // result becomes null, even though the other fields were filled.
                medicineData.setTimeForMedicine(gatherTimes(Integer.parseInt(countsInDaySpinner)));
                receipt.setMedicineData(medicineData);
            } catch (DataException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                receipt = null;
            }

        } else {
            Toast.makeText(getActivity(), "\u10d2\u10d7\u10ee\u10dd\u10d5\u10d7 \u10e8\u10d4\u10d0\u10d5\u10e1\u10dd\u10d7 \u10e7\u10d5\u10d4\u10da\u10d0 \u10d5\u10d4\u10da\u10d8", Toast.LENGTH_SHORT).show();
        }
        //  returning gathered data in Receipt instance
        return receipt;
    }

    //update an input box label in date attitude
    private void updateLabel(EditText targetEditText, Calendar calendar) {
        String myFormat = "dd.MM.yyyy";
        // Locale.US keeps the digits in ASCII whatever the device locale is, so the text parses
        // back with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        targetEditText.setText(sdf.format(calendar.getTime()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * used for evaluating the difference between two instances of Date and
     * writing the number of whole days into daysCounts
     *
     * @param date1 first date to evaluate
     * @param date2 second date to evaluate
     * @return false (and shows a toast) if date2 is before date1
     */
    public boolean printDifference(Date date1, Date date2, EditText daysCounts) {

        //milliseconds
        long different = date2.getTime() - date1.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Java division truncates toward zero, so each part carries the sign of the difference.
        // From 1 Mar 10:00 to 3 Mar 09:00 is 47 hours: 1 day with 23 hours left, so "1" is
        // written. An end one hour before the start gives 0 days and -1 hours, which is rejected.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        // A negative difference under one second leaves every part at zero, so it is accepted with
        // a day count of 0.
        if (elapsedDays >= 0 && elapsedHours >= 0 && elapsedMinutes >= 0 && elapsedSeconds >= 0) {
            daysCounts.setText(Long.toString(elapsedDays));
        } else {
            Toast.makeText(getActivity(), "\u10d2\u10d7\u10ee\u10dd\u10d5\u10d7 \u10d0\u10db\u10dd\u10d8\u10e0\u10e9\u10d8\u10dd\u10d7 \u10e1\u10ec\u10dd\u10e0\u10d8 \u10d7\u10d0\u10e0\u10d8\u10e6\u10d4\u10d1\u10d8", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Each call starts its own background task, and results are applied in the order the tasks
     * finish.
     */
    public void searchProduct(final String searchString) {

        new AsyncTask<Integer, Void, ArrayList<Product>>() {
            @Override
            protected ArrayList<Product> doInBackground(Integer... params) {

                ArrayList<Product> products = null;

                try {
                    // Only the search text is passed; the six other filters are null. A
                    // JSONException leaves the result null, and onPostExecute ignores it.
                    products = PspService.getInstance().searchForProduct2(searchString, null, null, null, null, null, null).getData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return products;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<Product> products) {
                super.onPostExecute(products);
                // The task can finish after the fragment has detached, and getActivity then
                // returns null, so nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                // The list is stored only together with the adapter it feeds, so a suggestion
                // click always indexes the list that is shown.
                if (products != null && !products.isEmpty()) {
                    mProductsList = products;
                    // A new adapter is built per result, using the application context so it does
                    // not hold on to the activity.
                    medicineName.setAdapter(new SearchListAdapter(getActivity().getApplicationContext(), R.layout.search_list_item, products));
                }

            }
        }.execute();
    }
}
