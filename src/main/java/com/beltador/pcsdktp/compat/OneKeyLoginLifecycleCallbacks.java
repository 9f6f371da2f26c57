/*
 * Watches activity lifecycles to adjust the one-key login screens of the auth SDK. When one of
 * three exact auth activity classes is created, a one-shot layout listener links the login
 * button's activated state to the protocol checkbox and reports checkbox clicks. While such an
 * activity is resumed it is marked in DeDup.LOGIN. The mark is cleared when its window detaches or
 * the activity is destroyed.
 */
package com.beltador.pcsdktp.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;

import com.mobile.auth.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity;
import com.beltador.compat.wrapper.WindowCallbackWrapper;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.pcsdktp.compat.dedup.DeDup;
import com.beltador.pcsdktp.paperlogin.LoginReport;

public class OneKeyLoginLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isAuthActivity(activity)) {
            HookOnGlobalLayoutListener.hook(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isAuthActivity(activity)) {
            // PaperRouterInterceptor checks DeDup.LOGIN.isBusy() to drop new login routes while
            // this mark is held.
            DeDup.LOGIN.remark(activity);
            final Window window = activity.getWindow();

            // Wraps the current window callback so other callbacks still reach the original; on
            // detach the mark is cleared before the wrapped callback runs.
            window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
                @Override
                public void onDetachedFromWindow() {
                    DeDup.LOGIN.unRemark(activity);
                    super.onDetachedFromWindow();
                }
            });
        }
    }

    /**
     * Compares classes with ==, so subclasses of these auth activities are not matched.
     */
    private static boolean isAuthActivity(final Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        return clazz == LoginAuthActivity.class
                || clazz == AuthWebVeiwActivity.class
                || clazz == com.cmic.sso.sdk.view.LoginAuthActivity.class;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed activity, not only auth ones, as a second path that clears the
        // mark alongside the detach hook.
        DeDup.LOGIN.unRemark(activity);
    }

    private static class HookOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View content;

        static void hook(final Activity activity) {
            // Listens on the content frame so the callback fires after the SDK's views have been
            // laid out.
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(new HookOnGlobalLayoutListener(content));
        }

        public HookOnGlobalLayoutListener(View content) {
            this.content = content;
        }

        public final <T extends View> T findViewById(int id) {
            return content.findViewById(id);
        }

        // Runs once after the first layout: ties the login button state to the protocol checkbox and reports its clicks.
        @Override
        public void onGlobalLayout() {
            // Any exception is swallowed, so a layout without the expected views leaves the screen
            // as the SDK built it. Removing the listener first keeps this to a single run even
            // when a later step throws.
            try {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only the config value "1" makes the login button's activated state follow the
                // checkbox; any other value leaves the button as it is.
                String confirmType = ResUtils.getStringConfig(DALREMEX.getInstance().getApplication(), "ONE_KEY_LOGIN_CONFIRM_TYPE");
                ViewGroup login = findViewById(R.id.authsdk_login_view);
                ViewGroup group = findViewById(R.id.authsdk_protocol_view);

                View checkBoxContainer = findViewById(R.id.authsdk_checkbox_view);
                // The checkbox must be the first child of the checkbox container; otherwise no
                // listener is attached.
                if (checkBoxContainer instanceof ViewGroup) {
                    View checkBox = ((ViewGroup) checkBoxContainer).getChildAt(0);
                    if (checkBox instanceof CheckBox) {
                        // Syncs the initial state once so the button matches a checkbox that was
                        // already checked before any click.
                        if (TextUtils.equals("1", confirmType)) {
                            login.setActivated(((CheckBox) checkBox).isChecked());
                        }

                        ((CheckBox) checkBox).setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if (TextUtils.equals("1", confirmType)) {
                                login.setActivated(isChecked);
                            }

                            // The report value is "argee" when the box becomes checked and
                            // "rejectProt" when it becomes unchecked.
                            String eventResult = isChecked ? "argee" : "rejectProt";
                            LoginReport.event("automatic", "automatic_argeeProt_click", LoginReport.ActionType.CLICK, 0L, eventResult, "");
                        });
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
}
