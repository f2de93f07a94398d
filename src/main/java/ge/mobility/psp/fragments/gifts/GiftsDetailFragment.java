/*
 * Shows one gift and lets the user add a chosen quantity to a basket. The gift from the arguments
 * is drawn at once by showGift, and getGiftDetail then fetches the server's copy and draws it
 * again if the load succeeds. mGift is the state the parts share: the server copy replaces it, and
 * the add button reads its id at click time. The two tabs go back or open the basket.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftDetailsInterface;
import ge.mobility.psp.utils.Response;
import ge.mobility.psp.utils.Utils;

/**
 * One gift of the catalogue, passed as the "GIFT" parcelable argument and reloaded from the
 * server. The chosen quantity is added to the gift basket of HomeActivity.mCardId, and the server's
 * answer comes back through onGiftsDetailTaskComplete.
 */
public class GiftsDetailFragment extends BaseFragment implements GiftDetailsInterface {

    private CardNavigationInterface callbacks;
    /**
     * Starts as the argument gift and is replaced by the server copy once that loads.
     */
    private Gift mGift;
    private ImageView mImage;
    private TextView mTitle, mPrice, mDescription;
    /**
     * Its items come from the gifts_quantity array resource, and the selected item's text is sent
     * as the quantity unchanged.
     */
    private Spinner mQuantity;
    private Button mAddButton;
    private ProgressBar mProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts, NewHomeActivity and CartActivity, implement CardNavigationInterface.
        callbacks = (CardNavigationInterface) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "GIFT" argument must be present, since onCreateView reads this gift straight away.
        mGift = getArguments().getParcelable("GIFT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gifts_detail, container, false);

        Button tabLeft = (Button) view.findViewById(R.id.fragment_gifts_detail_tab_button_left);
        Button tabRight = (Button) view.findViewById(R.id.fragment_gifts_detail_tab_button_right);
        mImage = (ImageView) view.findViewById(R.id.fragment_gifts_detail_image);
        mTitle = (TextView) view.findViewById(R.id.fragment_gifts_detail_title);
        mPrice = (TextView) view.findViewById(R.id.fragment_gifts_detail_price);
        mDescription = (TextView) view.findViewById(R.id.fragment_gifts_detail_description);
        mQuantity = (Spinner) view.findViewById(R.id.fragment_gifts_detail_quantity);
        mAddButton = (Button) view.findViewById(R.id.fragment_gifts_detail_add);
        mProgress = (ProgressBar) view.findViewById(R.id.fragment_gifts_detail_progress);

        tabLeft.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        tabRight.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mAddButton.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mTitle.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        mDescription.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.gifts_quantity,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mQuantity.setAdapter(adapter);

        callbacks.setActionbarTitle("საჩუქრების კატალოგი");
        // The gift from the list is shown at once; the server's copy replaces it when it arrives.
        showGift(mGift);

        // The left tab goes back; the right tab opens the basket.
        tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.removeBackstackCallBack();
            }
        });

        tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.openGiftsCart();
            }
        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddGiftToBasketTask reports nothing on a network error, so the progress bar then
                // stays visible; the button is left enabled so the user can try again.
                mProgress.setVisibility(View.VISIBLE);
                // HomeActivity.mCardId is read at click time, so the gift goes to whichever card
                // was last stored there, for example by the card details or basket screens.
                new AddGiftToBasketTask(getContext(), GiftsDetailFragment.this, mGift.getId(),
                        mQuantity.getSelectedItem().toString(), HomeActivity.mCardId).execute();
            }
        });

        // The fetch starts only after the views exist and the argument gift has been drawn.
        getGiftDetail(mGift.getId());

        return view;
    }

    private void showGift(Gift gift) {
        // The shared ImageLoader is set up with its default configuration only if nothing has
        // initialised it yet; init runs at most once.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        }
        imageLoader.displayImage(gift.getImage(), mImage, HomeActivity.getImageDisplayerOptions(0));
        mTitle.setText(gift.getTitle());
        // The price string is shown as it arrives, followed by a fixed suffix.
        mPrice.setText(gift.getPrice() + "  ღიმილი");
        mDescription.setText(gift.getDescription());
    }

    /**
     * Loads the gift by id off the main thread; on failure the gift passed in the arguments stays
     * on screen.
     */
    private void getGiftDetail(final String giftId) {
        new AsyncTask<Void, Void, Gift>() {

            @Override
            protected void onPreExecute() {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Gift doInBackground(Void... params) {
                // Stays null when the call throws.
                Gift gift = null;
                try {
                    gift = PspService.getInstance().getGiftDetail(giftId).getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gift;
            }

            @Override
            protected void onPostExecute(Gift gift) {
                // A late answer after the fragment has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                mProgress.setVisibility(View.GONE);
                // On failure the argument gift stays on screen and in mGift.
                if (gift != null) {
                    mGift = gift;
                    showGift(gift);
                }
            }
        }.execute();
    }

    @Override
    public void onGiftsDetailTaskComplete(Response<String> response) {
        // The basket answer may come after the fragment has left its activity; it is then ignored.
        if (getActivity() != null) {
            mProgress.setVisibility(View.GONE);
            // The server's message is shown whatever its code, and the progress bar is hidden
            // either way.
            Utils.showToast(response.getMessage(), getContext());
        }
    }
}
