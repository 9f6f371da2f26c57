/*
 * Binds the widget_photo_single layout, a one-photo variant of the photo bindings. bind checks one
 * ImageView, the day and weekday TextViews and the jump ImageButton, and reuses the root as
 * rlWidgetPhoto. inflate always goes through bind, so a layout missing any of these ids throws
 * during inflation.
 */
package com.bratetia.x3widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bratetia.x3widget.R;

public final class WidgetPhotoSingleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWidgetPhoto1;

  /**
   * Alias of rootView; both fields hold the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlWidgetPhoto;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvWeekDay;

  @NonNull
  public final ImageButton widgetFunctionBtnJumpApp;

  private WidgetPhotoSingleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivWidgetPhoto1, @NonNull RelativeLayout rlWidgetPhoto,
      @NonNull TextView tvDay, @NonNull TextView tvWeekDay,
      @NonNull ImageButton widgetFunctionBtnJumpApp) {
    this.rootView = rootView;
    this.ivWidgetPhoto1 = ivWidgetPhoto1;
    this.rlWidgetPhoto = rlWidgetPhoto;
    this.tvDay = tvDay;
    this.tvWeekDay = tvWeekDay;
    this.widgetFunctionBtnJumpApp = widgetFunctionBtnJumpApp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPhotoSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps parent's layout params. attachToParent set to true then
   * needs a non-null parent for addView.
   */
  @NonNull
  public static WidgetPhotoSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_photo_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Four lookups. A root lacking iv_widget_photo_1 reports that id even if the others are also
   * absent.
   */
  @NonNull
  public static WidgetPhotoSingleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.iv_widget_photo_1;
      ImageView ivWidgetPhoto1 = rootView.findViewById(id);
      if (ivWidgetPhoto1 == null) {
        break missingId;
      }

      // Root cast with no lookup. A non-RelativeLayout root throws ClassCastException here, after
      // only the photo view has been checked.
      RelativeLayout rlWidgetPhoto = (RelativeLayout) rootView;

      id = R.id.tv_day;
      TextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_weekDay;
      TextView tvWeekDay = rootView.findViewById(id);
      if (tvWeekDay == null) {
        break missingId;
      }

      id = R.id.widget_function_btn_jump_app;
      ImageButton widgetFunctionBtnJumpApp = rootView.findViewById(id);
      if (widgetFunctionBtnJumpApp == null) {
        break missingId;
      }

      return new WidgetPhotoSingleBinding((RelativeLayout) rootView, ivWidgetPhoto1,
          rlWidgetPhoto, tvDay, tvWeekDay, widgetFunctionBtnJumpApp);
    }
    // Converts the numeric id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no partly filled binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
