/*
 * Builds the top row of the navigation drawer, showing the user's name and surname, an avatar
 * image and a profile label. Taps are sent to the HomeNavigationInterface callbacks: the label
 * opens the cart, and the avatar opens a dialog that leads to taking, choosing or removing a
 * picture. The avatar comes from the static userPhotoBitmap, which every Header shares. A new
 * photo appears only after the row is rebuilt, for example through
 * TwoTextArrayAdapter.reloadProfilePicture. initImageLoader sets up the shared ImageLoader
 * singleton.
 */
package ge.mobility.psp.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.activity.HomeNavigationInterface;
import ge.mobility.psp.utils.CustomFontHelper;

public class Header implements Item {
    private final String mName;
    private final String mSurname;
    private final int resId;
    private Context mContext;
    private HomeNavigationInterface mCallbacks;
    /**
     * This flag belongs to each instance, so it stops repeated init calls only on the same Header
     * object.
     */
    private Boolean isInited = false;


    public Header(String name, String surname, int profileImageId, Context context, HomeNavigationInterface ntCallBacks) {
        mName = name;
        mSurname = surname;
        resId = profileImageId;
        mContext = context;
        mCallbacks = ntCallBacks;
    }

    @Override
    public int getViewType() {
        return TwoTextArrayAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, final int idToSelect) {
        // A new view is inflated on every call and convertView is ignored, so each redraw picks up
        // the current userPhotoBitmap. Tag 0 marks the header; ListItem tags its rows with their
        // drawable id instead.
        final View header = inflater.inflate(R.layout.drawer_header_cell, null);
        header.setTag(0);
        ImageView userAvatar = (ImageView) header.findViewById(R.id.drawer_user_avatar1);
        // When the bitmap is null, the avatar keeps the image set by the layout.
        if (userPhotoBitmap != null) {
            userAvatar.setImageBitmap(userPhotoBitmap);
        }
        TextView myName = (TextView) header.findViewById(R.id.drawer_name1);
        TextView mySurname = (TextView) header.findViewById(R.id.drawer_surname1);
        TextView profile = (TextView) header.findViewById(R.id.header_profile);
        myName.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        mySurname.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        profile.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
        // The profile label is shown only when HomeActivity.USER_ID is set, so guests never see
        // the cart shortcut.
        if (HomeActivity.USER_ID == null) {
            profile.setVisibility(View.GONE);
        } else {
            profile.setVisibility(View.VISIBLE);
        }
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the row was built with null callbacks, taps on the label and the avatar do
                // nothing.
                if (mCallbacks != null) {
                    mCallbacks.openCartFragment();
                }
            }
        });

        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("ავატარი").setItems(R.array.profile_image, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This resets the shared HomeActivity.IMAGE_PROCESS to 0 before
                            // delegating. Indexes 0, 1 and 2 follow the order of
                            // R.array.profile_image and map to take, choose and remove. Any other
                            // index only resets the flag.
                            HomeActivity.IMAGE_PROCESS = 0;
                            switch (which) {
                                case 0:
                                    mCallbacks.takePicture(HomeActivity.PICTURE_AVATAR);
                                    break;
                                case 1:
                                    mCallbacks.chooseImage(HomeActivity.PICTURE_AVATAR);
                                    break;
                                case 2:
                                    mCallbacks.removePicture(HomeActivity.PICTURE_AVATAR);
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
        myName.setText(mName);
        mySurname.setText(mSurname);

        return header;
    }

    /**
     * This is the library's process-wide singleton, fetched when the Header is constructed.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public void initImageLoader() {
        if (!isInited) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            isInited = true;
        }
    }

    /**
     * Assigning this field changes nothing on screen until the adapter redraws and getView runs
     * again.
     */
    public static Bitmap userPhotoBitmap;
}
