package ge.mobility.psp.fragments.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.CardDetailsListAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

/**
 * One loyalty card, passed as the "CardObject" parcelable argument: its holder, number, bonus and
 * ticket count, with actions to make it the main card and to delete it. The ticket row opens the
 * card's tickets.
 */
public class CardDetailsFragment extends BaseFragment {

    /** Row of CardDetailsListAdapter that shows the ticket count. */
    private static final int TICKETS_ROW = 3;

    private CardNavigationInterface callbacks;
    private Card card;
    private Button mainCardButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CardNavigationInterface (NewHomeActivity and CartActivity do).
        callbacks = (CardNavigationInterface) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must be present, because onCreateView and the button handlers read card
        // without a check.
        card = getArguments().getParcelable("CardObject");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set in onCreateView so the title is set again whenever the view is rebuilt, e.g. on
        // returning from the tickets screen.
        callbacks.setActionbarTitle(getString(R.string.cards_details_title));
        View rootView = inflater.inflate(R.layout.fragment_card_details, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.fragment_card_details_listview);
        mainCardButton = (Button) rootView.findViewById(R.id.fragment_card_details_set_main);
        Button deleteButton = (Button) rootView.findViewById(R.id.fragment_card_details_delete);
        mainCardButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        deleteButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

        // The adapter takes a list, so the single card goes into a one-item list and is also
        // passed on its own.
        ArrayList<Card> cards = new ArrayList<Card>();
        cards.add(card);
        listView.setAdapter(new CardDetailsListAdapter(getContext(), R.layout.cell_for_fragment_detials_listview, cards, card));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == TICKETS_ROW) {
                    // The tickets are listed by the card they belong to (Card.getTicketList).
                    callbacks.openTicketDetails(card.getCard_id());
                }
            }
        });

        // Priority "1" marks the main card, which needs no button to become main.
        mainCardButton.setVisibility("1".equals(card.getPriority()) ? View.GONE : View.VISIBLE);
        mainCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardAction(false);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting asks for confirmation first; making a card main does not.
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.cards_details_delete_confirm)
                        .setPositiveButton(R.string.cards_details_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cardAction(true);
                            }
                        })
                        .setNegativeButton(R.string.cards_details_no, null)
                        .show();
            }
        });
        return rootView;
    }

    /**
     * Deletes the card (delete true) or makes it the user's main card. A deleted card goes back to
     * the card list, which reloads; a card made main stays shown without the button.
     */
    private void cardAction(final boolean delete) {
        // The task holds this fragment, so onPostExecute checks for a detached fragment before it
        // touches views or resources.
        new AsyncTask<Void, Void, Response<String>>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(getContext());
            }

            @Override
            protected Response<String> doInBackground(Void... params) {
                // Null stands for any network or JSON failure.
                Response<String> response = null;
                try {
                    // The user is read inside the try, so a missing user ends up in the catch and
                    // is reported like a network failure.
                    String userId = UserProvider.getInstance().getUser().getId();
                    if (delete) {
                        response = PspService.getInstance().deleteMyCard(userId, card.getCard_id());
                    } else {
                        response = PspService.getInstance().setMainCard(userId, card.getCard_id());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(Response<String> result) {
                // Closed before the detach check, so the dialog is dismissed even when the
                // fragment has already gone.
                dismissProgressDialog();
                // getString and the toasts need an attached fragment.
                if (getContext() == null) {
                    return;
                }
                if (result == null) {
                    Utils.showToast(getString(R.string.cards_details_failed), getContext());
                } else {
                    // The server's message is shown for every answer, whether it succeeded or not.
                    Utils.showToast(result.getMessage(), getContext());
                    // Only code 200 changes local state; any other code leaves the card,
                    // HomeActivity.mCardId and the button unchanged.
                    if (result.getErrorCode() == 200) {
                        if (delete) {
                            // The card list shown next reads the new main card, if any.
                            if (card.getCard_id().equals(HomeActivity.mCardId))
                                HomeActivity.mCardId = null;
                            // Leaves this screen, since the card no longer exists.
                            callbacks.removeBackstackCallBack();
                        } else {
                            // onCreateView decides the button's visibility from this priority, so
                            // a rebuilt view keeps the button hidden.
                            card.setPriority("1");
                            // Gifts go to the basket of HomeActivity.mCardId, the main card.
                            HomeActivity.mCardId = card.getCard_id();
                            mainCardButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.execute();
    }
}
