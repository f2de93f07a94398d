/*
 * Shows the user's loyalty cards and then recommended gifts in one ListView backed by a single
 * mixed list, data. That list holds a header string, an Integer placeholder row, the cards and,
 * once loaded, a second header and the gifts. onCreateView builds the first two rows, adds a
 * loading footer and starts getCardList. When the cards arrive, the first card with priority "1"
 * starts getRecomendedGifts, which appends the gifts and removes the footer. Row taps, the menu
 * item and the catalog button are all forwarded to the CardNavigationInterface host captured in
 * onAttach.
 */
package ge.mobility.psp.fragment.card;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapter.CardHomeListAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewCardHomeFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    private CardHomeListAdapter adapter;

    /**
     * Shared with the adapter, which renders each row by its type. No header views are added, so a
     * list position is also the index into this list.
     */
    private List<Object> data;
    private Button catalogButton;
    private CardNavigationInterface callbacks;
    /**
     * Loading row shown while cards and gifts are fetched. Each path that ends loading removes it.
     */
    private View footerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // CardNavigationInterface.
        callbacks=(CardNavigationInterface) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the framework would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item lets the activity or other fragments handle it.
        if (item.getItemId() != R.id.gifts_cart) {
            return false;
        }
        callbacks.openGiftsCart();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // If the inflated menu lacks either item, findItem returns null and setVisible throws
        // NullPointerException. The empty catch then leaves the menu unchanged.
        try {
            MenuItem item = menu.findItem(R.id.gifts_cart);
            MenuItem searchItem = menu.findItem(R.id.menu_main_search);
            item.setVisible(true);
            searchItem.setVisible(false);
        }catch (Exception e){}
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set on every view creation, so returning to this screen from the back stack restores the
        // title.
        callbacks.setActionbarTitle("დაგროვებითი ბარათი");
        rootView = inflater.inflate(R.layout.new_card_home_fragment, null);
        listView = (ListView) rootView.findViewById(R.id.new_card_home_fragment_listview);
        catalogButton=(Button)rootView.findViewById(R.id.fragment_mycard_gifts);
        catalogButton.setTypeface(CustomFontHelper.getCustomFont("psp",getContext()));
        catalogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            callbacks.openGiftsList();
            }
        });
        // Rebuilt on each onCreateView, so a recreated view starts from the two fixed rows and
        // fetches the cards again.
        data=new ArrayList<Object>();
        data.add("ჩემი ბარათი");
        data.add(new Integer(1));
        footerView =  inflater.inflate(R.layout.cell_loading, null);
        // On older Android versions, ListView accepts footers only before setAdapter, so the
        // footer is added first.
        listView.addFooterView(footerView);
        adapter=new CardHomeListAdapter(getContext(),data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is always the Integer placeholder added at setup, so it opens card
                // adding without reading data; the footer row sits after every data position and
                // does nothing.
                if(position==1){
                    callbacks.openAddCard();
                }else if(position<data.size()){
                    // The header strings match neither instanceof check, so tapping a header does
                    // nothing.
                    Object selectedItem=data.get(position);
                    if(selectedItem instanceof Card){
                        callbacks.openCardDetails((Card)selectedItem);
                    }else if(selectedItem instanceof Gift){
                        callbacks.openGiftsDetail((Gift)selectedItem);
                    }
                }
            }
        });
        getCardList();
        return rootView;
    }

    private void getCardList() {
        new AsyncTask<Integer, Void, ArrayList<Card>>() {
            @Override
            protected ArrayList<Card> doInBackground(Integer... objects) {
                // A null result stands for any failure, and onPostExecute then drops the loading
                // row and tells the user.
                ArrayList<Card> cards = null;
                try {
                    // If the user or response is null, the NullPointerException is caught here as
                    // well and turns into a null result.
                    cards = PspService.getInstance().getCardList(UserProvider.getInstance().getUser().getId()).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return cards;
            }
            @Override
            protected void onPostExecute(ArrayList<Card> cards) {
                // getContext() is null when the fragment was detached while the request ran. The
                // result is then dropped without touching the views.
                if (cards != null && getContext() != null) {
                    data.addAll(cards);
                    adapter.notifyDataSetChanged();
                    // Only the first card with priority "1" drives recommendations; with none, no
                    // gifts are loaded and the footer is removed below.
                    boolean mainCardFound = false;
                    for(Card item:cards){
                        // The first match wins. For example, cards with priorities "2", "1", "1"
                        // select the second card, and the third is ignored.
                        if(item.getPriority().equals("1")){
                            // Gifts are added to, and their history read from, the main card.
                            HomeActivity.mCardId = item.getCard_id();
                            getRecomendedGifts(item.getCard_id());
                            mainCardFound = true;
                            break;
                        }
                    }
                    if(!mainCardFound){
                        listView.removeFooterView(footerView);
                    }
                } else if (getContext() != null) {
                    listView.removeFooterView(footerView);
                    Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
                }
            }
        }.execute();
    }

    private void getRecomendedGifts(String cardId) {
        new AsyncTask<Integer, Integer, ArrayList<Gift>>() {
            @Override
            protected ArrayList<Gift> doInBackground(Integer... objects) {
                ArrayList<Gift> gifts = null;
                try {
                    gifts = PspService.getInstance().getRecomendedGifts(cardId, "10").getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return gifts;
            }
            @Override
            protected void onPostExecute(ArrayList<Gift> gifts) {
                if (gifts != null && getContext() != null) {
                    // Appended after the cards, so the gifts section always follows them. The
                    // click handler tells gifts apart by type rather than by position.
                    data.add("რეკომენდებული საჩუქრები");
                    data.addAll(gifts);
                    adapter.notifyDataSetChanged();
                }
                // Runs whether or not gifts arrived, ending the loading state that onCreateView
                // started.
                listView.removeFooterView(footerView);
            }
        }.execute();
    }




}
