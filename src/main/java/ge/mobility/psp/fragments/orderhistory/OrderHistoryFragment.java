/*
 * Loads the logged-in user's order history and shows it as a list. onCreateView wires the row
 * click, then starts an AsyncTask that fetches the orders for the user's id from PspService. On
 * success the list is kept in mOrders and bound to a view-holder adapter, and a click passes the
 * chosen OrderHistory to the host's openOrderDetailedFragment. A null result gives a
 * connection-error toast and an empty one an empty-history toast; in both cases mOrders is left
 * unset and the list shows no rows.
 */
package ge.mobility.psp.fragments.orderhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.OrderHistory;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.List;

/**
 * Lists the orders of the logged-in user; a row opens that order's products.
 */
public class OrderHistoryFragment extends BaseFragment {

    private ListView mOrdersListView;
    private ProgressBar mProgress;
    /**
     * Set only when a non-empty list arrives; the click handler indexes it by row position, which
     * matches because the adapter is built from this same list.
     */
    private List<OrderHistory> mOrders;
    private HomeNavigationCallbacks callbacks;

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
        callbacks.setActionbarTitle(getString(R.string.lists_order_history_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        mOrdersListView = (ListView) view.findViewById(R.id.fragment_order_history_listview);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_order_history_progressBar);

        mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after mOrders is set, so a click always finds a list here.
                callbacks.openOrderDetailedFragment(mOrders.get(position));
            }
        });

        // Needs a logged-in user; its id goes to the service as a String.
        getOrderHistory(UserProvider.getInstance().getUser().getId());
        return view;
    }

    /**
     * Loads the orders off the main thread; a null result means the request failed.
     */
    private void getOrderHistory(final String userId) {
        new AsyncTask<Void, Void, List<OrderHistory>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgress.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected List<OrderHistory> doInBackground(Void... params) {
                // Stays null when any exception is thrown, which onPostExecute reads as a
                // connection failure rather than an empty history.
                List<OrderHistory> orders = null;
                try {
                    orders = PspService.getInstance().getOrderHistory(userId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return orders;
            }

            @Override
            protected void onPostExecute(List<OrderHistory> orders) {
                super.onPostExecute(orders);
                // The fragment may have been detached while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // Hidden before the branch so the spinner stops in each outcome.
                mProgress.setVisibility(ProgressBar.GONE);
                if (orders == null) {
                    Utils.showToast(getString(R.string.lists_connection_error), getContext());
                } else if (orders.isEmpty()) {
                    Utils.showToast(getString(R.string.lists_order_history_empty), getContext());
                } else {
                    // Assigned before the adapter is set, so the list is in place before the first
                    // row can be clicked.
                    mOrders = orders;
                    mOrdersListView.setAdapter(new OrderHistoryAdapter(getContext(), orders));
                }
            }
        }.execute();
    }

    private static class OrderHistoryAdapter extends ArrayAdapter<OrderHistory> {

        /**
         * Caches the five child views in the row tag so recycled rows skip findViewById.
         */
        private static class ViewHolder {
            TextView date;
            TextView status;
            TextView number;
            TextView address;
            TextView total;
        }

        OrderHistoryAdapter(Context context, List<OrderHistory> orders) {
            super(context, R.layout.cell_order_history, orders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_order_history, parent, false);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.cell_order_history_date);
                holder.status = (TextView) convertView.findViewById(R.id.cell_order_history_status);
                holder.number = (TextView) convertView.findViewById(R.id.cell_order_history_number);
                holder.address = (TextView) convertView.findViewById(R.id.cell_order_history_address);
                holder.total = (TextView) convertView.findViewById(R.id.cell_order_history_total);

                // Only these four fields get the custom font; total keeps the layout's typeface.
                holder.date.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.status.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.number.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                holder.address.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderHistory order = getItem(position);
            holder.date.setText(order.getOrderDate());
            holder.status.setText(order.getOrderStatusName());
            // Number, address and total go through format strings, so their wording and placement
            // come from the resources.
            holder.number.setText(getContext().getString(R.string.lists_order_number, order.getOrderId()));
            holder.address.setText(getContext().getString(R.string.lists_order_address, order.getAddress()));
            holder.total.setText(getContext().getString(R.string.lists_order_total, order.getOrderTotal()));
            return convertView;
        }
    }
}
