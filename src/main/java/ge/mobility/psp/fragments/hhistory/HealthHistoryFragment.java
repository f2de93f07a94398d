/*
 * Loads every health-history record from the local database and flattens it into one mixed list
 * for HealthHistoryAdapter: a String section label, then the Integer 1, then that section's
 * HealthHistory rows. Records whose status equals the fixed label string come first, under that
 * label. The rest are sorted by status and grouped, and a label and marker are inserted whenever
 * the status changes. An exclusion clause is then built from every label shown plus "self", and
 * each remaining family-member category from the database is appended as a label with no rows. The
 * helper stays open from the first read until after the adapter is set.
 */
package ge.mobility.psp.fragments.hhistory;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.hhistory.HealthHistoryAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthHistoryFragment extends BaseFragment {

    /**
     * Assigned in onAttach from the host activity.
     */
    private HomeNavigationCallbacks callbacks;


    ListView listView;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_history, container, false);
        listView = (ListView) view.findViewById(R.id.health_history_list);

        // Holds items in display order (String labels, Integer 1 markers and HealthHistory rows),
        // and the adapter receives it unchanged.
        List tableData = new ArrayList();
        List listOfObjects = new ArrayList();

        DataBaseHelper helper = new DataBaseHelper(getActivity());
        helper.openDataBase();
        try {
            listOfObjects = helper.getAllHealthHistory();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
        }

        List ownEntryList = new ArrayList();
        List<Object> entryList = new ArrayList<>();
        // The first section gets its label and marker before any record is checked, so it is
        // listed first even when no record matches it.
        ownEntryList.add(new String("ჩემი ისტორია"));
        ownEntryList.add(1);

        // If the database read threw, the error was shown and listOfObjects is still empty here,
        // so no rows are listed.
        for (int i = 0; i < listOfObjects.size(); i++) {
            HealthHistory history = (HealthHistory) listOfObjects.get(i);
            if (history.getStatusOfMember().equals("ჩემი ისტორია")) {
                ownEntryList.add(history);
            } else {
                entryList.add(history);
            }
        }

        for (int i = 0; i < ownEntryList.size(); i++) {
            tableData.add(ownEntryList.get(i));
        }

        // Sorting by status puts equal statuses next to each other, which the grouping loop below
        // relies on when it compares each row only with the one before it.
        Collections.sort(entryList, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                HealthHistory current = (HealthHistory) o1;
                HealthHistory next = (HealthHistory) o2;
                return current.getStatusOfMember().compareTo(next.getStatusOfMember());
            }
        });


        // A label and marker are emitted for the first row and whenever the status changes.
        // Example: statuses B, A, B sort to A, B, B and produce A, 1, row, B, 1, row, row.
        for (int i = 0; i < entryList.size(); i++) {
            HealthHistory history = (HealthHistory) entryList.get(i);
            String statusName = history.getStatusOfMember();
            if (i != 0) {
                HealthHistory previousHistory = (HealthHistory) entryList.get(i - 1);
                if (previousHistory.getStatusOfMember().equals(statusName)) {
                    tableData.add(history);
                } else {
                    tableData.add(history.getStatusOfMember());
                    tableData.add(1);
                    tableData.add(history);
                }
            } else {
                tableData.add(history.getStatusOfMember());
                tableData.add(1);
                tableData.add(history);
            }
        }

        StringBuilder queryString = new StringBuilder();
        List querry = new ArrayList();
        // Every String in tableData is a section label, so each label already listed becomes one
        // exclusion condition.
        for (int i = 0; i < tableData.size(); i++) {
            Object row = tableData.get(i);
            if (row instanceof String) {
                querry.add("status_name <>\"" + (String) row + "\"");
            }
        }
        // "self" is always excluded and added last, so the clause is never empty. Example: labels
        // X and Y give status_name <>"X" and status_name <>"Y" and status_name <>"self".
        querry.add("status_name <>\"self\"");
        for (int i = 0; i < querry.size(); i++) {
            queryString.append((String) querry.get(i));
            if ((i + 1) != querry.size()) {
                queryString.append(" and ");
            }
        }

        // Categories with no records are appended after all the filled sections, each as a label
        // followed by a marker.
        List familyMembersCategories = helper.getFamilyMembersCategory(queryString.toString());
        for (int i = 0; i < familyMembersCategories.size(); i++) {
            tableData.add(familyMembersCategories.get(i));
            tableData.add(1);
        }

        Log.i("query", queryString.toString());
        // The adapter is only built while the fragment is attached, but the helper is closed
        // either way.
        if (getActivity() != null) {
            // Tells the adapter whether the current user's own record is stored, looked up by the
            // id of the user held by UserProvider.
            boolean selfInfoExists = helper.isSelfInfoSet(UserProvider.getInstance().getUser().getId());
            HealthHistoryAdapter adapter = new HealthHistoryAdapter(getActivity(), R.layout.fragment_health_history, tableData, selfInfoExists);
            listView.setAdapter(adapter);
        }

        helper.close();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement HomeNavigationCallbacks, or this cast throws
        // ClassCastException during attach.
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
}
