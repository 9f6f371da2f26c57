/*
 * Widens or narrows the touch area of child views by installing touch delegates on a shared
 * ancestor. extend computes each child's inset hit rect after layout and adds a TouchDelegate for
 * it to a MultiTouchDelegate kept on the ancestor. MultiTouchDelegate then offers each event to
 * its delegates in insertion order.
 */
package com.beltador.pcsdktp.compat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public class ClickRegion {

    // Adds a touch delegate per child, using its hit rect inset by dx/dy, once the ancestor is laid out.
    public static void extend(final int dx, final int dy, final View ancestor, final View... children) {
        // Posting defers the work until after the pending layout, so getHitRect returns measured
        // bounds rather than an empty rect.
        ancestor.post(new Runnable() {
            public void run() {
                // Reuses the MultiTouchDelegate already on the ancestor, so repeated calls add
                // delegates to it instead of replacing earlier ones.
                MultiTouchDelegate multiTouchDelegate = MultiTouchDelegate.getInstance(ancestor);

                for (View child : children) {
                    if (child != null) {
                        Rect outRect = new Rect();
                        child.getHitRect(outRect);
                        // Negative values enlarge the area: dx = -10 and dy = -10 turn a 100x40
                        // hit rect into 120x60.
                        outRect.inset(dx, dy);
                        multiTouchDelegate.add(new TouchDelegate(outRect, child));
                    }
                }

                ancestor.setTouchDelegate(multiTouchDelegate);
            }
        });
    }

    public static class MultiTouchDelegate extends TouchDelegate {
        ArrayList<TouchDelegate> delegates = new ArrayList<TouchDelegate>();

        public MultiTouchDelegate(final View ancestor) {
            // The base class gets null bounds; event handling below only consults the added
            // delegates.
            super(null, ancestor);
        }

        /**
         * A plain TouchDelegate already on the ancestor is kept as the first entry so it still
         * works. A newly created instance only takes effect once extend installs it with
         * setTouchDelegate.
         */
        public static MultiTouchDelegate getInstance(final View ancestor) {
            TouchDelegate touchDelegate = ancestor.getTouchDelegate();

            if (touchDelegate instanceof MultiTouchDelegate) {
                return (MultiTouchDelegate) touchDelegate;
            }

            MultiTouchDelegate multiTouchDelegate = new MultiTouchDelegate(ancestor);
            if (touchDelegate != null) {
                multiTouchDelegate.add(touchDelegate);
            }
            return multiTouchDelegate;
        }

        public void add(TouchDelegate delegate) {
            delegates.add(delegate);
        }

        /**
         * The first delegate that consumes the event wins and later delegates do not see it, so
         * earlier additions take precedence where areas overlap.
         */
        public boolean onTouchEvent(MotionEvent event) {
            for (TouchDelegate delegate : delegates) {
                if (delegate.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }

        public boolean onTouchExplorationHoverEvent(MotionEvent event) {
            for (TouchDelegate delegate : delegates) {
                if (delegate.onTouchExplorationHoverEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
