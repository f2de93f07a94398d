/*
 * Shows a form with two text fields and a submit button; a click trims both values and, when
 * neither is empty, starts an AsyncTask. The task shows a progress dialog, calls
 * PspService.addCard on a background thread with both values and the current user's id, then on
 * the main thread dismisses the dialog and shows a toast. Only status 200 counts as success and
 * triggers removeBackstackCallBack on the host.
 */
package ge.mobility.psp.fragments.card;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

/**
 * Adds a loyalty card to the signed-in user by its number and the holder's personal number, then
 * goes back to the card list, which reloads its cards when its view is rebuilt.
 */
public class AddCardFragment extends BaseFragment {

    /**
     * Assigned in onAttach, which Android calls before onCreateView, so it is set when the title
     * and the back navigation use it.
     */
    private CardNavigationInterface callbacks;
    private EditText cardNumberEdit;
    private EditText personalIdEdit;

    @Override
    public void onAttach(Context context) {
        // A host that does not implement CardNavigationInterface makes the cast below throw
        // ClassCastException during attach.
        super.onAttach(context);
        // The host must implement CardNavigationInterface (NewHomeActivity and CartActivity do).
        callbacks = (CardNavigationInterface) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        callbacks.setActionbarTitle(getString(R.string.cards_add_title));
        View rootView = inflater.inflate(R.layout.fragment_add_card, container, false);
        cardNumberEdit = (EditText) rootView.findViewById(R.id.fragment_add_card_number);
        personalIdEdit = (EditText) rootView.findViewById(R.id.fragment_add_card_personal_id);
        Button addButton = (Button) rootView.findViewById(R.id.fragment_add_card_submit);
        addButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first so input of only spaces, such as "  ", becomes "" and is rejected
                // by the empty check.
                String cardNumber = cardNumberEdit.getText().toString().trim();
                String personalId = personalIdEdit.getText().toString().trim();
                if (cardNumber.isEmpty() || personalId.isEmpty()) {
                    Utils.showToast(getString(R.string.cards_add_fill_fields), getContext());
                } else {
                    addCard(cardNumber, personalId);
                }
            }
        });
        return rootView;
    }

    private void addCard(final String cardNumber, final String personalId) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(getContext());
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // Null stands for any network or JSON failure.
                Integer status = null;
                try {
                    // Runs off the main thread; if getUser() returns null, the
                    // NullPointerException is caught below like any other failure and status stays
                    // null.
                    status = PspService.getInstance().addCard(cardNumber, personalId, UserProvider.getInstance().getUser().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                // Dismissed before the context check, so the dialog closes even when the fragment
                // is no longer attached.
                dismissProgressDialog();
                // A detached fragment has no context and getString would throw
                // IllegalStateException, so the result is dropped.
                if (getContext() == null) {
                    return;
                }
                // The null check must come first, as unboxing a null status in the comparison
                // would throw; both null and, say, 409 lead to the failure toast.
                if (status != null && status == 200) {
                    Utils.showToast(getString(R.string.cards_add_success), getContext());
                    // Back to the card list, which loads the cards again and so shows the new one.
                    callbacks.removeBackstackCallBack();
                } else {
                    Utils.showToast(getString(R.string.cards_add_failed), getContext());
                }
            }
        }.execute();
    }
}
