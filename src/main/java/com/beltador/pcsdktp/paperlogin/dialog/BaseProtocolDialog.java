/*
 * Adds the protocol line to a login dialog. onCreate first runs BaseDialog's config, then sets
 * protocol_tv to prefix, clickable protocol names and suffix, and makes protocol_iv flip mIsAgree.
 * Each tap calls agreeReport before the flip, then redraws the box with setProtocolIcon and lets
 * the subclass update its button through setButtonBg. buildProtocolText takes the SDK's protocol
 * list and, depending on SDK version, replaces it from the config's protocol map or only updates
 * its URLs.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.SdkVersion;
import com.beltador.pcsdktp.compat.ProtocolInfo;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.UiConfig;
import com.beltador.pcsdktp.compat.UiUtil;
import com.beltador.pcsdktp.onekey.Protocol;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

import java.util.List;

/**
 * A login dialog with the protocol line: a box (view protocol_iv, absent from some layouts) the user
 * ticks to agree, and the text (view protocol_tv) prefix + protocol links + suffix. Links open the
 * protocol's page.
 */
public abstract class BaseProtocolDialog extends BaseDialog {
    /**
     * Starts false, so the box shows unticked until the first tap.
     */
    protected boolean mIsAgree;

    public BaseProtocolDialog(Context context) {
        super(context);
    }

    /**
     * {prefix, suffix} around the protocol links.
     */
    protected abstract String[] getProtocolPrefixSuffix();

    /**
     * Subclasses restyle their button from mIsAgree; called after each flip.
     */
    abstract void setButtonBg();

    /**
     * Subclasses report the tap; mIsAgree still holds the state before the tap.
     */
    abstract void agreeReport();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs setConfig first, so the layout and config icons are in place before the protocol
        // views are set.
        super.onCreate(savedInstanceState);
        TextView protocolTV = findViewById(ResourceHelper.getId(mContext, "protocol_tv"));
        if (protocolTV != null) {
            protocolTV.setText(buildProtocolText());
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        View box = findViewById(ResourceHelper.getId(mContext, "protocol_iv"));
        if (box != null) {
            box.setOnClickListener(v -> {
                // Reported before the flip, so the report sees the state the tap changes.
                agreeReport();
                mIsAgree = !mIsAgree;
                setProtocolIcon();
                setButtonBg();
            });
        }
        // Draws the initial unticked box, since no tap has happened yet.
        setProtocolIcon();
    }

    void setProtocolIcon() {
        ImageView box = findViewById(ResourceHelper.getId(mContext, "protocol_iv"));
        if (box == null) {
            return;
        }
        // An icon path from the config is used when present; otherwise the built-in select or
        // unselect image.
        String icon = mConfigEntity == null ? null : mIsAgree ? mConfigEntity.getAgreeIcon() : mConfigEntity.getDisagreeIcon();
        if (!TextUtils.isEmpty(icon)) {
            box.setImageDrawable(Drawable.createFromPath(icon));
        } else {
            box.setImageResource(mIsAgree ? R.mipmap.protocol_select : R.mipmap.protocol_unselect);
        }
    }

    /**
     * The protocols of BeltadorSDK, overridden as on the one-key page: by the config's protocol map
     * from 1.9.4, else by its URLs, position by position, from 1.7.7.
     */
    private CharSequence buildProtocolText() {
        List<Protocol> protocols = BeltadorSDK.getProtocols();
        if (mConfigEntity != null) {
            // The map replaces the whole list, names and URLs.
            if (SdkVersion.ge("1.9.4") && mConfigEntity.getProtocolMap() != null) {
                protocols.clear();
                for (ProtocolInfo info : mConfigEntity.getProtocolMap()) {
                    protocols.add(new Protocol(info.getName(), info.getUrl()));
                }
            } else if (SdkVersion.ge("1.7.7") && mConfigEntity.getProtocols() != null) {
                String[] urls = mConfigEntity.getProtocols();
                // Only URLs change, matched by position; with 2 URLs and 3 protocols the third
                // keeps its URL, and URLs beyond the list are ignored.
                for (int i = 0; i < urls.length && i < protocols.size(); i++) {
                    protocols.get(i).setUrl(urls[i]);
                }
            }
        }
        UiConfig uiConfig = BeltadorSDK.getUiConfig();
        // The link colour comes from BeltadorSDK's UiConfig, not from mConfigEntity.
        int linkColor = UiUtil.parseColor(uiConfig.getProtocolColor(), Color.parseColor("#333333"));
        String[] prefixSuffix = getProtocolPrefixSuffix();
        SpannableStringBuilder text = new SpannableStringBuilder(prefixSuffix[0]);
        // Names A, B, C give prefix + "A、B和C" + suffix; "和" joins only the last name, and an empty
        // list gives prefix + suffix.
        for (int i = 0; i < protocols.size(); i++) {
            if (i > 0) {
                text.append(i == protocols.size() - 1 ? "和" : "、");
            }
            // Captured per iteration so each span opens its own protocol's URL.
            final Protocol protocol = protocols.get(i);
            int start = text.length();
            text.append(protocol.getName());
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebviewActivity.go(mContext, protocol.getUrl());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(linkColor);
                    // Links are drawn in linkColor and underlined, overriding the default link
                    // style.
                    ds.setUnderlineText(true);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append(prefixSuffix[1]);
        return text;
    }
}
