/*
 * Builds list rows for news items, each showing the title and date rendered from HTML in the
 * lowercase custom font and an image loaded asynchronously. Each row has a progress bar that is
 * hidden once the image load ends in any way. The row count and contents come from the list handed
 * to the constructor, not from ArrayAdapter's own storage, which the two-argument super call
 * leaves empty. NewsFragment rebuilds this adapter over its growing item list after every page it
 * loads, so the caller's list is the only data source.
 */
package ge.mobility.psp.fragments.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends ArrayAdapter<List<News>> {

    /**
     * Caller's list, kept by reference; getCount and getView read it directly.
     */
    List<News> data;
    /**
     * Point at the views of the most recently built row and are overwritten on each getView call.
     */
    TextView title, date;
    ImageView image;
    private DisplayImageOptions mOptions;
    Context context;
    Bitmap[] listImages;


    private Boolean isInited = false;

    /**
     * Calls init on the shared ImageLoader singleton once per adapter, using the constructor's
     * context; getView calls this first so the loader is ready before any displayImage.
     */
    public void initImageLoader() {
        if (isInited) {
            return;
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        isInited = true;
    }

    /**
     * resource goes only to ArrayAdapter; rows are always inflated from fragment_news_cell.
     */
    public NewsAdapter(Context context, int resource, List<News> newsItems, DisplayImageOptions mOptions) {
        super(context, resource);
        this.data = newsItems;
        this.mOptions = mOptions;
        this.context = context;


    }


    /**
     * Replaces ArrayAdapter's count, which would stay 0 here, so the list shows one row per entry
     * in data.
     */
    public int getCount() {
        return data.size();
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
    List<Bitmap> images = new ArrayList<>();

    /**
     * A new row is inflated on every call and convertView is not reused, so the progress bar
     * captured by the listener always belongs to the row being returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        initImageLoader();
        ImageLoadingListener listener = new AnimateFirstDisplayListener();


        News item = data.get(position);
        LayoutInflater vi = LayoutInflater.from(getContext());
        View v = null;
        if (item != null) {
            v = vi.inflate(R.layout.fragment_news_cell, null);
            image = (ImageView) v.findViewById(R.id.news_cell_round_image);


            title = (TextView) v.findViewById(R.id.news_item_title);
            date = (TextView) v.findViewById(R.id.news_item_date);

            title.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
            date.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

            date.setText(Html.fromHtml(item.getDate()));

            Bitmap[] btmArr = new Bitmap[images.size()];
            images.toArray(btmArr);
            listImages = btmArr;
            title.setText(Html.fromHtml(item.getTitle()));
            final ProgressBar imageLoadingProgress = (ProgressBar) v.findViewById(R.id.news_cell_image_progress);

            // Uses HomeActivity's options for 500; the bar is made invisible on cancel, failure
            // and completion, so it disappears however the load ends, while a start only logs.
            imageLoader.displayImage(item.getimage(), image, HomeActivity.getImageDisplayerOptions(500),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.i("imageLoaderLog", "Started");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.i("imageLoaderLog", "Cancelled");
                            imageLoadingProgress.setVisibility(ProgressBar.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.i("imageLoaderLog", "Failed");
                            imageLoadingProgress.setVisibility(ProgressBar.INVISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            Log.i("imageLoaderLog", "Complete");
                            imageLoadingProgress.setVisibility(ProgressBar.INVISIBLE);

                        }

                    });


        }


        return v;
    }

    class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public ImageDownloader(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];

            urldisplay = urldisplay.replaceAll(" ", "%20");
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    private DisplayImageOptions imageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.no_photo)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }
}
