/*
 * Fills the basket through two chained loads. getActiveCard fetches the user's cards, takes the
 * first with priority "1", and stores it in activeCard and HomeActivity.mCardId. CartGiftsListTask
 * then loads that card's gifts and reports to onCartGiftsListTaskComplete, which fills the list
 * and the total. The fragment serves as its own GiftsInterface and GiftDetailsInterface listener.
 * Its basket list reports back through onGiftsDetailTaskComplete, which reloads the basket. mGifts
 * stays null until a basket load succeeds, and the next button checks it before moving on.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.GiftsCartListAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftDetailsInterface;
import ge.mobility.psp.utils.GiftsInterface;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The gift basket of the user's active card (the one with priority "1"). The card is looked up
 * first and kept in the static activeCard, which GiftsCartListAdapter and FinalPurchaseFragment
 * read; then the basket is loaded. The next button moves on to picking the clinic.
 */
public class GiftsCartFragment extends BaseFragment implements GiftsInterface, GiftDetailsInterface {

    /**
     * The card whose basket is shown and ordered; set once the card list has loaded.
     */
    public static Card activeCard;

    private CardNavigationInterface callbacks;
    /**
     * Always this fragment, set in onAttach; it is passed to CartGiftsListTask and to the list
     * adapter as their GiftsInterface.
     */
    private GiftsInterface mListener;
    private ListView mCartList;
    private TextView mTotal;
    private ProgressBar mProgress;
    /**
     * Replaced only by a successful basket load; null before that, which the next button treats
     * like an empty basket.
     */
    private ArrayList<Gift> mGifts;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts, NewHomeActivity and CartActivity, implement CardNavigationInterface.
        callbacks = (CardNavigationInterface) context;
        // Set here so it is ready before onCreateView starts any task.
        mListener = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gifts_cart, container, false);

        Button tabLeft = (Button) view.findViewById(R.id.fragment_gifts_cart_tab_button_left);
        Button tabRight = (Button) view.findViewById(R.id.fragment_gifts_cart_tab_button_right);
        mCartList = (ListView) view.findViewById(R.id.fragment_gifts_cart_listview);
        mTotal = (TextView) view.findViewById(R.id.fragment_gifts_cart_total);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_gifts_cart_progress);

        tabLeft.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        tabRight.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mTotal.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

        callbacks.setActionbarTitle("საჩუქრების კალათა");

        // The left tab leaves the basket by popping the back stack.
        tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.removeBackstackCallBack();
            }
        });

        tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order needs a card and at least one gift in its basket.
                if (activeCard != null && mGifts != null && !mGifts.isEmpty())
                    callbacks.openGiftsPurchaseFragment();
                else
                    Utils.showToast("საჩუქრების კალათა ცარიელია", getContext());
            }
        });

        // The card-then-basket chain starts again each time the view is created.
        getActiveCard(UserProvider.getInstance().getUser().getId());

        return view;
    }

    /**
     * Loads the user's cards and takes the one with priority "1" as the active card, then loads
     * its basket.
     */
    private void getActiveCard(final String userId) {
        new AsyncTask<Void, Void, ArrayList<Card>>() {

            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected ArrayList<Card> doInBackground(Void... params) {
                // Stays null when the call throws.
                ArrayList<Card> cards = null;
                try {
                    cards = PspService.getInstance().getCardList(userId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cards;
            }

            @Override
            protected void onPostExecute(ArrayList<Card> cards) {
                if (getActivity() == null) {
                    return;
                }
                // Each early exit hides the progress bar itself, because no basket load follows to
                // hide it.
                if (cards == null) {
                    mProgress.setVisibility(ProgressBar.GONE);
                    Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
                    return;
                }
                // Reset before the search so an activeCard kept from an earlier visit does not
                // survive when no card has priority "1". For example, priorities "0", "1", "1"
                // pick the second card, because the loop stops at the first match.
                activeCard = null;
                for (Card card : cards) {
                    if (card.getPriority().equals("1")) {
                        activeCard = card;
                        break;
                    }
                }
                if (activeCard == null) {
                    mProgress.setVisibility(ProgressBar.GONE);
                    Utils.showToast("აქტიური ბარათი არ მოიძებნა", getContext());
                    return;
                }
                // The adapter's quantity change sends HomeActivity.mCardId, so it is kept on the
                // same card as the basket.
                HomeActivity.mCardId = activeCard.getCard_id();
                // The basket load waits for the card, since it needs the card's id.
                new CartGiftsListTask(getContext(), mListener, activeCard.getCard_id()).execute();
            }
        }.execute();
    }

    @Override
    public void onProcessStarted() {
        // Shows the spinner when a basket task reports that it has started.
        mProgress.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    public void onCartGiftsListTaskComplete(ArrayList<Gift> giftArray) {
        if (getActivity() == null) {
            return;
        }
        mProgress.setVisibility(ProgressBar.GONE);
        // A null list counts as a failed load; the list, total and mGifts from any earlier load
        // are kept.
        if (giftArray == null) {
            Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
            return;
        }
        mGifts = giftArray;
        // Each load sets a fresh adapter, passing this fragment both as its GiftsInterface and as
        // its GiftDetailsInterface.
        mCartList.setAdapter(new GiftsCartListAdapter(getContext(), R.layout.cell_for_fragment_giftbasket, giftArray, mListener, this));

        // Prices and quantities come as strings, e.g. price "10" with quantity "3" counts 30.
        double total = 0;
        for (Gift gift : giftArray) {
            // Each gift's price and quantity are parsed separately; price "2.5" with quantity "2"
            // adds 5.
            total += Double.parseDouble(gift.getPrice()) * Double.parseDouble(gift.getQuantity());
        }
        // The "####.##" pattern prints at most two decimals and drops trailing zeros, so 30.0
        // shows as "30" and 12.5 as "12.5".
        mTotal.setText("ბარათი " + activeCard.getCard_id() + "   ჯამი: " + new DecimalFormat("####.##").format(total) + " ღიმილი");

        // An empty basket still gets an empty list and a total of "0" before the toast.
        if (giftArray.isEmpty()) {
            Utils.showToast("საჩუქრების კალათა ცარიელია", getContext());
        }
    }

    /**
     * Answer to a quantity change made in the list; the basket is reloaded so the rows show what
     * the server kept.
     */
    @Override
    public void onGiftsDetailTaskComplete(Response<String> response) {
        if (getActivity() == null) {
            return;
        }
        // Shows the server's message for the quantity change, whatever its code.
        Utils.showToast(response.getMessage(), getContext());
        // The reload uses activeCard, which is set before any adapter exists and so before any
        // quantity change can be made.
        new CartGiftsListTask(getContext(), mListener, activeCard.getCard_id()).execute();
    }

    /**
     * This screen does nothing with the gift list, category, city, area, clinic and clinic-choice
     * callbacks.
     */
    @Override
    public void onGiftsListTaskComplete(ArrayList<Gift> giftsArray) {

    }

    @Override
    public void onGiftCategoryTaskComplete(ArrayList<Brand> categoryList) {

    }

    @Override
    public void onPurchaseCityTaskComplete(ArrayList<City> cities) {

    }

    @Override
    public void onPurchaseAreaListTaskComplete(ArrayList<RegionArea> areas) {

    }

    @Override
    public void onClinicsListTaskComplete(ArrayList<Clinic> clinics) {

    }

    @Override
    public void setClinic(Clinic clinic) {

    }
}
