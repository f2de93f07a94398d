/*
 * Shows the gift order history of the card in HomeActivity.mCardId as a list, fetched from
 * PspService by a background AsyncTask started in onCreateView. onAttach must run first, because
 * it stores the host as HomeNavigationCallbacks, and a row tap uses that to open the detail of the
 * tapped GiftHistory. The loaded list is kept in myList so that a tapped position maps to the same
 * entry the adapter shows.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.adapters.GiftsHistoryListAdapter;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.GiftHistory;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

public class GiftsHistoryFragment extends BaseFragment
{
	private ListView mHistoryListview;
	/**
	 * Stays null until a non-null result arrives; rows only exist after that, so a row tap always
	 * finds it set.
	 */
	private ArrayList<GiftHistory> myList;
	private HomeNavigationCallbacks callbacks;
	private ProgressBar mProgress;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Throws ClassCastException if the host activity does not implement
		// HomeNavigationCallbacks.
		callbacks = (HomeNavigationCallbacks) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_gifts_history_layout, container, false);
		mHistoryListview = (ListView) view.findViewById(R.id.fragment_gifts_history_listview);
		mProgress = (ProgressBar) view.findViewById(R.id.fragment_gifts_history_progressBar);
		// The history of the active card, the one gifts are added to.
		getGiftsHistoryList(HomeActivity.mCardId);
		mHistoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes myList directly, which works because the adapter was built
				// from the same list object.
				callbacks.openGiftHistoryDetail(myList.get(position));
			}
		});
		return view;
	}

	/**
	 * Loads the order history off the main thread; a null result means the request failed, and
	 * an empty list means the card has no orders.
	 */
	private void getGiftsHistoryList(final String cardId)
	{
		new AsyncTask<Integer, Void, ArrayList<GiftHistory>>()
		{
			@Override
			protected ArrayList<GiftHistory> doInBackground(Integer... params)
			{
				// Left null when any exception is thrown, and onPostExecute reads null as a failed
				// request.
				ArrayList<GiftHistory> orders = null;
				try
				{
					PspService service = PspService.getInstance();
					orders = service.getGiftOrderHistory(cardId).getData();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return orders;
			}

			@Override
			protected void onPreExecute()
			{
				mProgress.setVisibility(ProgressBar.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(ArrayList<GiftHistory> orders)
			{
				super.onPostExecute(orders);
				if (orders != null)
				{
					myList = orders;
					// When the fragment is detached, getActivity is null and all UI work below is
					// skipped.
					if (getActivity() != null)
					{
						mProgress.setVisibility(ProgressBar.GONE);
						if (!orders.isEmpty())
						{
							mHistoryListview.setAdapter(new GiftsHistoryListAdapter(getContext(), R.layout.fragment_gifts_history, orders));
						} else
						{
							// An empty result sets no adapter, so the list stays blank and only a
							// toast is shown.
							Utils.showToast("აქტიურ ბარათზე შეკვეთების ისტორია არ მოიძებნა", getContext());
						}
					}
				} else
				{
					// A failed request shows a different toast and hides the spinner.
					Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
					mProgress.setVisibility(ProgressBar.GONE);
				}

			}

		}.execute();
	}

}
