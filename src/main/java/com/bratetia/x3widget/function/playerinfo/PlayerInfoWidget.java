/*
 * Fills the player-info widget. It sorts the stored items and writes the title and value of the
 * first four into the four slots; slots with no item get empty strings. It then shows the player
 * name, display uid and stamina text, sets the refresh label, and finally passes the stamina
 * refresh button to doDiyRefreshWidget.
 */
package com.bratetia.x3widget.function.playerinfo;

import android.content.Context;

import com.bratetia.x3widget.PFWidgetBridge;
import com.bratetia.x3widget.PFWidgetType;
import com.bratetia.x3widget.R;
import com.bratetia.x3widget.UITextConst;
import com.bratetia.x3widget.X3Log;
import com.bratetia.x3widget.function.base.BaseWidget;
import com.bratetia.x3widget.function.base.WidgetLocalData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerInfoWidget extends BaseWidget {

    final private PlayerInfoLocalData playerInfoLocalData;
    static String TAG = "PlayerInfoWidget";

    public PlayerInfoWidget(PFWidgetType widgetType, WidgetLocalData widgetLocalData,
                            int appWidgetId, Context context) {
        super(widgetType, widgetLocalData, appWidgetId, context);
        // The cast means this widget must be built with PlayerInfoLocalData; any other subtype
        // throws ClassCastException.
        playerInfoLocalData = (PlayerInfoLocalData) widgetLocalData;
    }

    @Override
    public void updateWidgetUI(boolean activeClick) {

        // Sort must run first: its first call runs Init, which takes the power item out of the
        // slot list and loads the power data. Without it, slot 0 could hold the power row and the
        // stamina text would read from no data.
        playerInfoLocalData.sort();

        String titleContent1 = playerInfoLocalData.getTittleContentByIndex(0);
        setTextViewText(R.id.widget_player_info_title1, titleContent1);

        String valueContent1 = playerInfoLocalData.getValueContentByIndex(0);
        // Values and the stamina text use the three-argument overload with true, while titles,
        // name, uid and refresh text use the two-argument form.
        setTextViewText(R.id.widget_player_info_value1, valueContent1, true);

        String titleContent2 = playerInfoLocalData.getTittleContentByIndex(1);
        setTextViewText(R.id.widget_player_info_title2, titleContent2);

        String valueContent2 = playerInfoLocalData.getValueContentByIndex(1);
        setTextViewText(R.id.widget_player_info_value2, valueContent2, true);

        String titleContent3 = playerInfoLocalData.getTittleContentByIndex(2);
        setTextViewText(R.id.widget_player_info_title3, titleContent3);

        String valueContent3 = playerInfoLocalData.getValueContentByIndex(2);
        setTextViewText(R.id.widget_player_info_value3, valueContent3, true);

        String titleContent4 = playerInfoLocalData.getTittleContentByIndex(3);
        setTextViewText(R.id.widget_player_info_title4, titleContent4);

        String valueContent4 = playerInfoLocalData.getValueContentByIndex(3);
        setTextViewText(R.id.widget_player_info_value4, valueContent4, true);

        setTextViewText(R.id.widget_player_info_name, playerInfoLocalData.playerName);
        setTextViewText(R.id.widget_player_info_uid, playerInfoLocalData.playerShowUid);

        // The stamina text is computed fresh from the current clock on every update, not read from
        // a stored string.
        String powerValueStr = playerInfoLocalData.getPowerValueStr();
        setTextViewText(R.id.widget_player_info_power, powerValueStr, true);

        String refreshText = UITextConst.getRefreshTxt();
        setTextViewText(R.id.widget_playerinfo_refresh_text, refreshText);
        // The login time is in seconds, which is why it is multiplied by 1000 for Date. A value of
        // 0 means none was recorded, and the time is only logged, never shown on the widget.
        long lastLoginTime = PFWidgetBridge.getLastLoginTime(widgetLocalData.playerUid);
        if (lastLoginTime != 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            X3Log.e(TAG, "上次登录时间： " + dateFormat.format(new Date(lastLoginTime * 1000)));
        }

        // Runs after all texts are set, with the stamina refresh button's id.
        doDiyRefreshWidget(R.id.widget_player_info_power_refresh_btn);
    }
    @Override
    public void updateWidgetUIGif() {
    }
    @Override
    public int getLayoutId(PFWidgetType pfWidgetType) {
        return R.layout.widget_function_player_info;
    }

    @Override
    public int getButtonResId(PFWidgetType pfWidgetType) {
        return R.id.widget_function_btn_jump_app;
    }
}
