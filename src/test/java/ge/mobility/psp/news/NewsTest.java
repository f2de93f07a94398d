/*
 * Checks the news screens against the test server's ShopData: the list opened from the drawer
 * while signed out, and a news item opened by a tap or by a NEWS_ID extra in the intent that
 * starts NewHomeActivity. It also checks the share chooser and the list's paging through its
 * load-more footer. The server data is kept in a field so twelveNews can add rows before the list
 * is opened.
 */
package ge.mobility.psp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.server.ShopData;
import ge.mobility.psp.start.AppSession;

/**
 * Each test builds its own session; only the server's data is shared through the field.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private ShopData data;

    /**
     * Keeps the server's data for twelveNews and clears the provider's user, so openNews starts
     * signed out.
     */
    @Before
    public void server() throws Exception {
        data = AppSession.startServer().getData();
        UserProvider.getInstance().setUser(null);
    }

    /**
     * Takes the intro's unauthorised entry, then the drawer's news item.
     */
    private AppSession openNews() {
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_unauthorised_login");
        app.pick("nav_news");
        return app;
    }

    /**
     * Compares trimmed text, so whitespace around it is ignored; a missing view throws here rather
     * than returning null.
     */
    private static String text(AppSession app, String id) {
        return ((TextView) app.find(id)).getText().toString().trim();
    }

    @Test
    public void aTappedNewsOpensWithItsDateAndText() {
        AppSession app = openNews();
        // The first item's title is shown in the list before any tap.
        assertEquals("Free delivery over 50 GEL", text(app, "news_item_title"));

        app.click("Flu season discounts");

        assertEquals("Flu season discounts", text(app, "detailed_news_first_row_title"));
        assertEquals("2024-02-01", text(app, "detailed_news_first_row_date"));
        assertEquals("Up to 20% off cold and flu medicines during February.", text(app, "detailed_news_first_row_content"));
    }

    @Test
    public void aNotificationsNewsIdOpensThatNewsOverTheHome() {
        // The news id is a string extra; NewHomeActivity opens that news directly, with no dialog
        // and no other-news section.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class);
        notification.putExtra("NEWS_ID", "3");
        AppSession app = new AppSession(NewHomeActivity.class, notification);

        assertNull(app.dialog());
        assertEquals("Double bonus points", text(app, "detailed_news_first_row_title"));
        assertEquals("All purchases earn double bonus points this month.", text(app, "detailed_news_first_row_content"));
        assertNull(app.find("detailed_news_other_news"));

        // Back leaves the news and shows the home screen beneath it.
        app.back();
        assertNull(app.find("detailed_news_first_row_title"));
        assertNotNull(app.find("fragment_home_layout_apotheca"));
    }

    @Test
    public void aNewsOpenedByItsNotificationIsSharedWithItsLink() {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class);
        notification.putExtra("NEWS_ID", "4");
        AppSession app = new AppSession(NewHomeActivity.class, notification);

        app.find("fragment_news_detailed_share_icon").performClick();

        // The chooser carries the title as EXTRA_TITLE and wraps a share intent whose text is the
        // news link.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Free delivery over 50 GEL", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/news/4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNotificationsNewsThatIsGoneSharesNothing() {
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class);
        // An id with no news behind it: tapping share starts no activity.
        notification.putExtra("NEWS_ID", "999");
        AppSession app = new AppSession(NewHomeActivity.class, notification);

        app.find("fragment_news_detailed_share_icon").performClick();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** At least twelve news on the server: more than one page. */
    private List<JSONObject> twelveNews() throws Exception {
        // Adds rows to the server's news table until it holds 12, with ids from nextId, while
        // holding the data object's lock; with 10 shown at first, this leaves at least two for a
        // second page.
        List<JSONObject> news = data.table("news");
        synchronized (data) {
            while (news.size() < 12) {
                int id = data.nextId("news", 1);
                news.add(new JSONObject().put("id", id).put("date", "2000-01-" + (10 + id)).put("title", "Old news " + id)
                        .put("description", "").put("content", "<p>Old</p>").put("image", "").put("link", ""));
            }
        }
        return news;
    }

    /** The load-more button in the list's footer row, as the list's adapter draws it now. */
    private static View loadMoreButton(ListView list) {
        // The last adapter position is the footer, drawn fresh so its button reflects the list's
        // current state; callers subtract one from the count to exclude it.
        ListAdapter rows = list.getAdapter();
        return rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.fragment_news_load_more_button);
    }

    @Test
    public void aDoubleTapOnTheButtonLoadsTheNextPageOnce() throws Exception {
        List<JSONObject> news = twelveNews();
        AppSession app = openNews();
        ListView list = (ListView) app.find("news_list");
        View loadMore = loadMoreButton(list);

        loadMore.performClick();
        loadMore.performClick();
        // Both taps land before anything settles; the count matching the table shows the page was
        // added once, not twice.
        app.settle();

        assertEquals(news.size(), list.getAdapter().getCount() - 1);
    }

    @Test
    public void moreThanTenNewsComeInPagesAndTheButtonGoesAfterTheLast() throws Exception {
        List<JSONObject> news = twelveNews();
        AppSession app = openNews();
        ListView list = (ListView) app.find("news_list");
        View loadMore = loadMoreButton(list);
        // The first page holds 10 news with the button showing.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        loadMore.performClick();
        app.settle();

        assertEquals(news.size(), list.getAdapter().getCount() - 1);
        // After the last page the footer is drawn again, and its button is gone.
        assertEquals(View.GONE, loadMoreButton(list).getVisibility());
    }
}
