/*
 * Shows one news item in full, with title, date, HTML-rendered content and a header image, plus a
 * share button that sends the item's link as plain text. onCreateView takes the item from the
 * "news" argument. When a non-zero "notificatoin_news_id" argument is present, it instead fetches
 * the item by that id on a background thread while a progress dialog is up. Both paths fill the
 * same header views and set mainNews and ShareLink, which the share listener reads. The fetch path
 * also hides the divider and the other-news list so only the single item remains visible.
 */
package ge.mobility.psp.fragments.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.HomeActivity;
import ge.mobility.psp.entities.News;
import ge.mobility.psp.exceptions.DataException;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.services.PspService;
import ge.mobility.psp.utils.AnimateFirstDisplayListener;
import ge.mobility.psp.utils.CustomFontHelper;

public class DetailedNewsFragment extends BaseFragment {

    /**
     * Item currently shown; it comes from the arguments and is replaced by the fetched item on the
     * notification path.
     */
    private News mainNews;
    private RelativeLayout dividerLayout;
    private ImageView headerImage, share;
    private TextView headerTitle, headerDate, headerContent;

    private TextView listContent, listTitle, listDate;
    private ImageView listImage;
    private ProgressBar listProgress;

    private LinearLayout otherNewsList;
    private View view;
    private ScrollView scroll;

    /**
     * Text sent by the share button; it stays null until setInfo or SetNewsInfoFromNotification
     * runs with an item.
     */
    private String ShareLink;

    /**
     * Shown by GetNewsById and cancelled in its onPostExecute.
     */
    private ProgressDialog dialog;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Guards the shared ImageLoader singleton so this fragment calls init on it at most once.
     */
    private Boolean isInited = false;

    /**
     * Initialises the loader with default settings for the current context; with no context yet it
     * returns early and leaves isInited false, so a later call can still do the init.
     */
    public void initImageLoader() {
        if (getContext() == null || isInited) {
            return;
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        isInited = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news_detailed, container, false);
        scroll = (ScrollView) view.findViewById(R.id.detailed_scroll);
        dividerLayout = (RelativeLayout) view.findViewById(R.id.detailed_news_divider);
        otherNewsList = (LinearLayout) view.findViewById(R.id.detailed_news_other_news);
        headerImage = (ImageView) view.findViewById(R.id.detailed_news_first_row_image);
        headerTitle = (TextView) view.findViewById(R.id.detailed_news_first_row_title);
        headerDate = (TextView) view.findViewById(R.id.detailed_news_first_row_date);
        headerContent = (TextView) view.findViewById(R.id.detailed_news_first_row_content);
        headerTitle.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
        headerDate.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));
        headerContent.setTypeface(CustomFontHelper.getCustomFont("lowercase", getContext()));

        share = (ImageView) view.findViewById(R.id.fragment_news_detailed_share_icon);
        // The share text is ShareLink, set with mainNews by setInfo or
        // SetNewsInfoFromNotification; without a news item, e.g. when the notification's news
        // could not be fetched, a tap shares nothing.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainNews == null) return;

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareLink);
                startActivity(Intent.createChooser(sharingIntent, mainNews.getTitle()));
            }
        });


        // getArguments() must be non-null here; both keys are read from the same bundle.
        mainNews = (News) getArguments().getSerializable("news");

        // Bundle.getInt returns 0 when the key is absent, so 0 means there is no notification id
        // and the passed-in item is shown directly.
        int notificatoinNewsId = getArguments().getInt("notificatoin_news_id");

        if (notificatoinNewsId != 0) {
            GetNewsById(notificatoinNewsId);

        } else {
            setInfo(inflater);
        }


        return view;
    }

    /**
     * Reports whether the Facebook SDK currently holds an access token; a null token counts as
     * logged out.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }


    /**
     * Fills the header from mainNews and does nothing when it is null, leaving the views as
     * inflated; the image uses the options HomeActivity returns for 0, with an
     * AnimateFirstDisplayListener attached.
     */
    private void setInfo(LayoutInflater inflater) {
        if (mainNews != null) {
            headerTitle.setText(mainNews.getTitle());

            headerDate.setText(mainNews.getDate());
            headerContent.setText(Html.fromHtml(mainNews.getContent()));

            ShareLink = mainNews.getLink();

            AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
            imageLoader.displayImage(mainNews.getimage(), headerImage, HomeActivity.getImageDisplayerOptions(0), listener);
        }
    }


    /**
     * Fetches the item with the given id from PspService, passing "ka" as the second argument, on
     * the thread pool rather than the serial AsyncTask executor.
     */
    private void GetNewsById(final int id) {
        dialog =
                ProgressDialog.show(getContext(), "", "დაელოდეთ...", true);
        new AsyncTask<Void, Void, News>() {

            // Written on the worker thread and read in onPostExecute, which runs on the main
            // thread after doInBackground returns.
            DataException exception = null;

            @Override
            protected News doInBackground(Void... params) {

                News news = null;
                try {
                    news = PspService.getInstance().getNewsById(id, "ka");

                } catch (DataException e) {
                    exception = e;
                }
                return news;
            }

            @Override
            protected void onPostExecute(News news) {

                // The dialog is cancelled on success and failure alike; after a DataException
                // nothing else happens, so the header keeps its inflated content.
                dialog.cancel();

                if (exception == null) {
                    SetNewsInfoFromNotification(news);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the fetched item as mainNews so the share button can use it, makes sure the image
     * loader is initialised, and hides the divider and other-news list so only this item shows.
     */
    private void SetNewsInfoFromNotification(News news) {
        mainNews = news;
        initImageLoader();
        dividerLayout.setVisibility(View.GONE);
        otherNewsList.setVisibility(View.GONE);

        headerTitle.setText(news.getTitle());

        headerDate.setText(news.getDate());
        headerContent.setText(Html.fromHtml(news.getContent()));

        AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        imageLoader.displayImage(news.getimage(), headerImage, HomeActivity.getImageDisplayerOptions(0), listener);

        ShareLink = news.getLink();

    }
}
