/*
 * Stand-in for the old support library's android.support.v4.app.FragmentActivity. Nothing in the project makes one;
 * Glide 3.7.0 (a real jar) names it in Glide.with and checks activities against it, so it must be there to compile
 * and load.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
