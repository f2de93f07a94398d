/*
 * Shows a paged, sortable gift catalogue in a LoadMoreGridView, with a drop-down list of
 * categories that filters it. Each fetch is a GiftsListTask whose result comes back through
 * onGiftsListTaskComplete, which appends it to currentGiftsList and rebinds the grid; categories
 * arrive the same way from GiftsCategoryTask through onGiftCategoryTaskComplete. startIndex,
 * quantity, mStepIndex, mOrderBy, mOrderType and categoryId are shared paging state. The sort
 * buttons and category picks reset this state and clear the list before asking for page one, and
 * the load-more listener advances it. onAttach must run before onCreateView, which uses the
 * CardNavigationInterface host for the title and navigation.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.BrandsTabMenuAdapter;
import ge.mobility.psp.adapters.GiftsGridAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftsInterface;
import ge.mobility.psp.utils.LoadMoreGridView;

import java.util.ArrayList;

public class GiftsListFragment extends BaseFragment implements GiftsInterface
{
	private GiftsGridAdapter mGiftsAdapter;
	private LoadMoreGridView mGiftsGrid;
	private Button mButtonTabLeft;
	private Button mButtonTabRight;
	private Button mButtonSortTitle;
	private Button mButtonSortName;
	private Button mButtonSortPrice;
	private ListView mTabMenuList;
	private ProgressBar mProgress;
	private LinearLayout mListviewLinear;
	/**
	 * Offset sent with the latest request; it is recomputed from mStepIndex on each load-more.
	 */
	private int startIndex;
	private int quantity;
	private String mOrderBy;
	private String mOrderType;
	/**
	 * Number of pages requested since the last reset; the next load-more starts at mStepIndex *
	 * quantity.
	 */
	private int mStepIndex;
	private String categoryId;
	/**
	 * Whether the category panel is showing; the right tab toggles it and a category pick closes
	 * it.
	 */
	private Boolean isOpen = false;
	/**
	 * Holds every page loaded since the last reset, in arrival order; grid positions index into
	 * it.
	 */
	private ArrayList<Gift> currentGiftsList = new ArrayList<Gift>();
	/**
	 * True when the last name sort was ascending, so the next tap asks for DESC; tapping the price
	 * sort clears it, as the name tap clears mPriceAscending.
	 */
	private Boolean mNameAscending = false;
	private Boolean mPriceAscending = false;
	private ArrayList<Brand> mCategoryList;

	/**
	 * Set to this fragment and passed to every task, so results land in the callbacks below.
	 */
	private GiftsInterface listener;

	private CardNavigationInterface callbacks;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		callbacks = (CardNavigationInterface) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.fragment_gifts_list, container, false);

		setStartingParams();
		callbacks.setActionbarTitle("საჩუქრების კატალოგი");

		mGiftsGrid = (LoadMoreGridView) view.findViewById(R.id.fragment_gifts_list_gridview);
		mButtonTabLeft = (Button) view.findViewById(R.id.fragment_gifts_list_tab_button_left);
		mButtonTabRight = (Button) view.findViewById(R.id.fragment_gifts_list_tab_button_right);
		mTabMenuList = (ListView) view.findViewById(R.id.fragment_gifts_list_tab_listview);
		mButtonSortTitle = (Button) view.findViewById(R.id.fragment_gifts_list_sort_button_dalageba);
		mButtonSortName = (Button) view.findViewById(R.id.fragment_gifts_list_sort_button_by_name);
		mButtonSortPrice = (Button) view.findViewById(R.id.fragment_gifts_list_sort_button_by_price);
		mProgress = (ProgressBar) view.findViewById(R.id.fragment_gifts_list_progress);
		mListviewLinear = (LinearLayout) view.findViewById(R.id.fragment_gifts_list_listview_linear);

		mButtonTabLeft.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity().getApplicationContext()));
		mButtonTabRight.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity().getApplicationContext()));
		mButtonSortTitle.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
		mButtonSortName.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
		mButtonSortPrice.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity().getApplicationContext()));
		mGiftsAdapter = new GiftsGridAdapter(getContext(), currentGiftsList, false);
		listener = this;

		mButtonSortName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPriceAscending = false;
				// Removing the price arrow leaves only the active sort marked.
				mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Paging restarts, so the first load-more after this asks for offset quantity (100
				// by default).
				startIndex = 0;
				mStepIndex = 1;
				// Toggle example: the first tap has mNameAscending false, so it asks ASC with an
				// up arrow and sets the flag; a second tap asks DESC with a down arrow and clears
				// it.
				if (mNameAscending)
				{
					mGiftsGrid.onLoadMoreComplete();
					mOrderBy = "title";
					mOrderType = "DESC";
					// The list is cleared before the request so the new order replaces the old
					// items instead of being appended after them.
					currentGiftsList.clear();
					mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_white, 0);
					GiftsListTask listTask = new GiftsListTask(getContext(), listener, categoryId, String.valueOf(startIndex), String.valueOf(quantity),
							mOrderBy, mOrderType);
					listTask.execute();
					mNameAscending = false;
				} else
				{
					mGiftsGrid.onLoadMoreComplete();
					currentGiftsList.clear();
					mOrderBy = "title";
					mOrderType = "ASC";
					mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_white, 0);
					GiftsListTask listTask = new GiftsListTask(getContext(), listener, categoryId, String.valueOf(startIndex), String.valueOf(quantity),
							mOrderBy, mOrderType);
					listTask.execute();
					mNameAscending = true;
				}
			}
		});

		mButtonSortPrice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mNameAscending = false;
				mButtonSortName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				startIndex = 0;
				mStepIndex = 1;
				// Same toggle as the name sort, but on price: ascending first, then descending on
				// the next tap.
				if (mPriceAscending)
				{
					mGiftsGrid.onLoadMoreComplete();
					currentGiftsList.clear();
					mOrderBy = "price";
					mOrderType = "DESC";
					mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_white, 0);
					GiftsListTask listTask = new GiftsListTask(getContext(), listener, categoryId, String.valueOf(startIndex), String.valueOf(quantity),
							mOrderBy, mOrderType);
					listTask.execute();
					mPriceAscending = false;
				} else
				{
					mGiftsGrid.onLoadMoreComplete();
					currentGiftsList.clear();
					mOrderBy = "price";
					mOrderType = "ASC";
					mButtonSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_white, 0);
					GiftsListTask listTask = new GiftsListTask(getContext(), listener, categoryId, String.valueOf(startIndex), String.valueOf(quantity),
							mOrderBy, mOrderType);
					listTask.execute();
					mPriceAscending = true;
				}
			}
		});

		mButtonTabLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The left tab only pops the host's back stack.
				callbacks.removeBackstackCallBack();
			}
		});

		mButtonTabRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows or hides the category panel; the grid keeps its content either way.
				if (!isOpen)
				{
					mListviewLinear.setVisibility(LinearLayout.VISIBLE);
					isOpen = true;
					Log.i("clicked", "and it,s open");
				} else
				{
					mListviewLinear.setVisibility(LinearLayout.INVISIBLE);
					isOpen = false;
					Log.i("clicked", "and it,s closed");
				}
			}
		});

		mGiftsGrid.setOnLoadMoreListener(new LoadMoreGridView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				// Example with quantity 100 after a reset (mStepIndex 1): the first load-more asks
				// for offset 100 and sets mStepIndex to 2, the next asks for 200, and each page is
				// appended.
				startIndex = mStepIndex * quantity;
				mStepIndex++;
				Log.i("intervalGap", "interval {" + startIndex + "," + quantity + "}");
				GiftsListTask listTask = new GiftsListTask(getContext(), listener, categoryId, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy,
						mOrderType);
				listTask.execute();
			}
		});

		mGiftsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				callbacks.openGiftsDetail(currentGiftsList.get(position));
			}
		});

		mTabMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid is hidden and the spinner shown until onGiftsListTaskComplete shows the
				// new results.
				mGiftsGrid.setVisibility(GridView.INVISIBLE);
				mProgress.setVisibility(ProgressBar.VISIBLE);
				mListviewLinear.setVisibility(View.INVISIBLE);
				isOpen = false;
				currentGiftsList.clear();
				// The category is stored so later paging and sorting stay in it; this request asks
				// for its first page by price, and paging restarts from there in that order.
				categoryId = mCategoryList.get(position).getId();
				startIndex = 0;
				mStepIndex = 1;
				mOrderBy = "price";
				mOrderType = "ASC";
				// The literals sent here equal the fields set just above while quantity is 100.
				GiftsListTask listTask = new GiftsListTask(getContext(), listener, mCategoryList.get(position).getId(), "0", "100", "price", "ASC");
				listTask.execute();
			}
		});

		// The first page is requested with a null category, as set in setStartingParams, and the
		// categories are loaded at the same time; the spinner stays up until the gifts arrive.
		GiftsListTask listTask = new GiftsListTask(getContext(), listener, null, String.valueOf(startIndex), String.valueOf(quantity), mOrderBy, mOrderType);
		GiftsCategoryTask categoryTask = new GiftsCategoryTask(getContext(), listener);
		mProgress.setVisibility(ProgressBar.VISIBLE);
		listTask.execute();
		categoryTask.execute();
		return view;
	}

	/**
	 * Defaults for a fresh view: first page of 100 items, sorted by title ascending, no category,
	 * no gifts kept.
	 */
	public void setStartingParams()
	{
		startIndex = 0;
		quantity = 100;
		mOrderBy = "title";
		mOrderType = "ASC";
		mStepIndex = 1;
		categoryId = null;
		// A rebuilt view (Back from a gift) loads its first page again.
		currentGiftsList.clear();
	}

	/**
	 * GiftsInterface callbacks this screen does not use are left empty.
	 */
	@Override
	public void onPurchaseAreaListTaskComplete(ArrayList<RegionArea> areas)
	{
	}

	@Override
	public void onClinicsListTaskComplete(ArrayList<Clinic> clinics)
	{
	}

	@Override
	public void onPurchaseCityTaskComplete(ArrayList<City> cities)
	{
	}

	@Override
	public void onProcessStarted()
	{
	}

	@Override
	public void setClinic(Clinic clinic)
	{

	}

	@Override
	public void onGiftsListTaskComplete(ArrayList<Gift> giftsArray)
	{
		// Results are appended, never replaced; any reset clears the list before its request is
		// sent.
		for (int i = 0; i < giftsArray.size(); i++)
		{
			currentGiftsList.add(giftsArray.get(i));
		}
		mGiftsAdapter.notifyDataSetChanged();
		mGiftsGrid.onLoadMoreComplete();
		// On every page the grid gets a fresh adapter over the whole accumulated list, so it shows
		// everything loaded since the last reset.
		mGiftsGrid.setAdapter(new GiftsGridAdapter(getContext(), currentGiftsList, false));
		mGiftsGrid.setVisibility(GridView.VISIBLE);
		// Hides the spinner for the first load, sort changes, load-more and category picks alike.
		mProgress.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onCartGiftsListTaskComplete(ArrayList<Gift> giftArray)
	{
	}

	@Override
	public void onGiftCategoryTaskComplete(ArrayList<Brand> categoryList)
	{
		// A null list leaves mCategoryList unset and the panel without an adapter, so it has no
		// rows that a tap could index.
		if (categoryList != null)
		{
			if (getActivity() != null)
			{
				mCategoryList = categoryList;
				mTabMenuList.setAdapter(new BrandsTabMenuAdapter(getActivity().getApplicationContext(), categoryList));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		// The toolbar's gift basket item opens the basket; every other item is left to others.
		if (menuItem.getItemId() != R.id.gifts_cart)
		{
			return false;
		}
		callbacks.openGiftsCart();
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);

		// If either item is missing from the menu, the resulting exception is swallowed and any
		// remaining visibility change is skipped.
		try
		{
			MenuItem menuItem = menu.findItem(R.id.gifts_cart);
			MenuItem menuItemSearch = menu.findItem(R.id.menu_main_search);
			menuItem.setVisible(true);
			menuItemSearch.setVisible(false);
		} catch (Exception e)
		{

		}
	}
}
