/*
 * Shows an order review screen before payment. It lists the cart products from CartFragment's
 * static list, the delivery address and shipping option passed in the fragment arguments, and a
 * total of the cart sum plus the shipping fee. Tapping the pay container places the order on a
 * worker thread while a progress dialog covers the screen. On success, the returned payment
 * parameters are HTML-escaped into a self-submitting POST form, which is handed as a string to
 * CheckoutWebViewActivity while the host activity is finished. On failure, the exception's message
 * is shown in an alert dialog.
 */
package ge.mobility.psp.fragments.cart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.CheckoutWebViewActivity;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.cart.RecheckProductsListAdapter;
import ge.mobility.psp.entities.OrderPostParameter;
import ge.mobility.psp.entities.ShippingOption;
import ge.mobility.psp.entities.UserDeliveryAddress;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class RecheckFragment extends BaseFragment {

	private ListView listViewOsProducts;
	private TextView recheckAddressName,recheckAddressDetailed,recheckTotalMoney,recheckTransportPrice,recheckTransportDetailesTime;
	private TextView labelBack,labelGel,labelPay;
	private LinearLayout buy;
	private PspService service;
    /**
     * Set together with shippingOption from the arguments in onCreateView, and read again later by
     * the background order task, so both must stay the objects that were shown.
     */
    private UserDeliveryAddress userDeliveryAddress;
	private  ShippingOption shippingOption;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recheck, container, false);
		service = PspService.getInstance();
		// getArguments() must be non-null and hold the "shipping" and "address" entries; a missing
		// entry leaves a null here that fails at the first getter call below.
		shippingOption = (ShippingOption) getArguments().get("shipping");
		userDeliveryAddress =(UserDeliveryAddress)getArguments().get("address");
		labelBack = (TextView)view.findViewById(R.id.fragment_recheck_label_back);
		labelGel = (TextView)view.findViewById(R.id.recheck_gel_label);
		labelPay = (TextView)view.findViewById(R.id.fragment_recheck_label_pay);
		
		labelGel.setTypeface(CustomFontHelper.getCustomFont("lari",getActivity()));
		labelBack.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		labelPay.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		
		
		listViewOsProducts = (ListView)view.findViewById(R.id.recheck_products_list);
		buy = (LinearLayout)view.findViewById(R.id.fragment_checkout_next_container);
		
		TextView t = (TextView)view.findViewById(R.id.recheck_products_label);
		t.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		
		t = (TextView)view.findViewById(R.id.recheck_transporting_label);
		t.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		
		t = (TextView)view.findViewById(R.id.recheck_label_adress_name);
		t.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		
		t = (TextView)view.findViewById(R.id.recheck_label_adress_detailed);
		t.setTypeface(CustomFontHelper.getCustomFont("psp",getActivity()));
		
		t = (TextView)view.findViewById(R.id.recheck_total_money_label);
		t.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		
		
		
		// The adapter reads CartFragment.listOfPoructs directly, so the cart list must be filled
		// before this view is created.
		RecheckProductsListAdapter adapter = new RecheckProductsListAdapter(getActivity(), R.layout.fragment_recheck, CartFragment.listOfPoructs);

		t = (TextView)view.findViewById(R.id.recheck_important);
		t.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		
		listViewOsProducts.setAdapter(adapter);
		recheckAddressName = (TextView)view.findViewById(R.id.recheck_label_adress_name);
		recheckAddressName.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		recheckAddressDetailed = (TextView)view.findViewById(R.id.recheck_label_adress_detailed);
		recheckAddressDetailed.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		
		recheckTransportDetailesTime = (TextView)view.findViewById(R.id.recheck_transport_details_time);
		recheckTransportDetailesTime.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		recheckTransportPrice = (TextView)view.findViewById(R.id.recheck_transport_details_fee);
		recheckTransportPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		
		recheckTransportDetailesTime.setText(shippingOption.getShippingRateName());
		// The rate value is a string, shown as-is here and parsed as a number for the total below.
		recheckTransportPrice.setText(shippingOption.getShippingRateValue());

		
		recheckTotalMoney = (TextView)view.findViewById(R.id.recheck_total_money_number);
		recheckTotalMoney.setTypeface(CustomFontHelper.getCustomFont("lowercase",getActivity()));
		
		recheckAddressName.setText(userDeliveryAddress.getAddressName());
		recheckAddressDetailed.setText(userDeliveryAddress.getAddress());
		
		double totalWithShipping = CartFragment.totalMoney;
		// parseDouble throws NumberFormatException unless the rate value is numeric text. For
		// example, a cart of 120.5 plus a rate of "5" gives 125.5.
		totalWithShipping = totalWithShipping+Double.parseDouble(shippingOption.getShippingRateValue());
		// The pattern shows at most two decimals and no trailing zeros, so 125.0 is shown as "125"
		// and 3.456 as "3.46".
		recheckTotalMoney.setText(new DecimalFormat("####.##").format(totalWithShipping));
		
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				placeOrderAsyncronly();
				
			}
		});
		return view;
	}
	
	private void placeOrderAsyncronly()
	{
		// The four-argument show() makes a non-cancelable dialog, so it stays up and blocks
		// further taps until onPostExecute cancels it.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "დაელოდეთ", true);
		
		new AsyncTask<Void, Void, OrderPostParameter>() {
			
			// Carries the DataException from the worker thread to onPostExecute on the UI thread,
			// where its message is shown.
			DataException exception = null;
			
			@Override
			protected OrderPostParameter doInBackground(Void... params) {

				OrderPostParameter parameters = null;
				
				try {
					// Sends the address's user-info id, the shipping rate id as a string, the
					// current user's id and an empty string. A DataException leaves parameters
					// null.
					parameters = service.placeOrder(userDeliveryAddress.getUserInfoId(), Integer.toString(shippingOption.getShippingRateId()), UserProvider.getInstance().getUser().getId(),"");
				} catch (DataException e) {
					exception = e;
				}
				
				return parameters;
			}

			@Override
			protected void onPostExecute(OrderPostParameter result) {
				
				// The dialog is dismissed before the detach check, so it is closed even when the
				// fragment has left its activity.
				dialog.cancel();
				
				// The fragment can detach while the request runs; getActivity() is then null and
				// no dialog or intent can be built.
				if (getActivity() == null) {
					return;
				}
				
				// A null result takes this branch, and the alert shows the message of the
				// exception stored by doInBackground.
				if (result == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Error");
					builder.setMessage(exception.getMessage());
					builder.setCancelable(true);
					
					builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Self-submitting form that posts the order parameters to the bank page
					String htmlToOpen = 	"<html><body onLoad='document.getElementById(\"form\").submit()'>" +
											"<form id='form' target='_self' method='POST' action='"+attributeValue(result.getUrl())+"'>" +
											"<input type='hidden' name='PurchaseDesc' value='"+attributeValue(result.getPurchaseDesc())+"' />" +
											"<input type='hidden' name='PurchaseAmt' value='"+attributeValue(result.getPurchaseAmt())+"' />" +
											"<input type='hidden' name='CountryCode' value='"+attributeValue(result.getCountryCode())+"' />" +
											"<input type='hidden' name='CurrencyCode' value='"+attributeValue(result.getCurrencyCode())+"' />" +
											"<input type='hidden' name='MerchantName' value='"+attributeValue(result.getMerchangName())+"' />" +
											"<input type='hidden' name='MerchantURL' value='"+attributeValue(result.getMerchantUrl())+"' />" +
											"<input type='hidden' name='MerchantCity' value='"+attributeValue(result.getMerchantCity())+"' />" +
											"<input type='hidden' name='MerchantID' value='"+attributeValue(result.getMerchanId())+"' />" +
											"<input type='hidden' name='xDDDSProxy.Language' value='"+attributeValue(result.getProxyLang())+"' />" +
											"</form></body></html>";
					
					String urlToOpen = null;
					try {
						// URLEncoder turns spaces into '+', which a data URI would keep literally,
						// so each '+' it produced becomes %20. Literal plus signs were already
						// encoded as %2B, so they are unaffected.
						urlToOpen = "data:text/html," + URLEncoder.encode(htmlToOpen, "UTF-8").replaceAll("\\+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					Log.i("post data", htmlToOpen);
					
					Intent intent = new Intent();
					
					intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
				    intent.setAction("android.intent.action.VIEW");
				    intent.setData(Uri.parse(urlToOpen));
				    
				    
				    Intent checkoutIntent = new Intent(getActivity(), CheckoutWebViewActivity.class);
				    
				    // The activity receives the raw form HTML under "data", not the encoded data
				    // URL.
				    checkoutIntent.putExtra("data", htmlToOpen);
				    // finish() only schedules the host's teardown, so the fragment is still
				    // attached for startActivity and getActivity just below.
				    getActivity().finish();
					startActivity(checkoutIntent);
				    mTracker = HomeActivity.getTracker(getActivity());
					// Reports a screen view named for the successful redirect to the analytics
					// tracker.
					mTracker.setScreenName("Successfully Redirected to Bank page");
					mTracker.send(new HitBuilders.AppViewBuilder().build());
					
					
				}
			}
			
		}.execute();
	}	

	/**
	 * String.valueOf turns a null getter result into the text "null". htmlEncode escapes &, <, >,
	 * ' and ", so a value cannot end the single-quoted attribute. For example, A&B's becomes
	 * A&amp;B&#39;s.
	 */
	private static String attributeValue(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

}
