/*
 * Confirms a gift order. It shows a message naming the clinic from the "Clinic" argument, and on
 * submit it places an order for the active gift-cart card and that clinic on a worker thread. The
 * progress bar also serves as the in-flight flag: it is made visible on submit and hidden when the
 * request ends, whatever the outcome, and the result is shown as a toast. The back button asks the
 * host, through CardNavigationInterface, to pop its back stack.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

public class FinalPurchaseFragment extends BaseFragment {
    private CardNavigationInterface buttonListener;
    /**
     * Read in onCreate, so it is set before onCreateView builds the address text.
     */
    private Clinic myClinic;
    private ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelable returns null when the key is absent, and getName() in onCreateView would
        // then throw.
        myClinic = getArguments().getParcelable("Clinic");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts, NewHomeActivity and CartActivity, implement CardNavigationInterface.
        buttonListener = (CardNavigationInterface) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_final_purchase_layout, container, false);

        Button backButton = (Button) view.findViewById(R.id.fragment_final_purchase_back);
        Button sendButton = (Button) view.findViewById(R.id.fragment_final_purchase_submit);
        TextView addressText = (TextView) view.findViewById(R.id.fragment_final_purchase_address);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_final_purchase_progress);

        addressText.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        backButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        sendButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

        // The clinic's name is inserted between two fixed text pieces, with two spaces on each
        // side.
        addressText.setText("\u10d7\u10e5\u10d5\u10d4\u10dc\u10d8 \u10e1\u10d0\u10e9\u10e3\u10e5\u10d0\u10e0\u10d8 \u10db\u10d8\u10e2\u10d0\u10dc\u10d8\u10da\u10d8 \u10d8\u10e5\u10dc\u10d4\u10d1\u10d0 \u10e8\u10d4\u10db\u10d3\u10d4\u10d2 \u10db\u10d8\u10e1\u10d0\u10db\u10d0\u10e0\u10d7\u10d6\u10d4  " + myClinic.getName() + "  3 \u10d3\u10e6\u10d8\u10e1 \u10d2\u10d0\u10dc\u10db\u10d0\u10d5\u10da\u10dd\u10d1\u10d0\u10e8\u10d8");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GiftsCartFragment.activeCard must already be set. The progress bar shows while an
                // order is on its way, and taps meanwhile place no second order.
                if (mProgress.getVisibility() == View.VISIBLE) {
                    return;
                }
                // placeOrder only starts the task and returns at once. The bar therefore becomes
                // visible before onPostExecute, which runs later on this same UI thread, can hide
                // it.
                placeOrder(GiftsCartFragment.activeCard.getCard_id(), myClinic.getId());
                mProgress.setVisibility(View.VISIBLE);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity decides how the back stack is popped.
                buttonListener.removeBackstackCallBack();

            }
        });

        return view;
    }

    /**
     * Sends the order in the background. Any answer hides the progress bar and shows the server's
     * message; a failure hides it and shows the connection message.
     */
    public void placeOrder(final String cardId, final String clinicId) {

        new AsyncTask<Void, Void, Response<String>>() {

            @Override
            protected Response<String> doInBackground(Void... params) {

                // Stays null when the service call throws; catching Exception covers both checked
                // and runtime failures from that call.
                Response<String> response = null;
                try {
                    response = PspService.getInstance().placeGiftsOrder(cardId, clinicId);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(Response<String> result) {
                if (result != null) {

                    // An error code of 200 counts as success; every branch hides the bar and
                    // toasts the server's message.
                    if (result.getErrorCode() == 200) {
                        if (getContext() != null) {
                            mProgress.setVisibility(View.GONE);
                            Utils.showToast(result.getMessage(), getContext());
                        } else {
                            Utils.showToast(result.getMessage(), getContext());
                            mProgress.setVisibility(View.GONE);
                        }
                    } else {
                        // A refusal, such as an emptied basket, shows the server's message.
                        mProgress.setVisibility(View.GONE);
                        Utils.showToast(result.getMessage(), getContext());
                    }


                } else {
                    // A null response means the call threw, so a fixed message is shown instead of
                    // a server message.
                    mProgress.setVisibility(View.GONE);
                    Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
                }
            }

        }.execute();
    }
}
