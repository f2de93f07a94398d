/*
 * Shows the tickets of one card in a list that starts empty and fills when a background load
 * finishes. onCreateView builds the adapter over the tickets field and then starts getTickets,
 * whose result is appended to that same list before the adapter is told to refresh. Once the load
 * ends, whether it succeeded or failed, the progress bar is hidden and the empty text is shown if
 * the list still has no rows.
 */
package ge.mobility.psp.fragments.card;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.TicketsAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Ticket;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;

import java.util.ArrayList;

/**
 * The tickets behind the "TICKET_ID" argument, loaded with Card.getTicketList (PspService.getTickets),
 * whose id is the card the tickets belong to; the card details screen passes its card number.
 */
public class TicketDetailsFragment extends BaseFragment {

    private CardNavigationInterface callbacks;
    /**
     * Card id from the arguments, set in onCreate so it is ready before onCreateView starts the
     * load.
     */
    private String key;
    private ArrayList<Ticket> tickets;
    private TicketsAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CardNavigationInterface (NewHomeActivity and CartActivity do).
        callbacks = (CardNavigationInterface) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString("TICKET_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        callbacks.setActionbarTitle(getString(R.string.cards_tickets_title));
        View rootView = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.fragment_ticket_details_listview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_ticket_details_progress);
        emptyText = (TextView) rootView.findViewById(R.id.fragment_ticket_details_empty);
        // A new list is made each time the view is created, so a recreated view starts with no
        // rows and loads again instead of adding to the old ones.
        tickets = new ArrayList<Ticket>();
        // The adapter is built over the tickets list; rows appear only after tickets are added to
        // it and notifyDataSetChanged is called.
        adapter = new TicketsAdapter(getContext(), R.layout.cell_for_fragment_detials_listview, tickets);
        listView.setAdapter(adapter);
        // The load starts only after the views are found, because onPostExecute uses progressBar,
        // emptyText and adapter.
        getTickets();
        return rootView;
    }

    private void getTickets() {
        new AsyncTask<Void, Void, ArrayList<Ticket>>() {
            @Override
            protected ArrayList<Ticket> doInBackground(Void... params) {
                // Null stands for any network or JSON failure.
                ArrayList<Ticket> result = null;
                try {
                    result = PspService.getInstance().getTickets(key).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<Ticket> result) {
                // Late results of a detached fragment are dropped.
                if (getContext() == null) {
                    return;
                }
                // Hidden on both success and failure, so the spinner never stays up once the task
                // has ended.
                progressBar.setVisibility(View.GONE);
                // A failed load adds nothing, so the list keeps whatever it already holds.
                if (result != null) {
                    tickets.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                // For example, a null result or an empty list shows the empty text, and a result
                // of two tickets hides it.
                emptyText.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }
}
