/*
 * Hosts the cart and related gift, card and ticket flows in the single container
 * R.id.content_cart, switching fragments when they call back. It starts with CartFragment, then
 * builds each next screen with its inputs in a Bundle: checkout gets the cart total, recheck gets
 * shipping and address, and gift, card and ticket screens get their object or id. Every transition
 * after the first goes on the back stack, so the toolbar up arrow and the back key step back one
 * screen. Terms dialogs fetch their text from PspService on a background thread and appear only
 * when the fetch succeeds.
 */
package ge.mobility.psp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.callback.CartNavigationCallbacks;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.Hotline;
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.fragment.card.NewCardHomeFragment;
import ge.mobility.psp.fragments.card.AddCardFragment;
import ge.mobility.psp.fragments.card.CardDetailsFragment;
import ge.mobility.psp.fragments.card.TicketDetailsFragment;
import ge.mobility.psp.fragments.cart.CartFragment;
import ge.mobility.psp.fragments.cart.CheckoutFragment;
import ge.mobility.psp.fragments.cart.RecheckFragment;
import ge.mobility.psp.fragments.gifts.FinalPurchaseFragment;
import ge.mobility.psp.fragments.gifts.GiftsCartFragment;
import ge.mobility.psp.fragments.gifts.GiftsDetailFragment;
import ge.mobility.psp.fragments.gifts.GiftsListFragment;
import ge.mobility.psp.fragments.gifts.GiftsPurchaseFragment;
import ge.mobility.psp.services.PspService;

public class CartActivity extends BaseActivity implements CartNavigationCallbacks, CardNavigationInterface {

    /**
     * Singleton obtained in onCreate and used by the background terms fetch.
     */
    private PspService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = PspService.getInstance();
        setContentView(R.layout.activity_cart);
        //set up toolbar

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Relies on setSupportActionBar having just installed the toolbar, so the action bar is
        // present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on a fresh start; after recreation the fragment manager restores the saved
        // fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_cart, new CartFragment())
                    .commit();
        }

    }

    @Override
    public void onBuyClicked(double cartTotal) {

        // Example: a cart total of 25.5 arrives here and is passed on under "amount".
        CheckoutFragment fragment = new CheckoutFragment();
        Bundle args = new Bundle();
        args.putDouble("amount", cartTotal);

        fragment.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // add, not replace, keeps CartFragment alive under checkout, so popping the back stack
        // shows it again with its state.
        transaction.add(R.id.content_cart, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onNextButtonClickedInCheckoutFragment(ShippingOption selectedShippingOption, UserDeliveryAddress userDeliveryAddress) {

        RecheckFragment fragment = new RecheckFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        // The keys "shipping" and "address" link this call to the receiving fragment; renaming one
        // side breaks the lookup.
        args.putSerializable("shipping", selectedShippingOption);
        args.putSerializable("address", userDeliveryAddress);
        fragment.setArguments(args);
        fragmentTransaction.add(R.id.content_cart, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; returning false for other items lets the framework
        // continue its default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Pops the top back-stack entry if there is one; with an empty stack the activity
        // finishes.
        super.onBackPressed();
    }

    /**
     * Public with a View parameter so a layout onClick attribute can call it.
     */
    public void navigateBack(View view) {
        this.onBackPressed();
    }

    /**
     * Both terms buttons share one dialog builder and differ only in the slug sent to the service.
     */
    public void deliveryTerms(View view) {

        createDeliveryTermsAlert(CartActivity.this, "delivery_terms");
    }

    public void purchaseTerms(View view) {

        createDeliveryTermsAlert(CartActivity.this, "purchase_terms");
    }

    private void createDeliveryTermsAlert(Context context, String slug) {


        new AsyncTask<Void, Void, Hotline>() {

            @Override
            protected Hotline doInBackground(Void... voids) {
                // Content is always requested in English, whatever language is stored.
                String language = "en";

                Hotline hotline = null;
                try {


                    // Any exception, including one from a missing response body, leaves hotline
                    // null.
                    hotline = service.getAboutUsContent(slug, language).getData();

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return hotline;
            }

            @Override
            protected void onPostExecute(Hotline hotline) {
                // When the fetch failed, nothing is shown.
                if (hotline != null) {
                    super.onPostExecute(hotline);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Html.fromHtml turns the server markup into styled text. The button handler
                    // is empty, so pressing it only closes the dialog, which AlertDialog buttons
                    // do by default.
                    builder.setMessage(Html.fromHtml(hotline.getContent())).setPositiveButton("თანხმობა", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }


            }
        }.execute();

    }

    @Override
    public void openGiftsCart() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace removes the current fragment view, unlike the add used for checkout; back brings
        // it back.
        fragmentTransaction.replace(R.id.content_cart, new GiftsCartFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void openGiftsList() {

        GiftsListFragment giftsListFragment = new GiftsListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, giftsListFragment).addToBackStack(null).commit();

    }

    @Override
    public void openCardDetails(Card parcelableCard) {

        Bundle bundle = new Bundle();
        // The card travels as a Parcelable under "CardObject".
        bundle.putParcelable("CardObject", parcelableCard);
        CardDetailsFragment cardDetailsFragment = new CardDetailsFragment();
        cardDetailsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, cardDetailsFragment).addToBackStack(null).commit();
    }

    @Override
    public void openAddCard() {

        AddCardFragment addCardFragment = new AddCardFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, addCardFragment).addToBackStack(null).commit();
    }

    @Override
    public void removeBackstackCallBack() {
        // popBackStack runs asynchronously and removes one entry, the same as stepping back once.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void openGiftsDetail(Gift giftObject) {
        GiftsDetailFragment giftsDetailFragment = new GiftsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("GIFT", giftObject);
        giftsDetailFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_cart, giftsDetailFragment)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void openGiftsPurchaseFragment() {

        GiftsPurchaseFragment fragment = new GiftsPurchaseFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openFinalPurchaseFragment(Clinic clinic) {
        FinalPurchaseFragment fragment = new FinalPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Clinic", clinic);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, fragment).addToBackStack(null).commit();
    }

    @Override
    public void openCardHomeFragment() {

        NewCardHomeFragment newCardHomeFragment = new NewCardHomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, newCardHomeFragment).addToBackStack(null).commit();


    }

    @Override
    public void setActionbarTitle(String title) {

        // Relies on the toolbar installed in onCreate; before that the action bar would be absent.
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void openTicketDetails(String id) {
        Bundle bundle = new Bundle();
        // The ticket is passed by id only, as a string under "TICKET_ID".
        bundle.putString("TICKET_ID", id);

        TicketDetailsFragment ticketDetailsFragment = new TicketDetailsFragment();
        ticketDetailsFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_cart, ticketDetailsFragment).addToBackStack(null).commit();

    }
}
