/*
 * Lists the locally stored medicine reminders and lets the user open, add or delete them.
 * onCreateView reads every Receipt from DataBaseHelper once, binds them to ReceiptsAdapter with an
 * empty-state view, and routes row clicks and the add button to the host's openAddNewReceipt. Each
 * row's delete button goes through confirmDelete to deleteReceipt, which cancels one alarm per
 * dose time, deletes the database row and removes the item from the adapter so the list updates
 * without a reload. isPast is used both by the click handler and by the adapter's "finished"
 * label, so both apply the same midnight cutoff.
 */
package ge.mobility.psp.fragments.receipts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.broadcast_receivers.AlarmManagerBroadcastReceiver;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.Receipt;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The user's medicine reminders from the local database. A row opens the reminder in
 * AddNewReceipt, read-only when its course has ended; the button below adds a new one.
 */
public class ReceiptsFragment extends BaseFragment {

    private HomeNavigationCallbacks callbacks;
    /**
     * Kept as a field so the click handler and deleteReceipt work on the same list the rows show.
     */
    private ReceiptsAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // HomeNavigationCallbacks.
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.setActionbarTitle(getString(R.string.lists_receipts_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipts, container, false);
        ListView listView = (ListView) view.findViewById(R.id.fragment_receipts_listview);
        TextView emptyText = (TextView) view.findViewById(R.id.fragment_receipts_empty);
        Button addButton = (Button) view.findViewById(R.id.fragment_receipts_add_button);

        emptyText.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        addButton.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        // Starts empty so a failed read still gives the adapter a list, and the empty view then
        // shows.
        List<Receipt> receipts = new ArrayList<Receipt>();
        DataBaseHelper helper = new DataBaseHelper(getActivity());
        // The exception from the query is caught, so close below runs whether or not the read
        // succeeds.
        helper.openDataBase();
        try {
            receipts = helper.getAllReceipts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.close();

        mAdapter = new ReceiptsAdapter(getActivity(), receipts);
        listView.setAdapter(mAdapter);
        // The list shows emptyText instead of rows whenever the adapter has no items, including
        // after the last one is deleted.
        listView.setEmptyView(emptyText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the adapter rather than the original list so positions stay right
                // after rows are deleted.
                Receipt receipt = mAdapter.getItem(position);
                // A finished course opens read-only, as history.
                callbacks.openAddNewReceipt(receipt, isPast(receipt));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null receipt with false opens an empty, editable form for a new reminder.
                callbacks.openAddNewReceipt(null, false);
            }
        });

        return view;
    }

    /**
     * True when the receipt's ending date is before today; a course ending today is still current.
     */
    private static boolean isPast(Receipt receipt) {
        // Truncated to midnight at the start of today in the default time zone: an ending date of
        // yesterday 23:00 is before it and counts as past, one at today 00:00 is not.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // getEndingDate must not be null, since before is called on it.
        return receipt.getEndingDate().before(today.getTime());
    }

    private void confirmDelete(final Receipt receipt) {
        // Deletion runs only from the positive button; the negative button has no listener, so it
        // just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.lists_receipt_delete_question)
                .setPositiveButton(R.string.lists_receipt_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReceipt(receipt);
                    }
                })
                .setNegativeButton(R.string.lists_receipt_delete_no, null)
                .show();
    }

    /**
     * Cancels the receipt's alarms and removes it from the database and the list. The alarm ids
     * are built as AddNewReceipt builds them: the 1-based slot number followed by the receipt id.
     */
    private void deleteReceipt(Receipt receipt) {
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        // One alarm per dose time, slots numbered from 1: receipt id 42 with three times cancels
        // ids 142, 242 and 342. The joined digits must fit an int for parseInt to succeed.
        for (int i = 0; i < receipt.getMedicineData().getTimeForMedicine().size(); i++) {
            alarm.CancelAlarm(getActivity(), Integer.parseInt(Integer.toString(i + 1) + receipt.getId()));
        }

        DataBaseHelper helper = new DataBaseHelper(getActivity());
        helper.openDataBase();
        // The row is deleted after its alarms are cancelled, using the same receipt object the
        // alarm ids were built from.
        helper.deleteReceipt(receipt.getId());
        helper.close();

        // ArrayAdapter.remove notifies the list by default, so the row disappears at once.
        mAdapter.remove(receipt);
    }

    /**
     * Not static, so a row's delete button can call the fragment's confirmDelete.
     */
    private class ReceiptsAdapter extends ArrayAdapter<Receipt> {

        /**
         * Day and month zero-padded, four-digit year, dot-separated; used only from getView on the
         * main thread.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        private class ViewHolder {
            TextView name;
            TextView medicine;
            TextView dates;
            TextView finished;
            Button delete;
        }

        ReceiptsAdapter(Context context, List<Receipt> receipts) {
            super(context, R.layout.cell_receipt, receipts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_receipt, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.cell_receipt_name);
                holder.medicine = (TextView) convertView.findViewById(R.id.cell_receipt_medicine);
                holder.dates = (TextView) convertView.findViewById(R.id.cell_receipt_dates);
                holder.finished = (TextView) convertView.findViewById(R.id.cell_receipt_finished);
                holder.delete = (Button) convertView.findViewById(R.id.cell_receipt_delete_button);

                holder.name.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
                holder.medicine.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.dates.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.finished.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.delete.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Receipt receipt = getItem(position);
            holder.name.setText(receipt.getReceiptName());
            holder.medicine.setText(receipt.getMedicineData().getNameOfMedicine());
            holder.dates.setText(getContext().getString(R.string.lists_receipt_dates,
                    dateFormat.format(receipt.getStartingDate()), dateFormat.format(receipt.getEndingDate())));
            // Set in both cases because a recycled row may still show the label from an earlier
            // receipt.
            holder.finished.setVisibility(isPast(receipt) ? View.VISIBLE : View.GONE);
            // Replaced on every bind so a recycled row's button deletes the receipt it now shows.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(receipt);
                }
            });
            return convertView;
        }
    }
}
