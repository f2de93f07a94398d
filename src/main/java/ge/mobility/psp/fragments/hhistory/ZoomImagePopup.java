/*
 * Shows one image from a file path in a dialog, with pinch-zoom and pan from PhotoViewAttacher and
 * a button that closes it. The path travels in the fragment arguments under "image_uri" and is
 * read back in onCreateDialog.
 */
package ge.mobility.psp.fragments.hhistory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ge.mobility.psp.R;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomImagePopup extends DialogFragment {

    /**
     * Read from the arguments each time the dialog is built.
     */
    private String imageUri;

    PhotoViewAttacher mAttacher;

    /**
     * Used by the system to recreate the dialog; the path then comes back with the arguments.
     */
    public ZoomImagePopup() {
    }

    /**
     * The path is kept in the arguments bundle, so it is restored if the system recreates the
     * dialog.
     */
    public ZoomImagePopup(String imageUri) {
        Bundle args = new Bundle();
        args.putString("image_uri", imageUri);
        setArguments(args);
    }

    /**
     * Relies on the arguments set by the one-argument constructor; the view is inflated without a
     * parent because AlertDialog hosts it.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        imageUri = getArguments().getString("image_uri");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_add_new_history_zoom_image, null);
        builder.setView(view);

        ImageView img = (ImageView) view.findViewById(R.id.zoom_image_of_health);
        Button close = (Button) view.findViewById(R.id.close_popup);
        // The path string passed through File is parsed as a Uri and loaded directly into the
        // image view.
        img.setImageURI(Uri.parse(new File(imageUri).toString()));
        final AlertDialog alertDialog = builder.create();
        // Attached after the image is set, so zoom and pan act on the loaded image.
        mAttacher = new PhotoViewAttacher(img);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the AlertDialog built in this method, which closes the popup.
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }
}
