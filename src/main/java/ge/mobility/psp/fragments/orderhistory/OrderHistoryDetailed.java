/*
 * Shows one order's header and loads its product lines into a list. onCreateView reads the
 * serialized OrderHistory from the arguments, fills the number, date, address and total, then
 * starts an AsyncTask that asks PspService for the order's products by id. When it finishes, the
 * progress bar is hidden and the screen either toasts a connection error, toasts an empty-order
 * message, or binds the products to a view-holder adapter. onResume reads mOrder again for the
 * action bar title, so it relies on onCreateView, which runs before onResume, having set it.
 */
package ge.mobility.psp.fragments.orderhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.OrderHistory;
import ge.mobility.psp.entities.ProductInfo;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.List;

/**
 * The products of one order. The order comes in the arguments under "orderHistory".
 */
public class OrderHistoryDetailed extends BaseFragment {

    private ListView mProductsListView;
    private ProgressBar mProgress;
    private HomeNavigationCallbacks callbacks;
    /**
     * Set only in onCreateView from the arguments, and read again by onResume for the title.
     */
    private OrderHistory mOrder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // HomeNavigationCallbacks.
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same formatted order-number string is used for the header text in onCreateView.
        callbacks.setActionbarTitle(getString(R.string.lists_order_number, mOrder.getOrderId()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history_detailed, container, false);
        // The arguments must hold a Serializable OrderHistory under this key; with no arguments
        // bundle this line throws NullPointerException.
        mOrder = (OrderHistory) getArguments().getSerializable("orderHistory");

        TextView number = (TextView) view.findViewById(R.id.fragment_order_detailed_number);
        TextView date = (TextView) view.findViewById(R.id.fragment_order_detailed_date);
        TextView address = (TextView) view.findViewById(R.id.fragment_order_detailed_address);
        TextView total = (TextView) view.findViewById(R.id.fragment_order_detailed_total);
        mProductsListView = (ListView) view.findViewById(R.id.fragment_order_detailed_listview);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_order_detailed_progressBar);

        // The number uses the "psp" font; date and address use "lowercase"; total keeps the
        // layout's typeface.
        number.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        date.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        address.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        number.setText(getString(R.string.lists_order_number, mOrder.getOrderId()));
        date.setText(mOrder.getOrderDate());
        address.setText(getString(R.string.lists_order_address, mOrder.getAddress()));
        total.setText(getString(R.string.lists_order_total, mOrder.getOrderTotal()));

        // Runs on every view creation, so coming back to this fragment from the back stack fetches
        // the products again.
        getOrderProducts(mOrder.getOrderId());
        return view;
    }

    /**
     * Loads the order's products off the main thread; a null result means the request failed.
     */
    private void getOrderProducts(final int orderId) {
        new AsyncTask<Void, Void, List<ProductInfo>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected List<ProductInfo> doInBackground(Void... params) {
                // Stays null when any exception is thrown, which onPostExecute reads as a
                // connection failure; an empty list from the service is kept apart and reported as
                // an empty order.
                List<ProductInfo> products = null;
                try {
                    products = PspService.getInstance().getOrderById(orderId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return products;
            }

            @Override
            protected void onPostExecute(List<ProductInfo> products) {
                super.onPostExecute(products);
                // The fragment may have been detached while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // Hidden before the branch so the spinner stops in each of the three outcomes.
                mProgress.setVisibility(ProgressBar.GONE);
                if (products == null) {
                    Utils.showToast(getString(R.string.lists_connection_error), getContext());
                } else if (products.isEmpty()) {
                    Utils.showToast(getString(R.string.lists_order_products_empty), getContext());
                } else {
                    mProductsListView.setAdapter(new OrderProductsAdapter(getContext(), products));
                }
            }
        }.execute();
    }

    /**
     * Static so it holds no reference to the fragment; it only needs the context passed in.
     */
    private static class OrderProductsAdapter extends ArrayAdapter<ProductInfo> {

        /**
         * A process-wide singleton, shared with any other code that uses the same loader.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();

        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            ImageView image;
            TextView name;
            TextView quantity;
            TextView price;
        }

        OrderProductsAdapter(Context context, List<ProductInfo> products) {
            super(context, R.layout.cell_order_history_product, products);
            // Configures the loader with defaults only when nothing has initialized it yet, so a
            // configuration set up elsewhere is kept.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_order_history_product, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.cell_order_product_image);
                holder.name = (TextView) convertView.findViewById(R.id.cell_order_product_name);
                holder.quantity = (TextView) convertView.findViewById(R.id.cell_order_product_quantity);
                holder.price = (TextView) convertView.findViewById(R.id.cell_order_product_price);

                // Fonts are set only when a row is inflated; a recycled row keeps its typefaces,
                // so only the text and image are rebound below.
                holder.name.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.quantity.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductInfo product = getItem(position);
            holder.name.setText(product.getProduct_name());
            holder.quantity.setText(getContext().getString(R.string.lists_order_product_quantity, product.getQuantity()));
            holder.price.setText(getContext().getString(R.string.lists_order_product_price, product.getProduct_price()));
            // Called on every bind, recycled rows included, so each image view is pointed at the
            // current product's thumbnail.
            imageLoader.displayImage(product.getProduct_thumb_image(), holder.image);
            return convertView;
        }
    }
}
