package ge.mobility.psp.drawer;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Common interface of list items. Provides support for {@linkplain TwoTextArrayAdapter}.
 */
public interface Item {
    /**
     * Index into TwoTextArrayAdapter.RowType, used as the adapter's view type.
     */
    int getViewType();
    View getView(LayoutInflater inflater, View convertView, final int idToSelect);
}
