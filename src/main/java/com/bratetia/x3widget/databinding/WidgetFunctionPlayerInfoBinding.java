/*
 * Binds the widget_function_player_info layout to typed fields. inflate creates the layout's view
 * tree, and bind finds every required child by id, failing fast if any is absent. A binding holds
 * one RelativeLayout root plus twenty child views, all non-null once constructed. The private
 * constructor means instances only come through bind. Both inflate overloads route through bind,
 * so inflated trees and trees created elsewhere are checked the same way.
 */
package com.bratetia.x3widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.x3widget.R;

public final class WidgetFunctionPlayerInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same View given to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout section2;

  @NonNull
  public final LinearLayout section3;

  @NonNull
  public final ImageButton widgetFunctionBtnJumpApp;

  @NonNull
  public final ImageView widgetFunctionEmptyImgMedium;

  @NonNull
  public final RelativeLayout widgetFunctionLayoutMain;

  @NonNull
  public final RelativeLayout widgetFunctionLayoutMain1;

  @NonNull
  public final RelativeLayout widgetLayoutPlayerInfo;

  @NonNull
  public final TextView widgetPlayerInfoName;

  @NonNull
  public final TextView widgetPlayerInfoPower;

  @NonNull
  public final Button widgetPlayerInfoPowerRefreshBtn;

  @NonNull
  public final TextView widgetPlayerInfoTitle1;

  @NonNull
  public final TextView widgetPlayerInfoTitle2;

  @NonNull
  public final TextView widgetPlayerInfoTitle3;

  @NonNull
  public final TextView widgetPlayerInfoTitle4;

  @NonNull
  public final TextView widgetPlayerInfoUid;

  @NonNull
  public final TextView widgetPlayerInfoValue1;

  @NonNull
  public final TextView widgetPlayerInfoValue2;

  @NonNull
  public final TextView widgetPlayerInfoValue3;

  @NonNull
  public final TextView widgetPlayerInfoValue4;

  @NonNull
  public final TextView widgetPlayerinfoRefreshText;

  /**
   * Private so every instance comes from bind, which has already checked each argument for null.
   */
  private WidgetFunctionPlayerInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout section2, @NonNull LinearLayout section3,
      @NonNull ImageButton widgetFunctionBtnJumpApp, @NonNull ImageView widgetFunctionEmptyImgMedium,
      @NonNull RelativeLayout widgetFunctionLayoutMain,
      @NonNull RelativeLayout widgetFunctionLayoutMain1,
      @NonNull RelativeLayout widgetLayoutPlayerInfo, @NonNull TextView widgetPlayerInfoName,
      @NonNull TextView widgetPlayerInfoPower, @NonNull Button widgetPlayerInfoPowerRefreshBtn,
      @NonNull TextView widgetPlayerInfoTitle1, @NonNull TextView widgetPlayerInfoTitle2,
      @NonNull TextView widgetPlayerInfoTitle3, @NonNull TextView widgetPlayerInfoTitle4,
      @NonNull TextView widgetPlayerInfoUid, @NonNull TextView widgetPlayerInfoValue1,
      @NonNull TextView widgetPlayerInfoValue2, @NonNull TextView widgetPlayerInfoValue3,
      @NonNull TextView widgetPlayerInfoValue4, @NonNull TextView widgetPlayerinfoRefreshText) {
    // Stores references only; no views are created or altered.
    this.rootView = rootView;
    this.section2 = section2;
    this.section3 = section3;
    this.widgetFunctionBtnJumpApp = widgetFunctionBtnJumpApp;
    this.widgetFunctionEmptyImgMedium = widgetFunctionEmptyImgMedium;
    this.widgetFunctionLayoutMain = widgetFunctionLayoutMain;
    this.widgetFunctionLayoutMain1 = widgetFunctionLayoutMain1;
    this.widgetLayoutPlayerInfo = widgetLayoutPlayerInfo;
    this.widgetPlayerInfoName = widgetPlayerInfoName;
    this.widgetPlayerInfoPower = widgetPlayerInfoPower;
    this.widgetPlayerInfoPowerRefreshBtn = widgetPlayerInfoPowerRefreshBtn;
    this.widgetPlayerInfoTitle1 = widgetPlayerInfoTitle1;
    this.widgetPlayerInfoTitle2 = widgetPlayerInfoTitle2;
    this.widgetPlayerInfoTitle3 = widgetPlayerInfoTitle3;
    this.widgetPlayerInfoTitle4 = widgetPlayerInfoTitle4;
    this.widgetPlayerInfoUid = widgetPlayerInfoUid;
    this.widgetPlayerInfoValue1 = widgetPlayerInfoValue1;
    this.widgetPlayerInfoValue2 = widgetPlayerInfoValue2;
    this.widgetPlayerInfoValue3 = widgetPlayerInfoValue3;
    this.widgetPlayerInfoValue4 = widgetPlayerInfoValue4;
    this.widgetPlayerinfoRefreshText = widgetPlayerinfoRefreshText;
  }

  /**
   * Returns the stored root view itself.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static WidgetFunctionPlayerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent with attach set to false, so the root takes parent's layout params. It
   * then adds the root by hand only when attachToParent is true. That case needs a non-null
   * parent, or addView throws NullPointerException.
   */
  @NonNull
  public static WidgetFunctionPlayerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_function_player_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens in bind, so a layout resource lacking any required id fails here rather
    // than at a later field access.
    return bind(root);
  }

  /**
   * Looks up the twenty required children in a fixed order, and the first absent one ends the
   * labeled block. On success the root is cast to RelativeLayout, so a root of another type throws
   * ClassCastException only after every lookup has passed.
   */
  @NonNull
  public static WidgetFunctionPlayerInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    // Leaving this block by break means a lookup failed. The block ends in return, so the code
    // after it runs only on failure.
    missingId: {
      // id is set before each findViewById so it always holds the id last tried. The error path
      // after the block relies on that.
      id = R.id.section2;
      // findViewById matches the root itself and searches all descendants, so these views may sit
      // at any depth.
      LinearLayout section2 = rootView.findViewById(id);
      if (section2 == null) {
        break missingId;
      }

      id = R.id.section3;
      LinearLayout section3 = rootView.findViewById(id);
      if (section3 == null) {
        break missingId;
      }

      // The photo bindings use the same R.id constant. Lookup stays inside this rootView, so only
      // this layout's copy is found.
      id = R.id.widget_function_btn_jump_app;
      ImageButton widgetFunctionBtnJumpApp = rootView.findViewById(id);
      if (widgetFunctionBtnJumpApp == null) {
        break missingId;
      }

      id = R.id.widget_function_empty_img_medium;
      ImageView widgetFunctionEmptyImgMedium = rootView.findViewById(id);
      if (widgetFunctionEmptyImgMedium == null) {
        break missingId;
      }

      id = R.id.widget_function_layout_main;
      RelativeLayout widgetFunctionLayoutMain = rootView.findViewById(id);
      if (widgetFunctionLayoutMain == null) {
        break missingId;
      }

      id = R.id.widget_function_layout_main1;
      RelativeLayout widgetFunctionLayoutMain1 = rootView.findViewById(id);
      if (widgetFunctionLayoutMain1 == null) {
        break missingId;
      }

      id = R.id.widget_layout_player_info;
      RelativeLayout widgetLayoutPlayerInfo = rootView.findViewById(id);
      if (widgetLayoutPlayerInfo == null) {
        break missingId;
      }

      id = R.id.widget_player_info_name;
      TextView widgetPlayerInfoName = rootView.findViewById(id);
      if (widgetPlayerInfoName == null) {
        break missingId;
      }

      id = R.id.widget_player_info_power;
      TextView widgetPlayerInfoPower = rootView.findViewById(id);
      if (widgetPlayerInfoPower == null) {
        break missingId;
      }

      // The result is typed as Button. A view with this id of an unrelated class throws
      // ClassCastException at this assignment rather than giving null.
      id = R.id.widget_player_info_power_refresh_btn;
      Button widgetPlayerInfoPowerRefreshBtn = rootView.findViewById(id);
      if (widgetPlayerInfoPowerRefreshBtn == null) {
        break missingId;
      }

      id = R.id.widget_player_info_title1;
      TextView widgetPlayerInfoTitle1 = rootView.findViewById(id);
      if (widgetPlayerInfoTitle1 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_title2;
      TextView widgetPlayerInfoTitle2 = rootView.findViewById(id);
      if (widgetPlayerInfoTitle2 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_title3;
      TextView widgetPlayerInfoTitle3 = rootView.findViewById(id);
      if (widgetPlayerInfoTitle3 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_title4;
      TextView widgetPlayerInfoTitle4 = rootView.findViewById(id);
      if (widgetPlayerInfoTitle4 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_uid;
      TextView widgetPlayerInfoUid = rootView.findViewById(id);
      if (widgetPlayerInfoUid == null) {
        break missingId;
      }

      id = R.id.widget_player_info_value1;
      TextView widgetPlayerInfoValue1 = rootView.findViewById(id);
      if (widgetPlayerInfoValue1 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_value2;
      TextView widgetPlayerInfoValue2 = rootView.findViewById(id);
      if (widgetPlayerInfoValue2 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_value3;
      TextView widgetPlayerInfoValue3 = rootView.findViewById(id);
      if (widgetPlayerInfoValue3 == null) {
        break missingId;
      }

      id = R.id.widget_player_info_value4;
      TextView widgetPlayerInfoValue4 = rootView.findViewById(id);
      if (widgetPlayerInfoValue4 == null) {
        break missingId;
      }

      id = R.id.widget_playerinfo_refresh_text;
      TextView widgetPlayerinfoRefreshText = rootView.findViewById(id);
      if (widgetPlayerinfoRefreshText == null) {
        break missingId;
      }

      // All children were found; this cast is where a non-RelativeLayout root fails.
      return new WidgetFunctionPlayerInfoBinding((RelativeLayout) rootView, section2, section3,
          widgetFunctionBtnJumpApp, widgetFunctionEmptyImgMedium, widgetFunctionLayoutMain,
          widgetFunctionLayoutMain1, widgetLayoutPlayerInfo, widgetPlayerInfoName,
          widgetPlayerInfoPower, widgetPlayerInfoPowerRefreshBtn, widgetPlayerInfoTitle1,
          widgetPlayerInfoTitle2, widgetPlayerInfoTitle3, widgetPlayerInfoTitle4,
          widgetPlayerInfoUid, widgetPlayerInfoValue1, widgetPlayerInfoValue2, widgetPlayerInfoValue3,
          widgetPlayerInfoValue4, widgetPlayerinfoRefreshText);
    }
    // Only reached after a break. getResourceName turns the numeric id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
