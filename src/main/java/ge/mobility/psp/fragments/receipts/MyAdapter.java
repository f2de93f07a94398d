package ge.mobility.psp.fragments.receipts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

/**
 * String spinner adapter of the receipt form: the given layout for both the closed spinner and the
 * dropdown rows, with the app font applied.
 */
public class MyAdapter extends ArrayAdapter<String> {

    /**
     * resource must be a layout whose root is a TextView, or setFont throws ClassCastException.
     */
    public MyAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super reuses convertView and sets its text. The font is set on every call, so recycled
        // rows keep it.
        return setFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setFont(super.getDropDownView(position, convertView, parent));
    }

    private View setFont(View view) {
        // The layouts passed in are plain android text rows, so the row itself is the TextView.
        ((TextView) view).setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
        return view;
    }
}
