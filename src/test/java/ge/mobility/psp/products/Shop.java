package ge.mobility.psp.products;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ge.mobility.psp.activity.NewHomeActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.start.AppSession;

/**
 * Ways into the product screens shared by the tests of this package.
 */
final class Shop {

    private Shop() {
    }

    /** The home screen as a guest opens it. */
    static AppSession asGuest() {
        // Clears the logged-in user first, because the user held by UserProvider outlives earlier
        // sessions in the process.
        UserProvider.getInstance().setUser(null);
        return new AppSession(NewHomeActivity.class, new Intent());
    }

    /** The seed user logged in from the launcher, on the home screen. */
    static AppSession asSeedUser() {
        // Logs in without "remember me".
        AppSession app = AppSession.logInSeedUser(false);
        assertTrue(app.current() instanceof NewHomeActivity);
        return app;
    }

    /** Opens the search in the toolbar and types the keyword. */
    static void search(AppSession app, String toolbarItem, String keyword) {
        app.click(toolbarItem);
        app.click("search_button");
        app.type("search_src_text", keyword);
    }

    /**
     * Opens a product's action menu (favourites, pharmacies, share) as a person does: taps its
     * button and waits for the buttons to unfold.
     */
    static void openActions(AppSession app) {
        ViewGroup menu = (ViewGroup) app.find("menu_yellow");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // The menu's own toggle is the FloatingActionButton child without an id. The action
            // buttons have ids and are left alone.
            if (child instanceof FloatingActionButton && child.getId() == View.NO_ID) {
                child.performClick();
            }
        }
        // settle only runs what is due now. Moving the clock a second lets the delayed steps of
        // the unfolding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.settle();
    }

    static String text(AppSession app, String id) {
        // Trimmed, so spaces around a layout's text do not break the comparison.
        return ((TextView) app.find(id)).getText().toString().trim();
    }

    /** Taps the row of this list that shows the text (the same text may show elsewhere too). */
    static void tapRow(AppSession app, String listId, String text) {
        ListView list = (ListView) app.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                // getChildAt counts only the rows on screen, so the adapter position adds the
                // first visible position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                app.settle();
                return;
            }
        }
        // Fails the test when no row on screen shows the text.
        throw new AssertionError(listId + " has no row " + text);
    }

    /**
     * Searches the view and its descendants depth-first for a text view whose trimmed text equals
     * the text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the views with this id in the rows of the list, top to bottom. */
    static List<String> rows(AppSession app, String listId, String cellId) {
        ViewGroup list = (ViewGroup) app.find(listId);
        List<String> texts = new ArrayList<>();
        // Reads only the rows on screen, not the whole adapter. A long list gives just its visible
        // part.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(
                    list.getResources().getIdentifier(cellId, "id", list.getContext().getPackageName()));
            // Rows without the cell, or with it hidden, add nothing. Texts are not trimmed here.
            if (cell instanceof TextView && cell.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) cell).getText().toString());
            }
        }
        return texts;
    }
}
