/*
 * Sends login UI configs through the core's router and checks each answer's ret, what the SDK
 * keeps and how the login page uses it. Image paths point to PNG files the tests write into a
 * temporary folder, plain or nine-patch. Each test first sets up the game activity. Answers are
 * counted in the core's callback list, so every check reads the entries added after a known size.
 */
package com.beltador.pcsdktp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.pcsdktp.paperlogin.dialog.PhoneLoginDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import standin.game.GameActivity;

/** The login UI config route: BeltadorInitializer parses the game's config and passes the result on, or -4. */
@RunWith(RobolectricTestRunner.class)
public class LoginUiConfigRouteTest {
    private static final String ROUTE = "papersdk://api/account/login/ui/config";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() {
        // Setting up the activity starts the SDK, so the routes below get answers.
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Sends the config and waits for its one answer. */
    private JSONObject send(String config) throws InterruptedException {
        // The list already holds answers from earlier calls, so the size now marks where this
        // call's answer lands.
        int before = DALREMEX.getInstance().getCallbacks().size();
        DALREMEX.getInstance().route(ROUTE, config);
        // Fails if the answer has not arrived within 10000 ms.
        assertTrue("no answer", DALREMEX.getInstance().awaitCallbacks(before, 10000));
        Thread.sleep(200); // no second answer comes
        List<DALREMEX.Callback> all = DALREMEX.getInstance().getCallbacks();
        // Exactly one new entry, at index before, and it belongs to this route.
        assertEquals("one answer", before + 1, all.size());
        assertEquals(ROUTE, all.get(before).route);
        return JSONObject.parseObject(all.get(before).json);
    }

    /** A PNG of blue pixels; a nine-patch one has a transparent border with a black mark on top and left. */
    private File png(String name, boolean ninePatch) throws Exception {
        BufferedImage image = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                boolean border = x == 0 || y == 0 || x == 5 || y == 5;
                // With ninePatch false every pixel is blue. With ninePatch true the interior 4x4
                // stays blue, and border pixels with x or y equal to 2 are opaque black: (2,0),
                // (0,2), (2,5) and (5,2). Every other border pixel is 0, fully transparent.
                image.setRGB(x, y, ninePatch && border ? (x == 2 || y == 2) ? 0xFF000000 : 0 : 0xFF3366CC);
            }
        }
        File f = new File(dir.getRoot(), name);
        ImageIO.write(image, "png", f);
        return f;
    }

    @Test
    public void configIsKeptAndItsResultPassedOn() throws Exception {
        // The exit icon and large logo are plain PNGs, and the dialog background is a nine-patch
        // file named with .9.png.
        JSONObject answer = send("{\"buttonColor\":\"#FF8800\",\"exitIcon\":\"" + png("exit.png", false).getPath()
                + "\",\"largeLogoIcon\":\"" + png("logo.png", false).getPath() + "\",\"dialogBackground\":\"" + png("bg.9.png", true).getPath() + "\"}");
        assertEquals(answer.toString(), 0, answer.getIntValue("ret"));
        // A good config answers 0, and its color is then read back from the SDK's UI config.
        assertEquals("#FF8800", BeltadorSDK.getUiConfig().getButtonColor());

        // Login with empty params shows the phone login page, and idling the main looper runs the
        // UI work it posted.
        DALREMEX.getInstance().route("papersdk://api/account/login", "");
        ShadowLooper.idleMainLooper();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof PhoneLoginDialog);
        // Both image views hold drawables, so the configured icons reached the page.
        assertNotNull(((ImageView) page.findViewById(R.id.logo_large_iv)).getDrawable());
        assertNotNull(((ImageView) page.findViewById(R.id.close_iv)).getDrawable());
        page.dismiss(); // a showing login page holds off the next login
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void badValuesAnswerMinus4AndTheRouteReArms() throws Exception {
        // A four-digit hex color answers -4, and the message names the field.
        JSONObject answer = send("{\"buttonColor\":\"#FF88\"}");
        assertEquals(answer.toString(), -4, answer.getIntValue("ret"));
        assertTrue(answer.getString("msg").contains("buttonColor"));
        // A path to a file that does not exist answers -4.
        answer = send("{\"exitIcon\":\"" + new File(dir.getRoot(), "none.png") + "\"}");
        assertEquals(answer.toString(), -4, answer.getIntValue("ret"));
        // A plain PNG as dialogBackground answers -4, where the nine-patch one above passed.
        answer = send("{\"dialogBackground\":\"" + png("plain.png", false).getPath() + "\"}");
        assertEquals(answer.toString(), -4, answer.getIntValue("ret"));
        // protocolMap given as an empty array answers -4.
        answer = send("{\"protocolMap\":[]}");
        assertEquals(answer.toString(), -4, answer.getIntValue("ret"));
        // After four rejections a named color still answers 0, so the route keeps answering after
        // failures.
        answer = send("{\"buttonColor\":\"red\"}");
        assertEquals(answer.toString(), 0, answer.getIntValue("ret"));
    }

    /** The game sends a good and a bad config in a row, a number of times: each gets its own answer. */
    @Test
    public void configsSentInARowGetAnAnswerEach() throws Exception {
        int first = DALREMEX.getInstance().getCallbacks().size();
        // Each of the 20 rounds sends a good and then a bad config without waiting in between.
        for (int round = 0; round < 20; round++) {
            int before = DALREMEX.getInstance().getCallbacks().size();
            DALREMEX.getInstance().route(ROUTE, "{\"buttonColor\":\"#FF8800\"}");
            DALREMEX.getInstance().route(ROUTE, "{\"buttonColor\":\"#FF88\"}");
            // Waits until both of this round's answers are in the list.
            assertTrue("an answer is missing", DALREMEX.getInstance().awaitCallbacks(before + 1, 10000));
            List<DALREMEX.Callback> all = DALREMEX.getInstance().getCallbacks();
            // Answers keep the sending order: the good config's 0 at index before, the bad one's
            // -4 after it.
            assertEquals(all.toString(), 0, JSONObject.parseObject(all.get(before).json).getIntValue("ret"));
            assertEquals(all.toString(), -4, JSONObject.parseObject(all.get(before + 1).json).getIntValue("ret"));
        }
        Thread.sleep(200); // no further answer comes
        // 20 rounds with two configs each give 40 answers, with nothing extra.
        assertEquals(first + 40, DALREMEX.getInstance().getCallbacks().size());
    }
}
