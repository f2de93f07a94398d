/*
 * Renders a flat list of mixed items as health-history sections, choosing each row's layout from
 * the item's runtime type. A String is a section title, an Integer marks an add-record row, and a
 * HealthHistory is one record. Clicks go to the hosting context through HomeNavigationCallbacks,
 * which opens either the add form, the edit form or a detailed view. The item directly before each
 * clickable add row must be that section's title String, because the click handler casts it to
 * String.
 */
package ge.mobility.psp.adapters.hhistory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class HealthHistoryAdapter extends ArrayAdapter<List<Object>> {


    List<Object> data;
    HomeNavigationCallbacks mListener;
    boolean isSelfSet;
    public HealthHistoryAdapter(Context context, int textViewResourceId, List<Object> data, boolean isSelfSet) {
        super(context, textViewResourceId);

        this.data = data;
        // The context must implement HomeNavigationCallbacks, or this cast throws
        // ClassCastException when the adapter is created.
        mListener = (HomeNavigationCallbacks) context;
        this.isSelfSet = isSelfSet;
    }

    @Override
    public int getCount() {

        // Every item counts as one row, including titles and add markers.
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v;
        LayoutInflater vi;
        vi= LayoutInflater.from(this.getContext());

        // The item is final so that the click listeners below can capture it.
        final Object item = data.get(position);

        // The type tests run in order, and an item of any other type gives a null view.
        if(item instanceof String){

            v = vi.inflate(R.layout.cell_health_history_title, null);
            TextView textView = (TextView) v.findViewById(R.id.hh_title);
            textView.setText(item.toString());
            textView.setTypeface(CustomFontHelper.getCustomFont("header", getContext()));

        }else if(item instanceof Integer){

            // Only the Integer's type matters here, since its value is never read.
            v = vi.inflate(R.layout.cell_health_history_add_new_record, null);
            TextView add_record_textView = (TextView) v.findViewById(R.id.cell_card_list_name_surname);
            add_record_textView.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext() ));

            RelativeLayout add_new_record_layout = (RelativeLayout) v.findViewById(R.id.add_new_record_layout);

            // The add row of the user's own section, always at position 1, is greyed and gets no
            // click handler while isSelfSet is false, however often it is drawn. Every other add
            // row is green and clickable.
            if(!isSelfSet && position == 1){

                add_new_record_layout.setBackgroundColor(Color.parseColor("#808080"));
            }else {

                add_new_record_layout.setBackgroundColor(Color.parseColor("#56AD4C"));

                add_new_record_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // the title row directly above this one names the record's group
                        mListener.openAddNewHistoryFragment((String) data.get(position - 1));

                    }
                });
            }


        }else if(item instanceof HealthHistory){

            v = vi.inflate(R.layout.cell_health_history_data, null);

            TextView health_history_data_name = (TextView) v.findViewById(R.id.cell_card_list_name_surname);
            TextView health_history_data_description = (TextView) v.findViewById(R.id.cell_for_fragment_details_value);

            health_history_data_name.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
            health_history_data_description.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

            HealthHistory history = (HealthHistory)item;

            // The date goes into the view with the name-style id and the doctor's name into the
            // value view.
            health_history_data_description.setText(history.getDoctorName());
            health_history_data_name.setText(history.getDate());


            // Tapping anywhere on the record row opens its detailed view. The edit icon below
            // opens the same add form used for new records, here passing the existing record.
            RelativeLayout detailedHealthRow = (RelativeLayout) v.findViewById(R.id.cell_health_history_detailed_view);
            detailedHealthRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HealthHistory history = (HealthHistory)item;
                    mListener.openDetailedHealthHistory(history);

                }
            });

            ImageView editRecord = (ImageView) v.findViewById(R.id.edit_health_history);
            editRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    HealthHistory history = (HealthHistory)item;
                    mListener.openAddNewHistoryFragment(history);
                }
            });

        }else
        {
            v = null;
        }

        return v;
    }
}
