/*
 * Shows the user's cart: the product list, the total price, and a label about smiles on the user's
 * card. onCreateView wires its buttons to the host activity's navigation callbacks and starts
 * getAsyncCartItems, which loads the cart off the main thread. When the cart has items, that
 * method sums the total, fills the list and starts getCardsList, which picks the main card and
 * writes the smiles label. An empty cart instead shows an alert whose OK button closes the
 * activity. The total, the product list, the main card number and the card flag sit in public
 * static fields, so their values outlive each fragment instance.
 */
package ge.mobility.psp.fragments.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.cart.CartItemsAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.callback.CartNavigationCallbacks;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment {

    private CartNavigationCallbacks callbacks;
    private CardNavigationInterface cardCallbacks;

    ListView cartList;
    PspService service;
    Button buyButton;
    Button cardButton;
    Button changeCardButton;
    private TextView labelGel;
    TextView labelTotalPrice;
    /**
     * Static fields are shared by every instance of this fragment and can be read from other
     * classes.
     */
    public static TextView labelSmiles;
    public static TextView cartTotalMoney;
    /**
     * Sum of price times quantity over the loaded cart; passed to onBuyClicked and divided by 4
     * for the smiles label.
     */
    public static double totalMoney;
    RelativeLayout cartSmilesLayout;
    RelativeLayout cartHeader;
    public static List<Product> listOfPoructs;
    /**
     * card_id of the card chosen by getCardsList.
     */
    public static int mainCardNumber;
    /**
     * True once the user is known to have at least one card, false once they are known to have
     * none.
     */
    public static boolean withCard;
    ProgressBar cardLoadingIndicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces; otherwise these casts throw
        // ClassCastException when the fragment attaches.
        callbacks = (CartNavigationCallbacks) context;
        cardCallbacks = (CardNavigationInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        cardCallbacks.setActionbarTitle("კალათა");
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        labelGel = (TextView) view.findViewById(R.id.cart_total_gel_symbol);
        changeCardButton = (Button) view.findViewById(R.id.cart_change_card_button);
        changeCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardCallbacks.openCardHomeFragment();
            }
        });
        cardLoadingIndicator = (ProgressBar) view.findViewById(R.id.card_loading_indicator);
        cartSmilesLayout = (RelativeLayout) view.findViewById(R.id.cart_smiles_layout);
        cartHeader = (RelativeLayout) view.findViewById(R.id.cart_header);
        cartTotalMoney = (TextView) view.findViewById(R.id.cart_total_price);
        buyButton = (Button) view.findViewById(R.id.cart_buy_button);
        cardButton = (Button) view.findViewById(R.id.cart_my_card_button);

        // Hidden until getCardsList knows whether the user has any card.
        cardButton.setVisibility(View.GONE);

        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardCallbacks.openAddCard();
            }
        });


        labelTotalPrice = (TextView) view.findViewById(R.id.cart_label_total_price);
        labelSmiles = (TextView) view.findViewById(R.id.cart_label_smiles);
        labelGel.setTypeface(CustomFontHelper.getCustomFont("lari", getActivity()));
        labelTotalPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        labelSmiles.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        buyButton.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));

        cardButton.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends totalMoney as it stands at click time, which is only up to date after the
                // cart has loaded.
                callbacks.onBuyClicked(totalMoney);
            }
        });
        service = PspService.getInstance();

        cartList = (ListView) view.findViewById(R.id.cart_products_list);
        getAsyncCartItems(UserProvider.getInstance().getUser().getId());

        return view;
    }

    private void getAsyncCartItems(final String userId) {
        new AsyncTask<Void, Void, List<Product>>() {
            @Override
            protected List<Product> doInBackground(Void... params) {
                // Kept in the static field as well as returned; a null result takes the empty-cart
                // branch below.
                listOfPoructs = service.getCartItems(userId);
                return listOfPoructs;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(getContext());
            }

            @Override
            protected void onPostExecute(final List<Product> list) {
                dismissProgressDialog();
                if (list != null && !list.isEmpty()) {
                    // Cards are looked up only for a non-empty cart, so the smiles label is filled
                    // only after totalMoney has been summed here.
                    getCardsList(UserProvider.getInstance().getUser().getId());
                    cartHeader.setVisibility(View.VISIBLE);
                    // Reset first because the static value survives from earlier loads. Example:
                    // items priced "2.50" × 3 and "1.50" × 1 give 7.5 + 1.5 = 9.0.
                    totalMoney = 0;
                    for (int i = 0; i < list.size(); i++) {
                        totalMoney = totalMoney + Double.parseDouble(list.get(i).getProduct_price()) * list.get(i).getQuantity();
                    }
                    // The "####.##" pattern keeps at most two decimals and drops trailing zeros,
                    // so 9.0 shows as "9" and 8.5 as "8.5".
                    cartTotalMoney.setText(new DecimalFormat("####.##").format(totalMoney));
                    // The activity may be gone by the time the load finishes; the adapter needs it
                    // as its context.
                    if (getActivity() != null) {
                        final CartItemsAdapter adapter = new CartItemsAdapter(CartFragment.this.getActivity(), R.layout.fragment_news, list, service);
                        cartList.setAdapter(adapter);
                    }
                } else {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("კალათა ცარიელია");
                        builder.setMessage("კალათა ცარიელია, გთხოვთ დაამატეთ პროდუქტი");
                        builder.setCancelable(true);
                        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Closes the whole host activity, since there is nothing in the
                                // cart to show.
                                getActivity().finish();
                            }
                        });
                        AlertDialog emptyCartAlert = builder.create();
                        emptyCartAlert.show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getCardsList(final String userId) {
        new AsyncTask<Void, Void, ArrayList<Card>>() {
            @Override
            protected ArrayList<Card> doInBackground(Void... voids) {
                try {
                    // getData() must return an ArrayList. Any failure,
                    // including a ClassCastException, becomes null, and then the labels are left
                    // unchanged.
                    return service.getCardList(userId).getData();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Card> cards) {
                // Runs even when the lookup failed, so the spinner-like indicator is hidden and
                // the label shows whatever text it already had.
                labelSmiles.setVisibility(View.VISIBLE);
                cardLoadingIndicator.setVisibility(View.INVISIBLE);
                if (cards != null) {
                    if (cards.size() != 0) {
                        // Scans from the end, so when several cards have priority 1 the one with
                        // the highest index wins. Priority and card_id are strings parsed as
                        // integers.
                        for (int i = cards.size() - 1; i >= 0; i--) {
                            if (Integer.parseInt(cards.get(i).getPriority()) == 1) {
                                mainCardNumber = Integer.parseInt(cards.get(i).getCard_id());
                                break;
                            }
                        }
                        cardButton.setVisibility(View.INVISIBLE);
                        changeCardButton.setVisibility(View.VISIBLE);
                        withCard = true;
                        // Example: a total of 9 gives 9 / 4 = 2.25, shown as "2.25" in the label.
                        labelSmiles.setText("ბარათზე " + mainCardNumber + " დაგერიცხებათ " + new DecimalFormat("####.##").format(totalMoney / 4) + " ღიმილი");
                    } else {
                        cardButton.setVisibility(View.VISIBLE);
                        changeCardButton.setVisibility(View.GONE);
                        withCard = false;
                        // With no card, the add-card button is shown and the label shows the same
                        // total / 4 figure.
                        labelSmiles.setText("დაამატე დაგროვებითი ბარათი და დააგროვე: " + new DecimalFormat("####.##").format(totalMoney / 4) + " ღიმილი");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds nothing beyond the superclass, although onCreateView requested an options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

}
