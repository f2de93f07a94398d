/*
 * Shows a static hotline screen with a call area that opens the phone dialer with a fixed number,
 * and gives its two labels the app's custom "psp" typeface. The host activity must implement
 * HomeNavigationCallbacks, because onAttach casts it and onResume uses it to set the action-bar
 * title.
 */
package ge.mobility.psp.fragment.hotline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;

public class HotlineFragment extends BaseFragment {

    private RelativeLayout callerContainer;
    private View rootView;
    private TextView label1;
    private TextView label2;
    private HomeNavigationCallbacks callbacks;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement HomeNavigationCallbacks fails here with a
        // ClassCastException.
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once, so it comes back after another screen
        // has changed it.
        callbacks.setActionbarTitle("ცხელი ხაზი");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the layout's root element are
        // not applied.
        rootView = inflater.inflate(R.layout.fragment_hotline,null);
        callerContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_hotline_call_image_container);
        label1 = (TextView) rootView.findViewById(R.id.fragment_hotline_label_first);
        label2 = (TextView) rootView.findViewById(R.id.fragment_hotline_label_second);
        label1.setTypeface(CustomFontHelper.getCustomFont("psp",getContext()));
        label2.setTypeface(CustomFontHelper.getCustomFont("psp",getContext()));
        callerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:0320000000"));
                startActivity(intent);
            }
        });
        return rootView;
    }
}
