/*
 * Binds the widget_photo_quadra layout. inflate builds the tree, and bind checks for four photo
 * ImageViews, the two date TextViews and the jump ImageButton before creating the binding.
 * rlWidgetPhoto is not a separate child but the root itself, so getRoot and rlWidgetPhoto refer to
 * the same RelativeLayout.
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

public final class WidgetPhotoQuadraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWidgetPhoto1;

  @NonNull
  public final ImageView ivWidgetPhoto2;

  @NonNull
  public final ImageView ivWidgetPhoto3;

  @NonNull
  public final ImageView ivWidgetPhoto4;

  /**
   * Same object as rootView. bind assigns the cast root here rather than looking it up.
   */
  @NonNull
  public final RelativeLayout rlWidgetPhoto;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvWeekDay;

  @NonNull
  public final ImageButton widgetFunctionBtnJumpApp;

  private WidgetPhotoQuadraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivWidgetPhoto1, @NonNull ImageView ivWidgetPhoto2,
      @NonNull ImageView ivWidgetPhoto3, @NonNull ImageView ivWidgetPhoto4,
      @NonNull RelativeLayout rlWidgetPhoto, @NonNull TextView tvDay, @NonNull TextView tvWeekDay,
      @NonNull ImageButton widgetFunctionBtnJumpApp) {
    this.rootView = rootView;
    this.ivWidgetPhoto1 = ivWidgetPhoto1;
    this.ivWidgetPhoto2 = ivWidgetPhoto2;
    this.ivWidgetPhoto3 = ivWidgetPhoto3;
    this.ivWidgetPhoto4 = ivWidgetPhoto4;
    this.rlWidgetPhoto = rlWidgetPhoto;
    this.tvDay = tvDay;
    this.tvWeekDay = tvWeekDay;
    this.widgetFunctionBtnJumpApp = widgetFunctionBtnJumpApp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root, the same instance held in rlWidgetPhoto.
    return rootView;
  }

  @NonNull
  public static WidgetPhotoQuadraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false to get parent's layout params, then calls addView itself
   * when attachToParent is true. That case requires a non-null parent.
   */
  @NonNull
  public static WidgetPhotoQuadraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_photo_quadra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven id lookups in a fixed order. The first absent id is reported through the shared id
   * variable.
   */
  @NonNull
  public static WidgetPhotoQuadraBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it.
    int id;
    missingId: {
      id = R.id.iv_widget_photo_1;
      ImageView ivWidgetPhoto1 = rootView.findViewById(id);
      if (ivWidgetPhoto1 == null) {
        break missingId;
      }

      id = R.id.iv_widget_photo_2;
      ImageView ivWidgetPhoto2 = rootView.findViewById(id);
      if (ivWidgetPhoto2 == null) {
        break missingId;
      }

      id = R.id.iv_widget_photo_3;
      ImageView ivWidgetPhoto3 = rootView.findViewById(id);
      if (ivWidgetPhoto3 == null) {
        break missingId;
      }

      id = R.id.iv_widget_photo_4;
      ImageView ivWidgetPhoto4 = rootView.findViewById(id);
      if (ivWidgetPhoto4 == null) {
        break missingId;
      }

      // No lookup here, so id still holds the photo_4 id. A root that is not a RelativeLayout
      // throws ClassCastException at this cast, before tv_day and the later views are checked.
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

      // Shares its R.id constant with the other binding classes; the search is limited to this
      // rootView.
      id = R.id.widget_function_btn_jump_app;
      ImageButton widgetFunctionBtnJumpApp = rootView.findViewById(id);
      if (widgetFunctionBtnJumpApp == null) {
        break missingId;
      }

      return new WidgetPhotoQuadraBinding((RelativeLayout) rootView, ivWidgetPhoto1, ivWidgetPhoto2,
          ivWidgetPhoto3, ivWidgetPhoto4, rlWidgetPhoto, tvDay, tvWeekDay,
          widgetFunctionBtnJumpApp);
    }
    // Reached only after a break. getResourceName yields the package:type/entry form of the failed
    // id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
