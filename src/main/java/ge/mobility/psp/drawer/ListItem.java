/*
 * Builds one ordinary drawer menu row with an icon and a title. The icon's drawable id also serves
 * as the row's identity: it is stored as the view tag and compared with the selected id that the
 * adapter passes in, to decide whether this row is highlighted.
 */
package ge.mobility.psp.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.utils.CustomFontHelper;

public class ListItem implements Item {
    private final String mTitle;
    private final int mImageId;
    private Context mContext;

    public ListItem(int drawable, String title, Context context) {
        mImageId = drawable;
        mTitle = title;
        mContext = context;
    }

    @Override
    public int getViewType() {
        return TwoTextArrayAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, final int selectedId) {
        View view;
        // Inflated fresh on every call and convertView is ignored, so the highlight is always
        // recomputed.
        view = inflater.inflate(R.layout.cell_drawer_menu_items, null);
        view.setTag(mImageId);

        ImageView icon = (ImageView) view.findViewById(R.id.drawer_menu_icon);
        TextView text = (TextView) view.findViewById(R.id.drawer_menu_title);
        View indicator = view.findViewById(R.id.drawer_indicator);
        RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.drawer_cell_item);
        // For example, if the adapter was built with idToSelect equal to this row's icon id, only
        // this row gets the visible indicator and the dark blue background. INVISIBLE keeps the
        // indicator's space, so titles line up across rows.
        if (mImageId == selectedId) {
            indicator.setVisibility(View.VISIBLE);
            rel.setBackgroundColor(Color.parseColor("#0E366E"));
        } else {
            indicator.setVisibility(View.INVISIBLE);
            rel.setBackgroundColor(Color.TRANSPARENT);
        }
        text.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        icon.setImageResource(mImageId);
        text.setText(mTitle);
        return view;
    }
}
