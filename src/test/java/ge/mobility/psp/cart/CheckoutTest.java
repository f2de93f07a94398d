/*
 * Walks the seed user's checkout from the cart's buy button: choosing or adding a delivery
 * address, shipping, the summary and payment, which opens a bank form page, and the order history
 * afterwards. Checks look at both the screen and the server's tables in data, which tests count
 * and some edit directly. Refusals from the server are checked as dialog messages with nothing
 * stored. Other tests hold the server back while tapping, or recreate the activity, to check which
 * screen remains.
 */
package ge.mobility.psp.cart;

import static ge.mobility.psp.cart.CartTest.fillCart;
import static ge.mobility.psp.cart.CartTest.openCart;
import static ge.mobility.psp.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CartActivity;
import ge.mobility.psp.activity.CheckoutWebViewActivity;
import ge.mobility.psp.entities.Product;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.server.ShopData;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.start.AppSession;

/**
 * The checkout of the seed user's cart: delivery addresses, shipping, the summary, placing the
 * order and the order history.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private AppSession app;
    /**
     * Some tests edit the lists data.table returns in place, which is why one test copies its list
     * and puts it back.
     */
    private ShopData data;

    @Before
    public void startServer() throws Exception {
        data = AppSession.startServer().getData();
    }

    /**
     * Id and quantity pairs go to fillCart; the buy button then leads from the cart into the
     * checkout.
     */
    private void openCheckout(String... idsAndQuantities) throws Exception {
        fillCart(idsAndQuantities);
        app = openCart();
        app.click("cart_buy_button");
    }

    /**
     * Fills the new address dialog opened from the list footer and submits it; the city is chosen
     * by its shown name.
     */
    private void addAddress(String name, String address, String city) {
        app.click("checkout_address_list_footer_radio");
        app.type("dialog_checkout_template_name", name);
        app.type("dialog_checkout_address", address);
        app.type("dialog_checkout_firstname", "Nino");
        app.type("dialog_lastname_checkout", "Beridze");
        app.type("dialog_checkout_phone", "555000111");
        app.choose("dialog_checkout_city_spinner", city);
        app.click("დამატება");
    }

    /**
     * Stores an address for user "1" through PspService, with "0" as the first argument, before
     * the checkout opens; the tests then find it in the list by its name.
     */
    private static void saveAddress(String name, String cityId) throws Exception {
        PspService.getInstance().editDeliveryAddress("0", "1", name, "Nino", "Beridze", "1 Test St", "555000111", cityId);
    }

    /** Does the steps while the server is slow to answer (it waits for the data), then lets it answer. */
    private void beforeTheServerAnswers(Runnable steps) {
        // Holding the ShopData monitor keeps the server from answering, as the comment above says,
        // so the steps run while their requests are pending; settle runs only after the lock is
        // released.
        synchronized (data) {
            steps.run();
        }
        app.settle();
    }

    /** A tap that does not wait for the server. */
    private void tap(String id) {
        // Only the main looper's queued tasks run after the click, so a request the tap starts
        // stays unanswered while the lock is held.
        app.find(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The radio button of the address row with this name. */
    private RadioButton radioOf(String addressName) {
        // The radio is looked up in the row two levels above the view showing the name, so this
        // depends on that nesting in the address row.
        View row = (View) app.find(addressName).getParent().getParent();
        return (RadioButton) row.findViewById(R.id.checkout_address_radio);
    }

    private JSONObject addressNamed(String name) {
        // Returns null when no stored address has that name, which the delete test relies on.
        for (JSONObject address : data.table("addresses")) {
            if (address.optString("address_name").equals(name)) {
                return address;
            }
        }
        return null;
    }

    @Test
    public void checkingOutToANewAddressOpensTheBankPageAndTheOrderShowsInTheHistory() throws Exception {
        openCheckout("102", "1");
        addAddress("Office", "3 Rustaveli St", "ქუთაისი");
        radioOf("Office").performClick();
        app.click("Courier delivery");
        // The 11.2 shown here reaches the bank form as PurchaseAmt 1120, the amount times 100.
        assertEquals("11.2", text(app, "checkout_label_total_money"));
        app.click("fragment_checkout_next_container");
        assertEquals("Office", text(app, "recheck_label_adress_name"));
        assertEquals("11.2", text(app, "recheck_total_money_number"));

        app.click("fragment_recheck_label_pay");

        assertTrue(app.current() instanceof CheckoutWebViewActivity);
        String form = app.current().getIntent().getStringExtra("data");
        assertTrue(form.contains("action='https://bank.example/ecomm/pay'"));
        assertTrue(form.contains("name='PurchaseAmt' value='1120'"));
        // (?s) lets the dot cross line breaks, so the whole form is replaced by the digits of
        // PurchaseDesc, used as the order number; with no match the form comes back unchanged.
        String orderId = form.replaceAll("(?s).*name='PurchaseDesc' value='(\\d+)'.*", "$1");
        app.back();
        app.pick("nav_settings");
        app.click("fragment_settings_order_history");
        app.click("შეკვეთის ნომერი: # " + orderId);
        assertEquals("მისამართი: 3 Rustaveli St, ქუთაისი", text(app, "fragment_order_detailed_address"));
        assertNotNull(app.find("Ibuprofen 200mg, 50 tablets"));
        assertEquals("რაოდენობა: 1", text(app, "cell_order_product_quantity"));
    }

    @Test
    public void anOrderTheServerRefusesShowsItsMessageAndStaysOnTheSummary() throws Exception {
        openCheckout("101", "1");
        app.click("fragment_checkout_next_container");
        // Meanwhile the cart was emptied elsewhere.
        PspService.getInstance().updateCart("1", new ArrayList<Product>());
        // Counted after the cart is emptied, so an equal count afterwards shows the refused order
        // was not stored.
        int orders = data.table("orders").size();

        app.click("fragment_recheck_label_pay");

        assertEquals("The cart is empty", text(app, "message"));
        // The refusal leaves the cart activity and its summary in place instead of opening the
        // bank page.
        assertTrue(app.current() instanceof CartActivity);
        assertNotNull(app.find("recheck_total_money_number"));
        assertEquals(orders, data.table("orders").size());
    }

    @Test
    public void theDeliveryTermsShowTheServersText() throws Exception {
        openCheckout("101", "1");

        app.click("chechout_transport_label");

        assertTrue(text(app, "message").startsWith("Orders are delivered within 1-2 days in Tbilisi"));
    }

    @Test
    public void anAddressTheServerRefusesShowsItsMessageAndIsNotAdded() throws Exception {
        openCheckout("101", "1");
        // Comparing the table size before and after shows the refused address was not saved.
        int addresses = data.table("addresses").size();

        addAddress("Beach", "1 Sea St", "ბათუმი");

        assertEquals("There is no delivery to Batumi", text(app, "message"));
        // Back closes the message dialog before the list is checked.
        app.back();
        assertNull(app.find("Beach"));
        assertEquals(addresses, data.table("addresses").size());
    }

    @Test
    public void editingAnAddressKeepsItsCityAndSavesTheChange() throws Exception {
        saveAddress("Cottage", "2");
        openCheckout("101", "1");

        app.click("Cottage");
        app.click("რედაქტირება");
        // The edit dialog opens with the city saved under city id 2 by saveAddress above.
        assertEquals("ქუთაისი", text(app, "text1"));
        app.type("dialog_checkout_address", "5 New St");
        app.click("შენახვა");

        // The description view is found inside the parent of the view showing the name.
        assertEquals("5 New St", ((android.widget.TextView) ((View) app.find("Cottage").getParent())
                .findViewById(R.id.checkout_address_description)).getText().toString());
        assertEquals("5 New St", addressNamed("Cottage").optString("address"));
        // Saving with only the street changed keeps city_id at 2.
        assertEquals(2, addressNamed("Cottage").optInt("city_id"));
    }

    @Test
    public void deletingAnAddressRemovesItsRow() throws Exception {
        saveAddress("Garage", "1");
        openCheckout("101", "1");

        app.click("Garage");
        app.click("წაშლა");

        assertTrue(ShadowToast.showedToast("Address deleted"));
        assertNull(app.find("Garage"));
        assertNull(addressNamed("Garage"));
    }

    @Test
    public void theOnlyAddressIsCheckedWhenTheCheckoutOpens() throws Exception {
        List<JSONObject> addresses = data.table("addresses");
        // Leaves user 1 with only address 1, the one shown as Home.
        addresses.removeIf(address -> address.optInt("user_id") == 1 && address.optInt("id") != 1);
        openCheckout("101", "1");

        assertTrue(radioOf("Home").isChecked());
    }

    @Test
    public void aRotationKeepsTheCheckoutAndItsNewAddressDialog() throws Exception {
        openCheckout("101", "1");
        app.click("checkout_address_list_footer_radio");

        // recreate rebuilds the activity as a configuration change does; the dialog must still be
        // up for its city spinner to be found.
        app.current().recreate();
        app.settle();

        app.choose("dialog_checkout_city_spinner", "ქუთაისი");
        app.back();
        assertNotNull(app.find("checkout_label_total_money"));
    }

    @Test
    public void leavingTheCheckoutOrTheNewAddressBeforeTheyLoadKeepsTheScreenUnder() throws Exception {
        openCheckout("101", "1");
        // Opening and cancelling the new address dialog while the server is held must leave the
        // checkout underneath.
        beforeTheServerAnswers(() -> {
            tap("checkout_address_list_footer_radio");
            tap("გაუქმება");
        });
        assertNotNull(app.find("checkout_label_total_money"));

        // Back to the cart, buy again, then back again before the checkout loads: the cart must
        // remain and no checkout view may be left.
        beforeTheServerAnswers(() -> {
            app.current().onBackPressed();
            tap("cart_buy_button");
            app.current().onBackPressed();
        });
        assertNotNull(app.find("cart_total_price"));
        assertNull(app.find("checkout_label_total_money"));
    }

    @Test
    public void aRotationWhileTheOrderIsSentKeepsTheSummary() throws Exception {
        openCheckout("101", "1");
        app.click("fragment_checkout_next_container");

        // Pay is tapped through its parent view, then the activity is recreated before the order
        // reply arrives.
        beforeTheServerAnswers(() -> {
            ((View) app.find("fragment_recheck_label_pay").getParent()).performClick();
            app.current().recreate();
        });

        assertTrue(app.current() instanceof CartActivity);
        assertNotNull(app.find("recheck_total_money_number"));
    }

    @Test
    public void afterDeletingTheLastAddressNextAsksForOne() throws Exception {
        List<JSONObject> addresses = data.table("addresses");
        // A copy of the table list, put back in finally because the removal below changes the
        // server's data.
        List<JSONObject> kept = new ArrayList<>(addresses);
        // Leaves user 1 only address 1, named Home, so deleting it empties the list.
        addresses.removeIf(address -> address.optInt("user_id") == 1 && address.optInt("id") != 1);
        try {
            openCheckout("101", "1");
            app.click("Home");
            app.click("წაშლა");

            app.click("fragment_checkout_next_container");

            // With no address left, next shows a toast and the summary never opens.
            assertTrue(ShadowToast.showedToast("გთხოვთ აირჩიოთ მისამართი"));
            assertNull(app.find("recheck_total_money_number"));
        } finally {
            addresses.clear();
            addresses.addAll(kept);
        }
    }

    /**
     * An unknown user id makes the address list call throw DataException.
     */
    @Test(expected = DataException.class)
    public void theAddressListOfAnUnknownUserIsAnError() throws Exception {
        PspService.getInstance().getDeliveryAddressList("999999");
    }
}
