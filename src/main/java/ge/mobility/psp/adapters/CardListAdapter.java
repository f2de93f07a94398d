/*
 * Renders a list of cards; each row shows the holder name, card number, bonus and ticket values of
 * the card at that position. getCount and getView read the same list that is handed to the
 * ArrayAdapter superclass, and the item id is the position itself. Rows are recycled through a
 * ViewHolder kept in the view tag. The card's priority decides whether the name and number are
 * drawn bold and black or regular and grey.
 */
package ge.mobility.psp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.Card;
import ge.mobility.psp.fragments.card.CardInterface;

import java.util.ArrayList;

public class CardListAdapter extends ArrayAdapter<Card> {

    private Context mContext;
    private ArrayList<Card> mCardObjectsList;
    private LayoutInflater inflater;
    private CardInterface listener;
    private Boolean first = true;

    public CardListAdapter(Context context, int textViewResourceId,
            CardInterface listener, ArrayList<Card> cardList) {
        super(context, textViewResourceId, cardList);
        // getCount and getView read this field directly rather than going through the superclass's
        // accessors.
        mCardObjectsList = cardList;
        mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mCardObjectsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id makes an id follow the row's place in the list rather than
        // the card itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        // The four views are found once for each new cell and stored in its tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.cell_card_list, parent,
                    false);

            holder = new ViewHolder();

            holder.mCardHolderName = (TextView) convertView
                    .findViewById(R.id.cell_card_list_name_surname);
            holder.mCardNumber = (TextView) convertView
                    .findViewById(R.id.cell_card_list_cardnumber);
            holder.mSmileValue = (TextView) convertView
                    .findViewById(R.id.cell_card_list_smile_value);
            holder.mTicketValue = (TextView) convertView
                    .findViewById(R.id.cell_card_list_ticket_value);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        holder.mCardHolderName.setText(mCardObjectsList.get(position)
                .getCl_name());
        holder.mCardNumber.setText(mCardObjectsList.get(position).getCard_id());
        holder.mSmileValue.setText(mCardObjectsList.get(position).getBonus());
        holder.mTicketValue.setText(mCardObjectsList.get(position).getTickets());

        // Both branches set the typeface and colour of the name and number, because a recycled row
        // may still carry the styling of a card with the other priority. Priority "1" gives bold
        // black; any other value gives default grey.
        if (mCardObjectsList.get(position).getPriority().equals("1")) {

            holder.mCardHolderName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mCardNumber.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mCardHolderName.setTextColor(Color.parseColor("#000000"));
            holder.mCardNumber.setTextColor(Color.parseColor("#000000"));

        } else {

            holder.mCardHolderName.setTypeface(Typeface.DEFAULT);
            holder.mCardNumber.setTypeface(Typeface.DEFAULT);
            holder.mCardHolderName.setTextColor(Color.parseColor("#CCCCCC"));
            holder.mCardNumber.setTextColor(Color.parseColor("#CCCCCC"));

        }

        return convertView;
    }

    private static class ViewHolder {

        TextView mCardHolderName, mCardNumber, mSmileValue, mTicketValue;

    }

}
