/*
 * Runs the app as an interactive console session. main starts the shop server and runs session as
 * a single JUnit request, so the Robolectric runner builds the Android environment around it. It
 * then prints any failure traces, stops the server and exits with 0 if the session passed,
 * otherwise 1. session opens the app at IntroActivity and reads one command per line from standard
 * input until quit or end of input.
 */
package ge.mobility.psp.start;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ge.mobility.psp.activity.IntroActivity;
import ge.mobility.psp.server.ShopServer;

/**
 * The start command (README): runs the app from its launcher under Robolectric against the
 * stand-in shop server, prints each screen and takes typed taps from standard input. It is not a
 * test: surefire does not pick it, and main runs its one session.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopStart {

    private static final String HELP = "commands: click <id or text> | type <id> <text> | choose <list id> <item> | pick <drawer or menu item> | back | quit";

    public static void main(String[] args) throws Exception {
        // Set before the JUnit run below, so the Robolectric runner created there sees it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ShopServer server = AppSession.startServer();
        Result result = new JUnitCore().run(Request.method(ShopStart.class, "session"));
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        AppSession app = new AppSession(IntroActivity.class, new Intent());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println(HELP);
        System.out.print(app.screen());
        String line;
        while ((line = in.readLine()) != null) {
            // The limit of 3 keeps any text with spaces whole in the last word: "type search ab
            // cd" gives [type, search, "ab cd"].
            String[] words = line.trim().split("\\s+", 3);
            // Everything after the command word, so click and pick take multi-word text: "click
            // Add to cart" gives "Add to cart".
            String rest = line.trim().contains(" ") ? line.trim().substring(words[0].length()).trim() : "";
            try {
                switch (words[0]) {
                    // A blank line trims and splits to [""], so it lands here and skips the
                    // reprint.
                    case "":
                        continue;
                    case "quit":
                        return;
                    case "click":
                        app.click(rest);
                        break;
                    case "type":
                        // A bare "type" has no words[1]; the ArrayIndexOutOfBoundsException is a
                        // RuntimeException, so it is printed below and the session continues.
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "choose":
                        app.choose(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "pick":
                        app.pick(rest);
                        break;
                    case "back":
                        app.back();
                        break;
                    default:
                        System.out.println(HELP);
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
            // Reached only after a handled command, whether it succeeded or failed; unknown
            // commands and blank lines continue past it.
            System.out.print(app.screen());
        }
    }
}
