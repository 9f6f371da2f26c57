/*
 * Stand-in for Aliyun number auth's protocol page AuthWebVeiwActivity (the SDK's own spelling): opened from a
 * protocol link of the login page, it shows the protocol's URL under a nav bar with the protocol's name and a
 * back button (the app drawable named by AuthUIConfig.setWebNavReturnImgPath, else a plain "<").
 */
package com.mobile.auth.gatewayauth.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Takes every setting from the launching intent's extras, with a white bar and black text when the
 * colours are absent, and builds its layout in code: a 48dp bar over a WebView that takes all
 * remaining height.
 */
public class AuthWebVeiwActivity extends Activity {
    public static final String EXTRA_NAME = "standin_protocol_name";
    public static final String EXTRA_URL = "standin_protocol_url";
    public static final String EXTRA_NAV_COLOR = "standin_nav_color";
    public static final String EXTRA_NAV_TEXT_COLOR = "standin_nav_text_color";
    public static final String EXTRA_RETURN_IMG = "standin_return_img";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int navHeight = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout nav = new LinearLayout(this);
        nav.setGravity(Gravity.CENTER_VERTICAL);
        nav.setBackgroundColor(getIntent().getIntExtra(EXTRA_NAV_COLOR, Color.WHITE));
        int textColor = getIntent().getIntExtra(EXTRA_NAV_TEXT_COLOR, Color.BLACK);
        String returnImg = getIntent().getStringExtra(EXTRA_RETURN_IMG);
        // getIdentifier gives 0 for a name with no drawable, which falls back to the "<" text.
        int returnId = returnImg == null ? 0 : getResources().getIdentifier(returnImg, "drawable", getPackageName());
        View back;
        if (returnId != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(returnId);
            back = image;
        } else {
            TextView text = new TextView(this);
            text.setText("<");
            text.setTextColor(textColor);
            text.setGravity(Gravity.CENTER);
            back = text;
        }
        back.setOnClickListener(v -> finish());
        nav.addView(back, new LinearLayout.LayoutParams(navHeight, navHeight));
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_NAME));
        title.setTextColor(textColor);
        title.setTextSize(17);
        nav.addView(title);

        WebView web = new WebView(this);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(nav, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navHeight));
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
