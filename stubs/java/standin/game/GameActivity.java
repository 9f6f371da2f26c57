/*
 * Stand-in for the game's activity (the Unity player's part): starts the game SDK core, DALREMEX, with itself as the
 * current activity; the game's routes then go to DALREMEX.route.
 */
package standin.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.beltador.gamelib.DALREMEX;

public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        DALREMEX.getInstance().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DALREMEX.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DALREMEX.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
