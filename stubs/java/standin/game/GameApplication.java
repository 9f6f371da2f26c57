/*
 * Stand-in for the game's Application (the game SDK core's part of it): hands attach, create and terminate to the
 * core, DALREMEX, which calls the application listeners and the push plug-in's onApplicationCreated.
 */
package standin.game;

import android.app.Application;
import android.content.Context;

import com.beltador.gamelib.DALREMEX;

public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DALREMEX.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DALREMEX.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        DALREMEX.getInstance().onApplicationTerminate();
        super.onTerminate();
    }
}
