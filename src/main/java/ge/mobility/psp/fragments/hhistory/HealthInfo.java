/*
 * Shows an intro screen in front of the health profile. The message area starts empty and is
 * filled in the background with HTML content that PspService returns for the "profile-annotation"
 * key in English. The edit-profile button stores the "hideProfile" preference when the checkbox is
 * ticked, then asks the host activity to open the health profile screen. callbacks is set in
 * onAttach and used from the button's click handler.
 */
package ge.mobility.psp.fragments.hhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.entities.Hotline;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.CustomFontHelper;

public class HealthInfo extends BaseFragment {

    private HomeNavigationCallbacks callbacks;

    /**
     * Singleton taken in onCreateView and used from the background task.
     */
    PspService service;
    CheckBox showAgainCheckBox;
    Button editProfile;
    TextView introLabel;
    TextView titleLabel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (HomeNavigationCallbacks) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_info, container, false);
        service = PspService.getInstance();

        titleLabel = (TextView) view.findViewById(R.id.health_private_info_label);
        introLabel = (TextView) view.findViewById(R.id.health_info_message_area);
        editProfile = (Button) view.findViewById(R.id.health_info_edit_profile);
        showAgainCheckBox = (CheckBox) view.findViewById(R.id.health_info_checkbox);
        // Cleared so no placeholder text shows before the fetch returns, or at all if it fails.
        introLabel.setText("");
        titleLabel.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        introLabel.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        editProfile.setTypeface(CustomFontHelper.getCustomFont("psp", getActivity()));
        showAgainCheckBox.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAgainCheckBox.isChecked()) {
                    // Only true is ever written here, so leaving the box unticked does not clear a
                    // value stored earlier.
                    setBoolPreference("hideProfile", true);
                }
                callbacks.openHealthProfileFragment();
            }
        });

        // Runs on the thread-pool executor, so it does not wait behind AsyncTasks queued on the
        // default serial executor.
        new AsyncTask<Void, Void, Hotline>() {
            @Override
            protected Hotline doInBackground(Void... params) {
                Hotline hotline = null;

                try {
                    // Any exception from the request or from reading its data is caught and leaves
                    // hotline null.
                    hotline = service.getAboutUsContent("profile-annotation", "en").getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return hotline;
            }

            protected void onPostExecute(Hotline hotline) {
                // A null result means the fetch failed, and the label then stays empty. This
                // method runs on the UI thread, so the view can be changed here.
                if (hotline != null) {
                    introLabel.setText(Html.fromHtml(hotline.getContent()));
                    super.onPostExecute(hotline);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
