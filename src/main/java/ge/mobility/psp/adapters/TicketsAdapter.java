/*
 * Lists tickets as detail cells with a fixed ticket image, the ticket id as the title and an empty
 * value field. New cells store their views in a ViewHolder tag, so recycled cells skip the
 * lookups. Fonts, the image, the text size and the texts are set again on every bind. The row
 * count comes from the list passed to the constructor.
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
import ge.mobility.psp.entities.Ticket;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.ArrayList;

public class TicketsAdapter extends ArrayAdapter<Ticket> {
    private Context mContext;
	private ArrayList<Ticket> mTicketsList;
	private LayoutInflater inflater;
	private Card mChosenCard;

	public TicketsAdapter(Context context, int resource,
            ArrayList<Ticket> ticketsList) {
		super(context,resource, ticketsList);
		this.mTicketsList = ticketsList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
	    // Counts the list given to the constructor, the same one getView reads.
	    return mTicketsList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    ViewHolder holder;
        // A recycled cell already holds its ViewHolder from when it was inflated.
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

        holder.mCardDetailTitle.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        holder.mCardDetailValue.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        
        holder.mCardDetailImage.setImageResource(R.drawable.card_details_image_ticket);
        holder.mCardDetailTitle.setText(mTicketsList.get(position).getTicket_id());
        // setTextSize with a plain number uses scaled pixels, so titles render at 17sp.
        holder.mCardDetailTitle.setTextSize(17);
        // The value is cleared on every bind, so each row shows only its ticket id.
        holder.mCardDetailValue.setText("");

        return convertView;
	}

    private static class ViewHolder{
        ImageView mCardDetailImage;
        TextView mCardDetailTitle;
        TextView mCardDetailValue;
    }

}
