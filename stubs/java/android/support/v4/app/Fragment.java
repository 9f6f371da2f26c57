/*
 * Stand-in for the old support library's android.support.v4.app.Fragment. Nothing in the project makes one; Glide
 * 3.7.0 (a real jar) names the class in its Glide.with overloads, so it must be there to compile and load.
 */
package android.support.v4.app;

public class Fragment {
}
