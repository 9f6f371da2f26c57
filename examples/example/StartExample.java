/*
 * Drives the game SDK end to end in a Robolectric test: it starts StubServer, writes a device
 * Android id, launches GameActivity, prints the plug-in report, then sends each configured route
 * through the DALREMEX host. After startup and after every route, settle() is the shared wait
 * step. It pumps the main looper, launches activities the code started and waits on host callbacks
 * until three seconds pass with nothing new. It then prints any new toast and the texts of the top
 * window, found by topWindowTexts and collect walking the view tree. lastToast is the only state
 * kept between settle calls.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.PcActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.game.GameActivity;
import standin.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, under Robolectric: starts the server stand-in, launches the game's activity (which starts the game SDK
 * core), sends the routes of the setting "routes" ("route params|route params|..."; default: the login UI config,
 * then login) and prints the texts of the window on top; the core prints each result the game gets ("route -> json").
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Entries are split on '|', and each entry splits at its first space into route and JSON
     * params; the second entry has no space, so it is sent with empty params.
     */
    private static final String DEFAULT_ROUTES =
            "papersdk://api/account/login/ui/config {\"buttonColor\":\"#FF8800\"}|papersdk://api/account/login";

    /**
     * The one host instance used for plug-in reports, routing and callback counts throughout the
     * test.
     */
    private final DALREMEX host = DALREMEX.getInstance();
    /**
     * Text of the toast printed last; null until one is printed, so the first toast always prints.
     */
    private String lastToast;

    @Test
    public void start() throws Exception {
        // Sends Android log output to stdout so SDK logging appears between the printed results.
        ShadowLog.stream = System.out;
        System.out.println("server stand-in: " + StubServer.start());
        // the device's Android id, which the risk module's DOID request sends (Robolectric's device has none)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5f3e2a9c7b1d4e60");
        // setup() drives the activity through create, start and resume, which is where the SDK
        // core starts before any route is sent.
        Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("plug-ins:");
        for (String line : host.getPluginReport()) {
            System.out.println("  " + line);
        }
        // Lets startup work, activities and callbacks finish before the first route.
        settle();
        // An unset or blank property falls back to DEFAULT_ROUTES.
        String routes = System.getProperty("routes", "").trim();
        for (String entry : (routes.isEmpty() ? DEFAULT_ROUTES : routes).split("\\|")) {
            entry = entry.trim();
            // Example: "route {\"a\":1}" gives space 5, route "route" and params "{\"a\":1}"; an
            // entry without a space gives params "".
            int space = entry.indexOf(' ');
            String route = space < 0 ? entry : entry.substring(0, space);
            String params = space < 0 ? "" : entry.substring(space + 1).trim();
            System.out.println("game sends: " + route + (params.isEmpty() ? "" : " " + params));
            host.route(route, params);
            // Settling after each route keeps its callbacks and started activities from mixing
            // into the next route's output.
            settle();
        }
    }

    /** Runs the main looper and launches started activities until the game gets nothing more for a while, then prints. */
    private void settle() throws InterruptedException {
        // quietSince restarts on any work, so the loop ends only after 3000 ms with no looper
        // tasks, no started activity and no new callback.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            // Each started intent is taken from the queue once; intents without a component are
            // dropped without launching.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                launch(started);
                quietSince = System.currentTimeMillis();
            }
            // Passing the current callback count and 100 makes each pass wait briefly; a true
            // answer counts as activity and restarts the quiet period.
            if (host.awaitCallbacks(host.getCallbacks().size(), 100)) {
                quietSince = System.currentTimeMillis();
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The same text shown twice in a row is printed only once.
        if (toast != null && !toast.toString().equals(lastToast)) {
            lastToast = toast.toString();
            System.out.println("toast: " + lastToast);
        }
        System.out.println("window on top: " + topWindowTexts());
    }

    private void launch(Intent intent) {
        try {
            // The class is loaded from this test's class path; a name not found there is printed
            // and skipped.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(type, intent).setup();
            System.out.println("activity started: " + type.getName());
        } catch (ClassNotFoundException e) {
            System.out.println("activity not here: " + intent.getComponent().getClassName());
        }
    }

    /**
     * A showing dialog wins over the top activity; with neither, the result is "none []".
     */
    private static String topWindowTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = null;
        String name;
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            name = dialog.getClass().getSimpleName();
        } else {
            Activity top = PcActivityManager.getTopActivity();
            name = top == null ? "none" : top.getClass().getSimpleName();
            if (top != null) {
                root = top.getWindow().getDecorView();
            }
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return name + " " + texts;
    }

    /**
     * Depth-first walk that skips any view not VISIBLE together with its whole subtree; a TextView
     * adds its text, else its hint in parentheses, else nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
