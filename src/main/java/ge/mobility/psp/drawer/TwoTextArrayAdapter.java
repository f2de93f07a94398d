/*
 * Feeds a mixed list of Item rows into a list view. Each item reports its own view type and builds
 * its own view. The adapter supplies the shared inflater and the one idToSelect used for
 * highlighting.
 */
package ge.mobility.psp.drawer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ge.mobility.psp.fragments.NavigationDrawerFragment;

import java.util.List;

public class TwoTextArrayAdapter extends ArrayAdapter<Item> implements NavigationDrawerFragment.ProfilePictureInterface {
    /**
     * The ordinals 0 and 1 are the view type numbers the items return. getViewTypeCount must cover
     * them, so a new row kind needs a new constant here.
     */
    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    private LayoutInflater mInflater;
    /**
     * This is fixed in the constructor, so changing the highlighted row needs a new adapter.
     */
    private int idToSelect;

    public TwoTextArrayAdapter(Context context, List<Item> items, int idToSelect) {
        // Resource 0 is used because items inflate their own layouts.
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
        this.idToSelect = idToSelect;
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void reloadProfilePicture() {
        // Redraws every row. Header rebuilds its view on each call, so this shows a newly assigned
        // userPhotoBitmap.
        this.notifyDataSetChanged();
        Log.i("reload", "picture reloaded");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView, idToSelect);
    }

}
