/*
 * Shows the checkout step of a cart: the order total, the user's delivery addresses and the
 * shipping options, with each row picked by a radio button. onCreateView reads the cart amount
 * from the arguments and starts two background loads through PspService. Each load fills its own
 * layout on the UI thread and selects its first row by default. The picks live in static fields,
 * so every instance shares them, and the Next control hands them to the host activity through
 * CartNavigationCallbacks. Address rows also open an edit-or-delete dialog, where a successful
 * delete reloads the list, and choosing a shipping option adds its rate to the shown total.
 */
package ge.mobility.psp.fragments.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CartNavigationCallbacks;
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class CheckoutFragment extends BaseFragment {

    /**
     * Set in onAttach from the host context and null before that, so Next can only proceed once
     * the fragment is attached.
     */
    private CartNavigationCallbacks callbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CartNavigationCallbacks, or this cast throws
        // ClassCastException at attach time.
        callbacks = (CartNavigationCallbacks) context;
    }

    /**
     * Kept from onCreateView so the async callbacks can still inflate rows after onCreateView has
     * returned.
     */
    private LayoutInflater inflater;

    /**
     * Set in onCreateView before either load starts, and every background task here calls through
     * it.
     */
    public PspService service;
    private LinearLayout shippingOptionLayout;
    private LinearLayout shippingAddressLayout;
    private Button modify;
    private TextView labelOrder;
    private TextView labelAdress;
    private TextView labelShipping;
    private TextView orderTotal;
    /**
     * Cart total read from the arguments, and the base to which the chosen shipping rate is added.
     */
    public Double cartAmount;
    /**
     * Rate of the shipping option picked last, parsed from its string, and null until a row has
     * been selected.
     */
    public Double shippingAmount;
    private LinearLayout nextContainer;
    private TextView labelBack;
    private TextView labelNext;
    private TextView labelGel;

    private List<ShippingOption> testable = null;
    /**
     * Last address list loaded, replaced on each successful reload, including the one that follows
     * a delete.
     */
    private List<UserDeliveryAddress> userDeliveryAddresses = null;
    /**
     * Last shipping option list loaded.
     */
    private List<ShippingOption> shippingOptionsData = null;
    /**
     * Static, so the picks are shared by all instances of the fragment and outlive any one of
     * them, and a new fragment starts with whatever an earlier one left here.
     */
    private static UserDeliveryAddress userDeliveryAddress;
    private static ShippingOption selectedShippingOption;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        this.inflater = inflater;
        // Publishes this instance through the static field, and each onCreateView overwrites it
        // with the newest one.
        fragment = this;

        labelBack = (TextView) view.findViewById(R.id.fragment_checkout_label_back);
        labelNext = (TextView) view.findViewById(R.id.fragment_checkout_label_next);
        labelGel = (TextView) view.findViewById(R.id.checkout_label_gel_symbol);

        labelGel.setTypeface(CustomFontHelper.getCustomFont("lari", getActivity()));
        labelBack.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        labelNext.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));

        shippingOptionLayout = (LinearLayout) view.findViewById(R.id.checkout_transport_time_list);
        shippingAddressLayout = (LinearLayout) view.findViewById(R.id.checkout_adress_list);

        service = PspService.getInstance();

        labelOrder = (TextView) view.findViewById(R.id.checkout_label_header);
        labelAdress = (TextView) view.findViewById(R.id.chechout_adress_label);
        labelShipping = (TextView) view.findViewById(R.id.chechout_transport_label);
        orderTotal = (TextView) view.findViewById(R.id.checkout_label_total_money);
        nextContainer = (LinearLayout) view.findViewById(R.id.fragment_checkout_next_container);

        labelOrder.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        labelAdress.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        labelShipping.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        orderTotal.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));

        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever is currently selected. The shipping option is null if no list has
                // loaded yet and nothing was selected before; without an address Next only asks
                // for one.
                if (getUserDeliveryAddress() != null)
                    callbacks.onNextButtonClickedInCheckoutFragment(getSelectedShippingOption(), getUserDeliveryAddress());
                else
                    Utils.showToast("გთხოვთ აირჩიოთ მისამართი", getContext());
            }
        });


        // The fragment must be created with an arguments bundle, and a missing amount key reads as
        // 0.0.
        cartAmount = this.getArguments().getDouble("amount");
        // The pattern prints at most two decimals without grouping or trailing zeros, so 25.0
        // shows as 25 and 12.5 as 12.5.
        DecimalFormat df = new DecimalFormat("####.##");
        orderTotal.setText(df.format(cartAmount));

        // Both loads start together and finish in no fixed order, and each touches only its own
        // layout and selection, though the shipping load also rewrites the total.
        asyncGetAddressOptions();
        asyncGetShippingOptions();
        return view;
    }

    public void asyncGetAddressOptions() {
        // Clears the old rows first, so a reload after a delete rebuilds the list instead of
        // appending to it.
        shippingAddressLayout.removeAllViews();
        new AsyncTask<Void, Void, List<UserDeliveryAddress>>() {
            // Set on the worker thread and read in onPostExecute on the UI thread, and a non-null
            // value means the result is null and must not be used.
            private DataException exception = null;
            @Override
            protected List<UserDeliveryAddress> doInBackground(Void... params) {
                List<UserDeliveryAddress> result = null;
                try {
                    // Needs a logged-in user from UserProvider, since the list is fetched for that
                    // user's id.
                    result = service.getDeliveryAddressList(UserProvider.getInstance().getUser().getId());
                } catch (DataException e) {
                    exception = e;
                }
                return result;
            }

            // Checks only the row at selectedId and unchecks the others. Any exception raised
            // while walking the children is swallowed, so the walk stops quietly at the first
            // child that fails (the spacer after the rows).
            private void refreshLayout(int selectedId) {
                try {
                    RadioButton temp;
                    for (int i = 0; i < shippingAddressLayout.getChildCount(); i++) {
                        temp = (RadioButton) shippingAddressLayout.getChildAt(i).findViewById(R.id.checkout_address_radio);
                        if (i == selectedId)
                            temp.setChecked(true);
                        else
                            temp.setChecked(false);
                    }
                } catch (Exception e) {}
            }

            @Override
            protected void onPostExecute(final List<UserDeliveryAddress> userDeliveryAddresses) {
                // On failure only a toast is shown, so the rows cleared above stay gone and the
                // previous address selection is left as it was.
                if (exception != null) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CheckoutFragment.this.userDeliveryAddresses = userDeliveryAddresses;

                    // Rows are built only while attached, since the fonts and dialogs need the
                    // activity, but the selection below is still updated when detached.
                    if(getActivity() != null) {
                        for (int i = 0; i < userDeliveryAddresses.size(); i++) {
                            View userAddress = inflater.inflate(R.layout.cell_user_address, null);
                            final RadioButton addressRadio = (RadioButton) userAddress.findViewById(R.id.checkout_address_radio);
                            TextView addressName = (TextView) userAddress.findViewById(R.id.checkout_address_name_of_address);
                            TextView addressDescription = (TextView) userAddress.findViewById(R.id.checkout_address_description);


                            addressDescription.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
                            addressName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

                            final UserDeliveryAddress temp = userDeliveryAddresses.get(i);
                            addressDescription.setText(temp.getAddress());
                            addressName.setText(temp.getAddressName());

                            // The tag is the list index, and since the rows are the first children
                            // added it is also the child index that refreshLayout checks.
                            addressRadio.setTag(i);
                            addressRadio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getTag() instanceof Integer) {
                                        int id = (int) view.getTag();
                                        // Writes the static selection that Next reads, then moves
                                        // the check mark to this row.
                                        setUserDeliveryAddress(temp);
                                        refreshLayout(id);
                                    }
                                }
                            });
                            // Tapping the row body, not the radio, asks whether to edit or delete
                            // this address.
                            userAddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder editAddress = new AlertDialog.Builder(getActivity());
                                    editAddress.setPositiveButton("\u10e0\u10d4\u10d3\u10d0\u10e5\u10e2\u10d8\u10e0\u10d4\u10d1\u10d0", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Opens the address dialog prefilled from this entry,
                                            // and the city id must be a decimal integer string or
                                            // parseInt throws NumberFormatException.
                                            new AddAddressDialog(service, temp.getAddressName(), temp.getAddress(), Integer.parseInt(temp.getCityId()), temp.getPhone(), temp.getFirstName(), temp.getLastName(), temp.getUserInfoId()).show(getFragmentManager(), "address dialog edit");
                                        }
                                    }).setNegativeButton("\u10ec\u10d0\u10e8\u10da\u10d0", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Deletes by userInfoId, and the list is reloaded only
                                            // if the server answers 200.
                                            asyncDeleteShippingAddress(temp.getUserInfoId());
                                        }
                                    });
                                    AlertDialog editDialog = editAddress.create();
                                    editDialog.show();
                                }
                            });
                            shippingAddressLayout.addView(userAddress);
                        }
                    }
                    // The first row is checked by default. With an empty list nothing is checked,
                    // and no address is selected.
                    refreshLayout(0);
                    if (!userDeliveryAddresses.isEmpty()) {
                        setUserDeliveryAddress(userDeliveryAddresses.get(0));
                    } else {
                        setUserDeliveryAddress(null);
                    }
                    // The footer and spacer need the activity as the rows do.
                    if (getActivity() == null) {
                        return;
                    }
                    // The footer link opens an empty address dialog for adding a new address.
                    View footer = inflater.inflate(R.layout.footer_checkout_fragment_address_list, null, false);
                    ((TextView)footer.findViewById(R.id.checkout_address_list_footer_radio)).setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
                    ((TextView)footer.findViewById(R.id.checkout_address_list_footer_radio)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AddAddressDialog(service).show(getFragmentManager(), "address dialog");
                        }
                    });
                    // A full-width spacer 2 pixels tall sits between the
                    // address rows and the "add" footer. Both go after the rows, so they are the
                    // last two children.
                    View view = new View(getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    view.setLayoutParams(params);
                    shippingAddressLayout.addView(view);
                    shippingAddressLayout.addView(footer);
                }
            }
        }.execute();
    }

    public void asyncGetShippingOptions() {
        new AsyncTask<Void, Void, List<ShippingOption>>() {
            private DataException exception = null;
            @Override
            protected List<ShippingOption> doInBackground(Void... params) {
                List<ShippingOption> result = null;
                try {
                    // Options are fetched for the cart amount in Double.toString form, so a cart
                    // of 20.0 is sent as "20.0".
                    result = service.getShippingOptionsList(cartAmount.toString());
                } catch (DataException e) {
                    exception = e;
                }
                return result;
            }

            // Recomputes the total from the chosen rate and checks only the row at selectedId. For
            // a cart of 20.0 and a rate string "5.5", shippingAmount becomes 5.5 and the total
            // shows 25.5. A rate that is not a number throws NumberFormatException here.
            private void refreshLayout(int selectedId, ShippingOption temp) {
                shippingAmount = Double.parseDouble(temp.getShippingRateValue());
                DecimalFormat df = new DecimalFormat("####.##");
                orderTotal.setText(df.format(cartAmount + shippingAmount));
                // Unlike the address list there is no catch here, because every child of this
                // layout is expected to hold the radio button.
                for (int i = 0; i < shippingOptionLayout.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) shippingOptionLayout.getChildAt(i).findViewById(R.id.shipping_option_radio_button);
                    if (i == selectedId)
                        radioButton.setChecked(true);
                    else
                        radioButton.setChecked(false);
                }
            }

            @Override
            protected void onPostExecute(final List<ShippingOption> shippingOptions) {
                // On failure only a toast is shown, so no rows are added and the static selection
                // keeps its earlier value.
                if (exception != null) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    shippingOptionsData = shippingOptions;

                    if(getActivity() != null) {
                        for (int i = 0; i < shippingOptions.size(); i++) {
                            View shippingOption = inflater.inflate(R.layout.cell_shipping_option, null);
                            final RadioButton rButton = (RadioButton) shippingOption.findViewById(R.id.shipping_option_radio_button);
                            TextView rPrice = (TextView) shippingOption.findViewById(R.id.shipping_option_price);
                            rButton.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
                            rPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

                            final ShippingOption temp = shippingOptions.get(i);
                            rButton.setText(temp.getShippingRateName());
                            // A positive rate is shown as given, while zero or less gets a fixed
                            // label in green instead.
                            if (Double.parseDouble(temp.getShippingRateValue()) > 0)
                                rPrice.setText(temp.getShippingRateValue());
                            else {
                                rPrice.setText("უფასო");
                                rPrice.setTextColor(Color.parseColor("#519736"));
                            }
                            // The tag is the row's index, which matches its child position as long
                            // as the layout held no children before this load.
                            rButton.setTag(i);
                            rButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getTag() instanceof Integer) {
                                        int id = (int) view.getTag();
                                        setSelectedShippingOption(temp);
                                        refreshLayout(id, temp);
                                    }
                                }
                            });
                            shippingOptionLayout.addView(shippingOption);
                        }

                        // Selects the first option by default and folds its rate into the total.
                        // With an empty list the total stays at the cart amount and the selection
                        // is not touched.
                        if (shippingOptions.size() != 0) {
                            refreshLayout(0, shippingOptions.get(0));
                            setSelectedShippingOption(shippingOptions.get(0));
                        }
                    }
                }
            }
        }.execute();
    }


    private void asyncDeleteShippingAddress(final String userInfoId) {
        new AsyncTask<Void, Void, Integer>() {
            private DataException exception = null;
            String responceMessage;

            @Override
            protected Integer doInBackground(Void... params) {
                // Stays -1 when the call throws, so onPostExecute detects failure by the stored
                // exception rather than by this code.
                int result = -1;
                try {
                    Response<String> response = service.deleteDeliveryAddress(userInfoId);
                    result = response.getErrorCode();
                    // This server message is shown in the toast for both a success and a non-200
                    // answer.
                    responceMessage = response.getMessage();
                } catch (DataException e) {
                    exception = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(final Integer answer) {
                // A thrown DataException gets a fixed error toast, since no server message exists
                // in that case.
                if (exception != null) {
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(getActivity() != null) {
                        // 200 is taken as success, so the message is shown and the address list is
                        // reloaded, which also resets the selection to the first address. Any
                        // other code only shows the message.
                        if (answer == 200) {
                            Toast.makeText(getActivity(), responceMessage, Toast.LENGTH_SHORT).show();
                            asyncGetAddressOptions();
                        }
                        else {
                            Toast.makeText(getActivity(), responceMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            private void refreshLayout(int selectedId) {
                for (int i = 0; i < shippingOptionLayout.getChildCount(); i++) {
                    RadioButton temp = (RadioButton) shippingOptionLayout.getChildAt(i).findViewById(R.id.shipping_option_radio_button);
                    if (i == selectedId)
                        temp.setChecked(true);
                    else
                        temp.setChecked(false);
                }
            }
        }.execute();
    }

    /**
     * Latest instance whose view was created, set in onCreateView.
     */
    public static CheckoutFragment fragment;
    /**
     * The static accessors below are how the Next handler and the row listeners share the picks.
     * They hold no lock, and every caller shown here runs on the UI thread.
     */
    public static ShippingOption getSelectedShippingOption() {
        return selectedShippingOption;
    }
    public static void setSelectedShippingOption(ShippingOption shippingOption) {
        selectedShippingOption = shippingOption;
    }

    public static UserDeliveryAddress getUserDeliveryAddress() {
        return userDeliveryAddress;
    }

    /**
     * Passing null clears the pick, and Next then shows a toast instead of proceeding.
     */
    public static void setUserDeliveryAddress(UserDeliveryAddress address) {
        userDeliveryAddress = address;
    }
}
