package standin.game;

import com.beltador.gamelib.DALREMEX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The start creates every plug-in the app's config names, or reports it absent; none fails to start. */
    @Test
    public void startCreatesOrReportsAbsentEveryPlugin() {
        Robolectric.buildActivity(GameActivity.class).setup();

        List<String> report = DALREMEX.getInstance().getPluginReport();
        assertEquals(report.toString(), 6, report.size());
        for (String line : report) {
            assertTrue(line, line.endsWith(" loaded") || line.endsWith(" absent (not in the build)"));
        }
    }
}
