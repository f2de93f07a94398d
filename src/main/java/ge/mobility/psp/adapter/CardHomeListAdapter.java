/*
 * Renders a mixed home-screen list and picks each entry's cell by its runtime type. A String
 * becomes a text cell in the custom font, a Card becomes a card row, an Integer becomes the
 * add-card cell and a Gift becomes a gift cell with a remotely loaded image. getView inflates a
 * fresh layout on every call and does not reuse convertView. The constructor initialises the
 * shared ImageLoader singleton before any gift image is requested.
 */
package ge.mobility.psp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.UIUtils;

import java.util.List;

/**
 * Adapter for card list
 */
public class CardHomeListAdapter extends BaseAdapter {

    /**
     * Entries of mixed types; getView dispatches on instanceof, so only String, Card, Integer and
     * Gift entries produce a view, and an entry of any other type makes getView return null.
     */
    private List<Object> data;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Guard for initImageLoader kept per adapter instance, while the loader itself is the
     * process-wide singleton.
     */
    private Boolean isInited = false;


    public CardHomeListAdapter(Context context, List<Object> data) {
        this.data = data;
        this.context = context;

        initImageLoader();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = data.get(position);

        if (row instanceof String) {
            // The cast requires the root of cell_new_card_list to be a TextView, since the
            // inflated root itself receives the String entry as its text.
            TextView newCard = (TextView) LayoutInflater.from(context).inflate(R.layout.cell_new_card_list, null);
            newCard.setTypeface(CustomFontHelper.getCustomFont("psp", context));
            newCard.setText((String) row);
            return newCard;
        } else if (row instanceof Card) {
            View cell = LayoutInflater.from(context).inflate(R.layout.cell_card_list, null);

            RelativeLayout mContainer = (RelativeLayout) cell.findViewById(R.id.cell_card_list_container);


            mContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));

            TextView title, cardNumber, smileValue, ticketValue;

            title = (TextView) cell.findViewById(R.id.cell_card_list_name_surname);
            cardNumber = (TextView) cell.findViewById(R.id.cell_card_list_cardnumber);
            smileValue = (TextView) cell.findViewById(R.id.cell_card_list_smile_value);
            ticketValue = (TextView) cell.findViewById(R.id.cell_card_list_ticket_value);

            Card card = (Card) row;
            title.setText(card.getCl_name());
            cardNumber.setText(card.getCard_id());
            smileValue.setText(card.getBonus());
            ticketValue.setText(card.getTickets());

            // Priority "1" marks the highlighted card: its name and number are bold and black. Any
            // other value gives default weight and grey text.
            if (card.getPriority().equals("1")) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                cardNumber.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(Color.parseColor("#000000"));
                cardNumber.setTextColor(Color.parseColor("#000000"));
            } else {
                title.setTypeface(Typeface.DEFAULT);
                cardNumber.setTypeface(Typeface.DEFAULT);
                title.setTextColor(Color.parseColor("#CCCCCC"));
                cardNumber.setTextColor(Color.parseColor("#CCCCCC"));
            }


            return cell;
        } else if (row instanceof Integer) {
            // Integer entries carry no data used here; only their type selects the static add-card
            // cell.
            return LayoutInflater.from(context).inflate(R.layout.cell_add_new_card, null);
        } else if(row instanceof Gift){
            View cell = LayoutInflater.from(context).inflate(R.layout.cell_card_home_gift, null);
            Gift gift = (Gift) row;

            ImageView image;
            TextView title, price, manufactorer;
            image = (ImageView) cell.findViewById(R.id.cell_card_home_gift_image);
            title = (TextView) cell.findViewById(R.id.cell_card_home_gift_title);
            manufactorer = (TextView) cell.findViewById(R.id.cell_card_home_gift_manufacturer);
            price = (TextView) cell.findViewById(R.id.cell_card_home_gift_price);
            title.setTypeface(CustomFontHelper.getCustomFont("psp", context));
            manufactorer.setTypeface(CustomFontHelper.getCustomFont("psp", context));
            price.setTypeface(CustomFontHelper.getCustomFont("psp", context));
            // The manufacturer line is hidden, so a gift cell shows only the image, title and
            // price.
            manufactorer.setVisibility(View.GONE);



            title.setText(gift.getTitle());
            // Price text is the gift's price followed by a space and a fixed word, e.g. a price of
            // 250 shows as "250 ღიმილი".
            price.setText(gift.getPrice() + " ღიმილი");
            AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();
            // 70dp is converted to pixels through UIUtils for the current screen and passed to the
            // display options shared from HomeActivity; a new first-display listener is created
            // for each gift row.
            int pixel = (int) UIUtils.convertDpToPixel(70, context);
            imageLoader.displayImage(gift.getImage() , image, HomeActivity.getImageDisplayerOptions(pixel), imageListener);


            return cell;
        }

        return null;
    }

    public void initImageLoader(){

        // Only the first call on an instance initialises the loader with a default configuration
        // built from the stored context; later calls on that instance do nothing.
        if(!isInited){

            // initialize image loader
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            isInited = true;
        }
    }
}
