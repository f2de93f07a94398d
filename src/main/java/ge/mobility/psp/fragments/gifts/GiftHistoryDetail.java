/*
 * Shows one gift order. A header line is built at once from the order passed in the arguments. The
 * order's gifts and its clinic address are then loaded from the server by order id. onCreateView
 * fills the header and starts getGiftHistoryDetail, whose onPostExecute hides the progress bar and
 * either fills the address and list or shows a toast. Nothing is cached, so each new view loads
 * the order again.
 */
package ge.mobility.psp.fragments.gifts;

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
import ge.mobility.psp.adapters.GiftsHistoryDetailListAdapter;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.GiftHistory;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

/**
 * The gifts of one gift order, passed as the "DETAIL_GIFT_HISTORY" parcelable argument, with the
 * clinic where the order is collected.
 */
public class GiftHistoryDetail extends BaseFragment
{
	/**
	 * Read in onCreate; onCreateView needs it non-null for the order id, date and price.
	 */
	private GiftHistory mHistory;
	private ListView mGiftsListview;
	private TextView mClinicText;
	private ProgressBar mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mHistory = getArguments().getParcelable("DETAIL_GIFT_HISTORY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gift_history_detail, container, false);
		TextView orderText = (TextView) view.findViewById(R.id.fragment_gift_history_detail_order);
		mClinicText = (TextView) view.findViewById(R.id.fragment_gift_history_detail_clinic);
		mGiftsListview = (ListView) view.findViewById(R.id.fragment_gift_history_detail_listview);
		mProgress = (ProgressBar) view.findViewById(R.id.fragment_gift_history_detail_progress);

		orderText.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
		mClinicText.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

		// The header joins the order id, date and total price with fixed spacing; for example, id
		// 15 and price 40 read "... # 15 ... 40 ..." around the date.
		orderText.setText("შეკვეთის ნომერი:  # " + mHistory.getOrder_id() + "   " + mHistory.getOrder_date() + "   "
				+ mHistory.getTotal_price() + " ღიმილი");
		// Called after all four views are found, because the task's callbacks use mProgress,
		// mClinicText and mGiftsListview.
		getGiftHistoryDetail(mHistory.getOrder_id());
		return view;
	}

	/**
	 * Loads the order's gifts off the main thread; the service hands the clinic's name back as the
	 * response message.
	 */
	private void getGiftHistoryDetail(final String orderId)
	{
		new AsyncTask<Void, Void, Response<ArrayList<Gift>>>()
		{
			@Override
			protected void onPreExecute()
			{
				mProgress.setVisibility(ProgressBar.VISIBLE);
			}

			@Override
			protected Response<ArrayList<Gift>> doInBackground(Void... params)
			{
				// Stays null when the call throws, which onPostExecute reads as a connection
				// failure.
				Response<ArrayList<Gift>> response = null;
				try
				{
					response = PspService.getInstance().getOrderHistoryDeatilById(orderId);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(Response<ArrayList<Gift>> response)
			{
				// A result that arrives after the fragment has left its activity is dropped before
				// any view or context is used.
				if (getActivity() == null)
				{
					return;
				}
				mProgress.setVisibility(ProgressBar.GONE);
				// There are three outcomes: null shows one toast, code 200 fills the address and
				// list, and any other code shows a different toast and leaves the list empty.
				if (response == null)
				{
					Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
				} else if (response.getErrorCode() == 200)
				{
					mClinicText.setText("მისამართი: " + response.getMessage());
					// A new adapter is set for each successful load, built on the gift list from
					// the response.
					mGiftsListview.setAdapter(new GiftsHistoryDetailListAdapter(getContext(), R.layout.cell_for_gifts_history_detail,
							response.getData()));
				} else
				{
					Utils.showToast("შეკვეთა ვერ მოიძებნა", getContext());
				}
			}
		}.execute();
	}
}
