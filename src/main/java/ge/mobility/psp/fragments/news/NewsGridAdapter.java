/*
 * Builds grid cells for news items from a list shared with the caller. Positions 0 and 1 use a
 * larger first-row layout with the title and image, and every later position uses a cell with
 * date, title, intro text and an image. Each image is loaded through the shared ImageLoader, and
 * the cell's progress bar is removed once loading ends, whatever the outcome. When the last
 * position is bound, the adapter calls loadMore on the fragment given to the constructor, passing
 * the current count as the offset. The loader singleton is initialised from the constructor,
 * before any cell is built.
 */
package ge.mobility.psp.fragments.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

import java.util.List;

public class NewsGridAdapter extends BaseAdapter {

    /**
     * Caller's list, kept by reference, so getCount reflects entries the caller appends.
     */
    private List<News> data;
    /**
     * Point at the views of the last cell built and are replaced on each getView call.
     */
    TextView title, date, intro;
    ImageView image;
    /**
     * The fragment passed to the constructor, reached through the callback interface.
     */
    loadDataInterface loadDataInterface;
    private Context mContext;
    private Boolean isInited = false;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * fragment must implement loadDataInterface or the cast throws ClassCastException here; c is
     * used at once to initialise the image loader.
     */
    public NewsGridAdapter(Context c, List<News> newsItems, Fragment fragment) {

        this.loadDataInterface = (loadDataInterface) fragment;
        this.mContext = c;
        this.data = newsItems;

        initImageLoader();

    }


    public int getCount() {
        return data.size();
    }

    /**
     * Cells are bound straight from data by position; this returns null for every position and
     * getItemId returns 0.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A fresh cell is inflated on every call and convertView is ignored, so each listener's
     * progress bar belongs to the cell this call returns.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageLoadingListener listener = new AnimateFirstDisplayListener();
        News item = data.get(position);
        LayoutInflater vi = LayoutInflater.from(mContext);
        View v = null;

        // Fires on every bind of the last position, including re-binds while scrolling, with the
        // current count as the offset; the fragment ignores the calls while a page is loading.
        if (position == getCount() - 1) {
            loadDataInterface.loadMore(getCount());
        }

        if (item != null) {
            // Position alone picks the layout, so position 1 still gets the first-row layout and
            // position 2 the regular cell.
            switch (position) {
                case 0:
                case 1:
                    v = vi.inflate(R.layout.fragment_news_first_row, null);
                    image = (ImageView) v.findViewById(R.id.header_main_news_image);
                    title = (TextView) v.findViewById(R.id.news_header_item_title);
                    date = (TextView) v.findViewById(R.id.news_header_item_date);

                    title.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
                    date.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
                    // The first-row layout gets only title text; its date view is given the font
                    // but keeps its inflated text.
                    title.setText(Html.fromHtml(item.getTitle()));

                    final ProgressBar progress = (ProgressBar) v.findViewById(R.id.news_first_row_progress);
                    // Uses HomeActivity's options for 0, while regular cells use those for 500.
                    imageLoader.displayImage(item.getimage(), image, HomeActivity.getImageDisplayerOptions(0),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // GONE rather than INVISIBLE lets the layout reclaim the bar's
                                    // space once loading has ended.
                                    progress.setVisibility(ProgressBar.GONE);

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    progress.setVisibility(ProgressBar.GONE);

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    progress.setVisibility(ProgressBar.GONE);

                                }


                            });

                    break;
                default:
                    v = vi.inflate(R.layout.fragment_news_cell, null);
                    image = (ImageView) v.findViewById(R.id.news_cell_round_image);
                    title = (TextView) v.findViewById(R.id.news_item_title);
                    date = (TextView) v.findViewById(R.id.news_item_date);
                    intro = (TextView) v.findViewById(R.id.news_item_intro);

                    title.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
                    date.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));
                    intro.setTypeface(CustomFontHelper.getCustomFont("lowercase", mContext));

                    date.setText(Html.fromHtml(item.getDate()));
                    title.setText(Html.fromHtml(item.getTitle()));
                    // Intro text from getIntroText is rendered as HTML, like the title and date.
                    intro.setText(Html.fromHtml(item.getIntroText()));
                    final ProgressBar imageLoadingProgress = (ProgressBar) v.findViewById(R.id.news_cell_image_progress);

                    imageLoader.displayImage(item.getimage(), image, HomeActivity.getImageDisplayerOptions(500),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    imageLoadingProgress.setVisibility(ProgressBar.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    imageLoadingProgress.setVisibility(ProgressBar.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    imageLoadingProgress.setVisibility(ProgressBar.GONE);
                                }


                            });

                    break;
            }
        }

        return v;
    }

    /**
     * Implemented by the host fragment; offset is the number of items the adapter holds when its
     * last cell is bound.
     */
    public interface loadDataInterface {
        public void loadMore(int offset);
    }

    /**
     * Calls init on the shared ImageLoader once per adapter instance; because isInited is per
     * instance, each new adapter calls init again on the same singleton.
     */
    public void initImageLoader() {
        if (isInited) {
            return;
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        isInited = true;
    }


}
