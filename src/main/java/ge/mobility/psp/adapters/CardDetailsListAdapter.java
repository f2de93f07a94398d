/*
 * Shows a fixed four-row detail list for one chosen card: holder name with personal id, card
 * number, bonus balance and ticket count. getCount is pinned to four and getView picks each row's
 * icon and texts by position, so the card list handed to the ArrayAdapter superclass does not
 * decide what the rows show. Rows are recycled through a ViewHolder kept in the view tag.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class CardDetailsListAdapter extends ArrayAdapter<Card> {

    private Context mContext;
    /**
     * The single card that every row reads from; it must be non-null by the time the list is first
     * drawn.
     */
    private Card mChosenCard;
    private LayoutInflater inflater;

    public CardDetailsListAdapter(Context context,int textViewResourceId, ArrayList<Card> cardList,Card chosenCard) {
        super(context, textViewResourceId, cardList);

        mContext = context;
        mChosenCard = chosenCard;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.cell_for_fragment_detials_listview, parent, false);

            holder = new ViewHolder();

            holder.mCardDetailImage = (ImageView) convertView.findViewById(R.id.cell_for_fragment_details_image);
            holder.mCardDetailTitle = (TextView) convertView.findViewById(R.id.cell_for_fragment_details_title);
            holder.mCardDetailValue = (TextView) convertView.findViewById(R.id.cell_for_fragment_details_value);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // Set Font
        holder.mCardDetailTitle.setTypeface(CustomFontHelper.getCustomFont(
                "lowercase", mContext));
        holder.mCardDetailValue.setTypeface(CustomFontHelper.getCustomFont(
                "lowercase", mContext));

        // Rows 0 and 1 show a title and a visible value line. Rows 2 and 3 put the whole text into
        // the title and hide the value, e.g. a bonus of 12 shows as "12 ღიმილი" with no second
        // line. Every case sets the value's visibility, because a recycled row may come from the
        // other kind.
        switch (position) {
            case 0:
                holder.mCardDetailImage.setImageResource(R.drawable.card_details_image_profile);
                holder.mCardDetailTitle.setText(mChosenCard.getCl_name());
                holder.mCardDetailValue.setText(mChosenCard.getPersonal_id());
                holder.mCardDetailValue.setTextSize(17);
                holder.mCardDetailValue.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.mCardDetailImage.setImageResource(R.drawable.circular_card_details_card);
                holder.mCardDetailTitle.setText("ბარათი:");
                holder.mCardDetailValue.setText(mChosenCard.getCard_id());
                holder.mCardDetailValue.setTextSize(17);
                holder.mCardDetailValue.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mCardDetailImage.setImageResource(R.drawable.card_details_image_smile);
                holder.mCardDetailTitle.setText(mChosenCard.getBonus() + " ღიმილი");
                holder.mCardDetailTitle.setTextSize(17);
                holder.mCardDetailValue.setText("");
                holder.mCardDetailValue.setVisibility(View.GONE);
                break;
            case 3:
                holder.mCardDetailImage.setImageResource(R.drawable.card_details_image_ticket);
                holder.mCardDetailTitle.setText(mChosenCard.getTickets() + " ბილეთი");
                holder.mCardDetailTitle.setTextSize(17);
                holder.mCardDetailValue.setText("");
                holder.mCardDetailValue.setVisibility(View.GONE);
                break;
            // Positions past 3 leave the row as it was inflated or recycled; getCount keeps such
            // positions from being requested.
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Fixed at four to match the cases in getView, however many cards the superclass holds.
        return 4;
    }

    // elementis definiceba 
    private static class ViewHolder {

        ImageView mCardDetailImage;
        TextView mCardDetailTitle;
        TextView mCardDetailValue;

    }

}
