/*
 * Shows a form that either edits an existing health-history record, passed as "history" in the
 * arguments, or creates a new one titled from "status_name". onCreateView fills the fields, builds
 * a thumbnail row for each stored image, and wires the save, remove, date and photo buttons.
 * Photos come through ImageChooserManager: a button click starts a capture or a pick,
 * onActivityResult hands the result back to the manager, and onImageChosen adds a thumbnail row
 * plus an HhImages entry. The rows in selectedPhotos and the entries in imagesContainer are added
 * and removed together at the same index, and that list is what save hands to the database helper.
 */
package ge.mobility.psp.fragments.hhistory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.callback.HomeNavigationCallbacks;
import ge.mobility.psp.database.DataBaseHelper;
import ge.mobility.psp.entities.HealthHistory;
import ge.mobility.psp.entities.HhImages;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddNewHistoryFragment extends BaseFragment implements ImageChooserListener {

    EditText name;
    EditText doctor;
    EditText date;
    EditText clinic;
    EditText action;
    EditText comment;
    TextView title;
    String statusName;
    Button save;
    Button remove;
    LayoutInflater inflater;
    ImageButton takePhoto;
    ImageButton choosePhoto;
    LinearLayout selectedPhotos;
    /**
     * True only when a record came in the arguments; it makes save call update with that record's
     * id instead of insert, and it is set once in onCreateView.
     */
    boolean isEditable;
    private HomeNavigationCallbacks mListener;
    private ImageChooserManager imageChooserManager;
    /**
     * Request type of the most recent chooser started; it is saved and restored with filePath so
     * reinitializeImageChooser can rebuild a manager of the same kind after recreation.
     */
    private int chooserType;
    /**
     * Path returned by choose(), later passed to reinitialize so a rebuilt manager can still
     * process the pending result.
     */
    private String filePath;
    /**
     * Per-instance flag so initImageLoader calls init only on its first use by this fragment.
     */
    private Boolean isInited = false;
    /**
     * Images to save with the record, index-aligned with the child rows of selectedPhotos; the
     * remove handlers rely on that alignment to drop the right entry.
     */
    ArrayList<HhImages> imagesContainer = new ArrayList<>();
    ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<HhImages> imagesFromBundle = null;

    public AddNewHistoryFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // HomeNavigationCallbacks; save and remove use mListener to leave this screen.
        mListener = (HomeNavigationCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A chooser started before the system recreated this fragment needs its type and path
        // back when the result arrives.
        if (savedInstanceState != null) {
            chooserType = savedInstanceState.getInt("chooser_type");
            filePath = savedInstanceState.getString("media_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("movida", "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_add_new_history,container,false);
        this.inflater=inflater;
        final Bitmap b = getArguments().getParcelable("image");
        remove = (Button) view.findViewById(R.id.fragment_add_new_history_remove_button);
        selectedPhotos = (LinearLayout) view.findViewById(R.id.fragment_add_new_history_selected_photos_container);
        comment = (EditText) view.findViewById(R.id.fragment_add_new_history_comment);
        title = (TextView) view.findViewById(R.id.fragment_add_new_history_title);
        name = (EditText) view.findViewById(R.id.fragment_add_new_history_name);
        date = (EditText) view.findViewById(R.id.fragment_add_new_history_date);
        clinic = (EditText) view.findViewById(R.id.fragment_add_new_history_clinic);
        doctor = (EditText) view.findViewById(R.id.fragment_add_new_history_name_of_doctor);
        action = (EditText) view.findViewById(R.id.fragment_add_new_history_name_of_action);
        save = (Button) view.findViewById(R.id.fragment_add_new_history_save_button);
        takePhoto = (ImageButton) view.findViewById(R.id.fragment_add_new_history_take_picture);
        choosePhoto = (ImageButton) view.findViewById(R.id.fragment_add_new_history_select_picture);


        title.setTypeface(CustomFontHelper.getCustomFont("header", getActivity()));
        comment.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        name.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        date.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        clinic.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        doctor.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        action.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));
        save.setTypeface(CustomFontHelper.getCustomFont("lowercase", getActivity()));

        // The fragment needs an arguments bundle; it is dereferenced here and above without a null
        // check.
        Bundle args = getArguments();
        statusName = args.getString("status_name");
        final HealthHistory healthHistory = (HealthHistory) args.getSerializable("history");

        if (healthHistory!=null) {
            // In edit mode the title comes from the record's own status, and it is this title text
            // that save later stores as the status.
            title.setText(healthHistory.getStatusOfMember());
            isEditable = true;
            name.setText(healthHistory.getTitle());
            date.setText(healthHistory.getDate());
            clinic.setText(healthHistory.getClinic());
            doctor.setText(healthHistory.getDoctorName());
            action.setText(healthHistory.getNameOfProcedure());
            comment.setText(healthHistory.getComment());
            save.setText(R.string.save_changes);
            imagesFromBundle = healthHistory.getImagesContainer();

            // Each stored image gets a thumbnail row and is copied into imagesContainer, so images
            // the user leaves alone are passed back unchanged on save.
            for (int i = 0; i < imagesFromBundle.size(); i++) {
                final View layout = inflater.inflate(R.layout.health_history_image, null);
                ImageView imgView = (ImageView) layout.findViewById(R.id.health_history_image_view);
                ImageView removeImage = (ImageView) layout.findViewById(R.id.health_history_remove_image);
                final HhImages image = imagesFromBundle.get(i);
                imgView.setImageURI(Uri.parse(new File(image.getThumbnailSmall()).toString()));
                imagesContainer.add(image);
                selectedPhotos.addView(layout);
                // The remove icon and its row both carry the original path as tag; a click finds
                // the row with the matching tag and uses that row's index for both the view and
                // imagesContainer. For example, with rows tagged A, B, C, removing B removes index
                // 1 from both, leaving A, C aligned.
                removeImage.setTag(image.getOriginal());
                layout.setTag(image.getOriginal());
                removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        for (int i = 0; i < selectedPhotos.getChildCount(); i++) {
                            RelativeLayout parentCont = (RelativeLayout) selectedPhotos.getChildAt(i);
                            String childTag = (String) parentCont.getTag();
                            if (tag.equals(childTag)) {
                                selectedPhotos.removeViewAt(i);
                                imagesContainer.remove(i);
                            }
                        }
                    }

                });
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a thumbnail opens ZoomImagePopup on the full-size original path
                        // rather than the thumbnail.
                        ZoomImagePopup dialog = new ZoomImagePopup(image.getOriginal());
                        dialog.show(getFragmentManager(), "NoticeDialogFragment");
                    }
                });

            }

              // The delete button is shown only in edit mode, since only then is there a record id
              // to delete.
              remove.setVisibility(View.VISIBLE);
              remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete runs right away with no confirmation: it removes the record by
                        // id, closes the helper, then leaves the screen.
                        DataBaseHelper myDataBaseHelper = new DataBaseHelper(getActivity());
                        myDataBaseHelper.openDataBase();
                        myDataBaseHelper.removeHealthHistory(healthHistory.get_id());
                        myDataBaseHelper.close();
                        mListener.removeBackstackCallBack();
                    }
                });
        } else  {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            remove.setVisibility(View.INVISIBLE);
            title.setText(statusName);
            isEditable = false;
            save.setText(R.string.add_history);
        }

        // Save validates the form, then updates or inserts, closes the database and pops this
        // screen. A failed update or insert shows an error and keeps the screen.
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only name, date, clinic and action are required; doctor and comment may be
                // empty.
                if (name.getText().toString().length() == 0 || date.getText().toString().length() == 0
                    || clinic.getText().toString().length() == 0 || action.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), R.string.pleace_fill_all_the_fileds, Toast.LENGTH_SHORT).show();
                } else {
                    DataBaseHelper myDataBaseHelper = new DataBaseHelper(getActivity());
                    myDataBaseHelper.openDataBase();
                    if (isEditable) {
                        try {
                            // The user id is parsed with Integer.valueOf, so a non-numeric id
                            // throws NumberFormatException and lands in the catch below instead of
                            // being saved.
                            myDataBaseHelper.updateHealthHistory(healthHistory.get_id(),name.getText().toString(), date.getText().toString(),
                                    doctor.getText().toString(), clinic.getText().toString(), action.getText().toString(),
                                    Integer.valueOf(UserProvider.getInstance().getUser().getId()), title.getText().toString(),
                                    comment.getText().toString(), imagesContainer);
                            Toast.makeText(getActivity(), "წარმატებით შეინახა", Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // Each failure path closes the helper itself before returning, because
                            // returning skips the shared close after the branches.
                            myDataBaseHelper.close();
                            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            myDataBaseHelper.close();
                            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        try {
                            myDataBaseHelper.insertHealthHistory(name.getText().toString(), date.getText().toString(),
                                    doctor.getText().toString(), clinic.getText().toString(), action.getText().toString(),
                                    Integer.valueOf(UserProvider.getInstance().getUser().getId()), title.getText().toString(),
                                    comment.getText().toString(), imagesContainer);
                            Toast.makeText(getActivity(), R.string.warmatebit_chaemata, Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            myDataBaseHelper.close();
                            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            myDataBaseHelper.close();
                            Toast.makeText(getActivity(), "შეცდომა", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Reached only when update or insert succeeded, so the screen is popped only
                    // after a successful save.
                    myDataBaseHelper.close();

                    mListener.removeBackstackCallBack();
                }

            }
        });

        takePhoto.setOnClickListener(takePhotoClickListener);
        choosePhoto.setOnClickListener(choosePhotoClickListener);



        // One Calendar shared by the picker listener and the click handler, so the picker reopens
        // on the last chosen day; it starts at the current date.
        final Calendar myCalendar = Calendar.getInstance();

        // This local is also named date and hides the EditText field inside this method, which is
        // why the listener and the click wiring reach the field through
        // AddNewHistoryFragment.this.date and this.date.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // monthOfYear is zero-based and is stored as is in Calendar.MONTH, which uses the
                // same base; the pattern then prints a two-digit day, two-digit month and
                // four-digit year separated by dots, with Locale.US fixing the digits.
                String myFormat = "dd.MM.yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                AddNewHistoryFragment.this.date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        this.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        return view;
    }

    /**
     * Each click builds a fresh capture manager and keeps the path choose() returns so it survives
     * recreation; chooserType is set first so that state saved in the meantime holds the right
     * type. Exceptions are only printed, so a failed start shows the user nothing.
     */
    View.OnClickListener takePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
            imageChooserManager = new ImageChooserManager(AddNewHistoryFragment.this,
                    chooserType, "PSP", true);
            imageChooserManager.setImageChooserListener(AddNewHistoryFragment.this);
            try {
                filePath = imageChooserManager.choose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same flow as the capture listener but for picking an existing picture; the constant passed
     * to the manager is the same value just stored in chooserType.
     */
    View.OnClickListener choosePhotoClickListener = new View.OnClickListener() {
        @Override
            public void onClick(View v) {
            chooserType = ChooserType.REQUEST_PICK_PICTURE;
            imageChooserManager = new ImageChooserManager(AddNewHistoryFragment.this,
                    ChooserType.REQUEST_PICK_PICTURE, "PSP", true);
            imageChooserManager.setImageChooserListener(AddNewHistoryFragment.this);
            try {
                filePath = imageChooserManager.choose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE
            || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // After the system recreates the fragment the manager field is null, so it is rebuilt
            // from the restored chooserType and filePath before the result is submitted.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            // The manager processes the returned data and reports back through this fragment's
            // ImageChooserListener methods, onImageChosen for a single image.
            imageChooserManager.submit(requestCode, data);
        }
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        // The view changes below are posted to the UI thread because the chooser callback is not
        // assumed to arrive on it.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    initImageLoader();
                    final View layout = inflater.inflate(R.layout.health_history_image, null);
                    ImageView imgView = (ImageView) layout.findViewById(R.id.health_history_image_view);
                    ImageView removeImage = (ImageView) layout.findViewById(R.id.health_history_remove_image);
                    removeImage.setTag(image.getFilePathOriginal());
                    layout.setTag(image.getFilePathOriginal());
                    removeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            for (int i=0; i<selectedPhotos.getChildCount(); i++) {
                                RelativeLayout parentCont = (RelativeLayout) selectedPhotos.getChildAt(i);
                                String childTag = (String) parentCont.getTag();
                                if (tag.equals(childTag)) {
                                    selectedPhotos.removeViewAt(i);
                                    imagesContainer.remove(i);
                                }
                            }
                        }
                    });
                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZoomImagePopup dialog = new ZoomImagePopup(image.getFilePathOriginal());
                            dialog.show(getFragmentManager(), "NoticeDialogFragment");
                        }
                    });

                    // New rows show the larger thumbnail, while rows rebuilt from a stored record
                    // show the small one.
                    imgView.setImageURI(Uri.parse(new File(image.getFileThumbnail()).toString()));
                    selectedPhotos.addView(layout);
                    Log.i("movida - original", image.getFilePathOriginal());
                    Log.i("movida - thumbnail", image.getFileThumbnail());
                    Log.i("movida - thumbnailSmall", image.getFileThumbnailSmall());
                    // The view is added before the matching HhImages entry, one of each, so
                    // selectedPhotos and imagesContainer stay index-aligned for the remove
                    // handler.
                    HhImages img = new HhImages();
                    img.setOriginal(image.getFilePathOriginal());
                    img.setThumbnailBig(image.getFileThumbnail());
                    img.setThumbnailSmall(image.getFileThumbnailSmall());
                    imagesContainer.add(img);
                }
            }
        });
    }

    /**
     * Chooser errors are dropped, so a failed pick or capture simply adds no row.
     */
    @Override
    public void onError(String reason) {

    }

    /**
     * Multi-image results are ignored; both managers here are built for single images and report
     * through onImageChosen.
     */
    @Override
    public void onImagesChosen(ChosenImages images) {

    }

    /**
     * Rebuilds the manager with the saved type, re-registers this fragment as listener, and
     * restores the saved path so submit can process a result started before recreation.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this,
                chooserType, "PSP", true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    /**
     * Initializes the shared ImageLoader singleton with a default configuration the first time
     * this fragment instance needs it.
     */
    public void initImageLoader() {
        if (!isInited) {
            this.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            isInited = true;
        }
    }
}
