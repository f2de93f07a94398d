/*
 * Shows one health-history record read-only, taken as a Serializable under "healthObject" in the
 * arguments. onCreateView copies the record's text fields into labels and adds a thumbnail row per
 * stored image, with the remove icon hidden and a tap opening ZoomImagePopup on the original file.
 * The edit button goes through the host's HomeNavigationInterface: it asks for this screen to be
 * removed from the back stack, then opens the add/edit form with the same record.
 */
package ge.mobility.psp.fragments.hhistory;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.entities.HhImages;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.io.File;
import java.util.ArrayList;

public class DetailedHealthHistory extends BaseFragment {

    TextView name;
    TextView doctor;
    TextView date;
    TextView clinic;
    TextView action;
    TextView comment;
    TextView title;
    ImageButton edit;
    /**
     * Host activity callbacks, set in onAttach and used by the edit button to swap screens.
     */
    private HomeNavigationInterface mListener;
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    private String filePath;
    private Boolean isInited = false;
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * The record's image list, set in onCreateView; it stays null when the record has none.
     */
    ArrayList<HhImages> imagesContainer = null;
    LinearLayout photosHolder;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (HomeNavigationInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_detailed_history,container,false);
        // The shared ImageLoader is initialized before any views are built.
        initImageLoader();
        // The fragment needs an arguments bundle holding the record; the fields below are filled
        // from it directly.
        final HealthHistory healthHistory = (HealthHistory) getArguments().getSerializable("healthObject");
        photosHolder = (LinearLayout) view.findViewById(R.id.detailed_history_selected_photos_container);
        comment = (TextView) view.findViewById(R.id.fragment_detailed_history_new_history_comment);
        title = (TextView) view.findViewById(R.id.fragment_detailed_history_title);
        name = (TextView) view.findViewById(R.id.fragment_detailed_history_add_new_history_name);
        date = (TextView) view.findViewById(R.id.fragment_detailed_history_add_new_history_date);
        doctor = (TextView) view.findViewById(R.id.fragment_detailed_history_add_new_history_name_of_doctor);
        clinic = (TextView) view.findViewById(R.id.fragment_detailed_history_add_new_history_clinic);
        action = (TextView) view.findViewById(R.id.fragment_detailed_history_add_new_history_name_of_action);
        edit =  (ImageButton)view.findViewById(R.id.detailed_health_edit_image);

        title.setTypeface(CustomFontHelper.getCustomFont("header", getActivity()));
        name.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        date.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        doctor.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        clinic.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        action.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        comment.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        title.setText(healthHistory.getStatusOfMember());
        name.setText(healthHistory.getTitle());
        date.setText(healthHistory.getDate());
        doctor.setText(healthHistory.getDoctorName());
        clinic.setText(healthHistory.getClinic());
        action.setText(healthHistory.getNameOfProcedure());
        comment.setText(healthHistory.getComment());

        if (healthHistory!=null) {
            imagesContainer = healthHistory.getImagesContainer();
            // A record with no image list adds no rows, leaving the photo container empty.
            if (imagesContainer != null) {
                for (int i = 0; i < imagesContainer.size(); i++) {
                    View layout = inflater.inflate(R.layout.health_history_image, null);
                    ImageView imgView = (ImageView) layout.findViewById(R.id.health_history_image_view);
                    ImageView removeImage = (ImageView) layout.findViewById(R.id.health_history_remove_image);
                    // The row layout is shared with the edit form, so its remove icon is hidden
                    // here; INVISIBLE keeps the same spacing as in the form.
                    removeImage.setVisibility(View.INVISIBLE);
                    final HhImages image = imagesContainer.get(i);
                    // The small thumbnail is loaded straight from its file path into the view.
                    imgView.setImageURI(Uri.parse(new File(image.getThumbnailSmall()).toString()));
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping opens ZoomImagePopup on the full-size original path rather
                            // than the thumbnail.
                            ZoomImagePopup dialog = new ZoomImagePopup(image.getOriginal());
                            dialog.show(getFragmentManager(), "NoticeDialogFragment");
                        }
                    });
                    photosHolder.addView(layout);

                }
            }
        }


        if (healthHistory != null) {
            // The edit handler is wired only when a record is present, since it passes that record
            // on to the form.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal of the current screen is requested first, then the form is opened
                    // with the same record for editing.
                    mListener.removeBackstackCallBack();
                    mListener.openAddNewHistoryFragment(healthHistory);
                }
            });
        }


        return view;
    }
    /**
     * Initializes the shared ImageLoader singleton with a default configuration only once per
     * fragment instance, guarded by isInited.
     */
    public void initImageLoader() {
        if (!isInited) {
            this.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            isInited = true;
        }
    }
}
