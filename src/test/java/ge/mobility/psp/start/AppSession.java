package ge.mobility.psp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.provider.UserProvider;
import ge.mobility.psp.server.ShopServer;

/**
 * Drives the app the way its host would: starts an activity under Robolectric, follows the
 * activities it starts, lets the main looper and the running AsyncTasks finish, and acts on the
 * screen (click, type, drawer and menu items, back). Used by the start command and the tests.
 */
public class AppSession {

    /**
     * The controllers of the open activities, the launcher first and the current one last.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Index into the shown toasts up to which screen() has reported, so each toast is printed
     * once.
     */
    private int toastsSeen;
    /**
     * The dialog screen() reported last, so a dialog is printed only when it first shows.
     */
    private Dialog dialogSeen;

    /**
     * One server per process, shared by every session and test class.
     */
    private static ShopServer server;
    /**
     * Counts the AsyncTask commands handed over and not yet finished. It is static, because the
     * executor installed in the constructor outlives any one session.
     */
    private static final AtomicInteger tasksInFlight = new AtomicInteger();

    /**
     * Starts the stand-in shop server on a free port, once, and points PspService at it; its data
     * then lives as long as the process.
     */
    public static synchronized ShopServer startServer() throws Exception {
        // Only the first call starts the server. Port 0 lets it take a free port, and start
        // returns the port it got.
        if (server == null) {
            server = new ShopServer();
            System.setProperty("psp.baseUrl", "http://127.0.0.1:" + server.start(0) + "/");
        }
        return server;
    }

    /** The seed user logged in from the launcher, with "remember me" ticked or not. */
    public static AppSession logInSeedUser(boolean rememberMe) {
        // Clears any logged-in user, so the launcher shows the login path.
        UserProvider.getInstance().setUser(null);
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        app.click("content_intro_authorisation");
        app.type("login_editText_username", "user@example.com");
        app.type("login_editText_password", "123456");
        if (rememberMe) {
            // The box is ticked by tapping its label.
            app.click("login_remember_me_text");
        }
        app.click("login_button_enter");
        return app;
    }

    public AppSession(Class<? extends Activity> launcher, Intent intent) {
        // Counts every AsyncTask until it is done: the pool counts a task as active only a moment
        // after its thread has taken it, so settle could miss it. Robolectric hands each start
        // (execute() and executeOnExecutor) to this executor; execute() keeps its serial executor
        // and executeOnExecutor gets the thread pool.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(command -> {
            // Counted before the command is queued, so settle never sees zero between the handover
            // and the start.
            tasksInFlight.incrementAndGet();
            boolean serial = false;
            // Looks for an AsyncTask.execute frame on the calling thread. A method name ending in
            // "$execute" counts as well as plain "execute".
            for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                serial |= frame.getClassName().equals("android.os.AsyncTask")
                        && (frame.getMethodName().equals("execute") || frame.getMethodName().endsWith("$execute"));
            }
            (serial ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR).execute(() -> {
                try {
                    command.run();
                } finally {
                    tasksInFlight.decrementAndGet();
                }
            });
        });
        // A spinner tells its listener of a new selection once, after its layout, as on Android;
        // Robolectric's own spinner would also tell it at once, from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        stack.add(Robolectric.buildActivity(launcher, intent).setup());
        // Lets the launcher's first loads finish, and follows any activity it starts, before the
        // constructor returns.
        settle();
    }

    public Activity current() {
        // The top of the stack. followActivities never drops the last entry, so this always has an
        // activity.
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper and waits for the AsyncTasks' threads until nothing is left to do, then
     * starts the activities asked for and drops the finished ones.
     */
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // After 20 s settle returns even if work remains, and the caller goes on with whatever the
        // screen shows.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            // Runs the main looper first, so callbacks posted by finished tasks run before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            // Done only when no counted task, pool thread, queued task or looper message is left.
            // followActivities runs only then, because of the &&, and a started or dropped
            // activity forces another pass.
            if (tasksInFlight.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle() && !followActivities()) {
                return;
            }
            try {
                // A short pause lets background threads get on between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        Intent next;
        // Takes every activity started since the last pass, in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> target = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // A cleared task loses the activities under the new one.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // Finishes every activity under the new one. The loop below then drops them,
                    // since they are finishing.
                    for (ActivityController<? extends Activity> activity : stack) {
                        activity.get().finish();
                    }
                }
                stack.add(Robolectric.buildActivity(target, next).setup());
                changed = true;
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("(the app asked for another app: " + next + ")");
            }
        }
        // Walks from the top down, so removing index i leaves the lower indices in place. It stops
        // at one entry, even a finishing one.
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Takes the activity through pause, stop and destroy, in lifecycle order.
                stack.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        // True makes settle take another pass.
        return changed;
    }

    /**
     * The showing dialog, or null.
     */
    public Dialog dialog() {
        // Only the latest dialog is considered. A dismissed one counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        // A showing dialog's window is searched in place of the activity's.
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /**
     * The visible view whose id has this name or whose text is this text, dialog first.
     */
    public View find(String idOrText) {
        View view = find(root(), idOrText);
        // Falls back to the activity behind the dialog.
        if (view == null && dialog() != null) {
            view = find(current().getWindow().getDecorView(), idOrText);
        }
        // The drawer's header, which a person reaches by opening the drawer.
        NavigationView navigation = view == null ? navigation() : null;
        // The first header view is searched only when nothing else matched. Without a drawer or
        // header, the result is null.
        return navigation != null && navigation.getHeaderCount() > 0 ? find(navigation.getHeaderView(0), idOrText) : view;
    }

    private View find(View view, String idOrText) {
        // A hidden view and everything inside it never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the view's id name or its trimmed text. The first match depth-first wins, so a
        // parent beats its children.
        if (idOrText.equals(idName(view))
                || (view instanceof TextView && idOrText.equals(((TextView) view).getText().toString().trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view; a row of a list without its own listener is clicked as the list's item.
     */
    public void click(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new IllegalArgumentException("nothing on the screen is called " + idOrText);
        }
        // A link in a text (a ClickableSpan) is tapped as a person taps it.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
        android.text.style.ClickableSpan[] links = shown instanceof android.text.Spanned
                ? ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.ClickableSpan.class) : null;
        // A link is tapped only when the view has no listener of its own, and only the first link.
        if (!view.hasOnClickListeners() && links != null && links.length > 0) {
            links[0].onClick(view);
            settle();
            return;
        }
        View clicked = view;
        // Climbs to the nearest ancestor with a listener, but stops below an AdapterView, so a
        // list row stays a row.
        while (!clicked.hasOnClickListeners() && clicked.getParent() instanceof View
                && !(clicked.getParent() instanceof AdapterView)) {
            clicked = (View) clicked.getParent();
        }
        ViewParent parent = clicked.getParent();
        // A row without a listener is clicked as the list's item, at its adapter position.
        if (!clicked.hasOnClickListeners() && parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
        } else if (!view.performClick()) {
            clicked.performClick();
        }
        settle();
    }

    public void type(String idOrText, String text) {
        View view = find(idOrText);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field is called " + idOrText);
        }
        // A person taps the field first, so it has the focus (Robolectric's activity keeps its own).
        view.requestFocus();
        // The activity's focus is set only when the field is in the activity's window, not in a
        // dialog's.
        if (view.getRootView() == current().getWindow().getDecorView()) {
            shadowOf(current()).setCurrentFocus(view);
        }
        ((EditText) view).setText(text);
        // Lets the work started by the new text finish.
        settle();
    }

    /**
     * Chooses the item with this text in a drop-down list (a Spinner).
     */
    public void choose(String idOrText, String item) {
        View view = find(idOrText);
        if (!(view instanceof AdapterView)) {
            throw new IllegalArgumentException("no list is called " + idOrText);
        }
        AdapterView<?> list = (AdapterView<?>) view;
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared through String.valueOf, so each item matches by its toString.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.setSelection(i);
                // With the real spinner selection, the listener hears of the choice after layout,
                // which settle runs.
                settle();
                return;
            }
        }
        throw new IllegalArgumentException(idOrText + " has no item " + item);
    }

    /**
     * Picks a drawer item, else an options menu item, by its id name or title.
     */
    public void pick(String idOrTitle) {
        NavigationView navigation = navigation();
        MenuItem item = navigation == null ? null : findItem(navigation.getMenu(), idOrTitle);
        // A drawer item goes through the activity's listener. If the activity does not implement
        // it, the options menu is searched instead.
        if (item != null && current() instanceof NavigationView.OnNavigationItemSelectedListener) {
            ((NavigationView.OnNavigationItemSelectedListener) current()).onNavigationItemSelected(item);
        } else {
            Menu menu = shadowOf(current()).getOptionsMenu();
            item = menu == null ? null : findItem(menu, idOrTitle);
            if (item == null) {
                throw new IllegalArgumentException("no drawer or menu item is called " + idOrTitle);
            }
            // The options item is clicked by its id.
            shadowOf(current()).clickMenuItem(item.getItemId());
        }
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        // Back closes a showing dialog first, as on a device.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    private MenuItem findItem(Menu menu, String idOrTitle) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items never match. A visible one matches by title or by id name.
            if (item.isVisible() && (idOrTitle.equals(String.valueOf(item.getTitle()))
                    || idOrTitle.equals(resourceName(item.getItemId())))) {
                return item;
            }
        }
        return null;
    }

    public NavigationView navigation() {
        // The first NavigationView in the activity's window, or null.
        return find(current().getWindow().getDecorView(), NavigationView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What a person sees: the screen's texts with their view ids, the drawer's items, the
     * showing dialog and the toasts shown since the last look.
     */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName());
        CharSequence title = current().getTitle();
        out.append(title != null ? " (" + title + ")\n" : "\n");
        describe(current().getWindow().getDecorView(), out, "  ");
        Menu options = shadowOf(current()).getOptionsMenu();
        if (options != null) {
            describeMenu("menu", options, out);
        }
        NavigationView navigation = navigation();
        if (navigation != null) {
            out.append("-- drawer header\n");
            describe(navigation.getHeaderView(0), out, "  ");
            describeMenu("drawer", navigation.getMenu(), out);
        }
        Dialog dialog = dialog();
        // A dialog is printed only the first time screen() sees it.
        if (dialog != null && dialog != dialogSeen) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        dialogSeen = dialog;
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Advances toastsSeen through the shown toasts, so each toast is printed once.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View view = toasts.get(toastsSeen).getView();
            TextView message = view == null ? null : (TextView) view.findViewById(android.R.id.message);
            // A text toast has no view here; its shadow keeps the text.
            out.append("-- toast: ").append(message != null ? message.getText()
                    : org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A closed drawer shows only its first child, the content.
        if (view instanceof DrawerLayout && !((DrawerLayout) view).isDrawerOpen(GravityCompat.START)) {
            describe(((DrawerLayout) view).getChildAt(0), out, indent);
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            // An empty field shows its hint in parentheses.
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            // Fields are listed even when empty, so they can be found to type into. Other empty
            // texts are left out.
            if (!shown.isEmpty() || view instanceof EditText) {
                out.append(indent).append(view instanceof EditText ? "field " : view.isClickable() ? "button " : "")
                        .append(idName(view) != null ? "[" + idName(view) + "] " : "")
                        .append(shown.replace('\n', ' ')).append('\n');
            }
        } else if (view.hasOnClickListeners() && idName(view) != null) {
            out.append(indent).append("button [").append(idName(view)).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }

    private void describeMenu(String name, Menu menu, StringBuilder out) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.append(" [").append(resourceName(item.getItemId())).append("] ").append(item.getTitle()).append(';');
            }
        }
        if (items.length() > 0) {
            out.append("-- ").append(name).append(':').append(items).append('\n');
        }
    }

    private static String idName(View view) {
        return view.getId() == View.NO_ID ? null : resourceName(view.getId());
    }

    private static String resourceName(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
