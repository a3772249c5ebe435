/*
 * Holds typed references to the views of the fragment_gobe_page layout, whose root is a
 * CoordinatorLayout. inflate builds the view tree from that layout, adds it to a parent if asked,
 * and passes the root to bind. bind looks up every required child by id in a fixed sequence and
 * calls the private constructor only after all are found, so a returned instance never holds a
 * null view. If any id is absent, bind stops at that id and throws a NullPointerException naming
 * its resource instead of returning a partial binding. Callers reach the whole tree through
 * getRoot and single views through the public final fields.
 */
package com.syraren.healbegobe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.syraren.healbegobe.R;
import com.syraren.healbegobe.ui.common.components.battery.BatteryView;

public final class FragmentGobePageBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same View passed to bind, cast to
   * CoordinatorLayout, and every other field is a view found beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView adviceRoot;

  @NonNull
  public final MaterialDivider alarmButDiv;

  @NonNull
  public final Button alertBtn;

  @NonNull
  public final ImageView alertIv;

  @NonNull
  public final MaterialCardView alertLayout;

  @NonNull
  public final MaterialCardView alertView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView badContactErrorText;

  /**
   * BatteryView is an app view type rather than a framework widget; bind needs the element with
   * the battery_view id to be of this type, and the lookup's generic result is cast to it when
   * assigned.
   */
  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final Button btnStatus;

  @NonNull
  public final Button btnStatusBordered;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final FrameLayout changePinLayout;

  @NonNull
  public final FrameLayout displayLayout;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final Button findAnotherGobeBtn;

  @NonNull
  public final FrameLayout findAnotherGobeLayout;

  @NonNull
  public final TextView gobeDisplayHint;

  @NonNull
  public final LinearLayout hatContainer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView headerUsername;

  @NonNull
  public final ImageView syrarenGoBe;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final FrameLayout manualLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView newFirmwareText;

  @NonNull
  public final ProgressBar progressSync;

  @NonNull
  public final MaterialCardView round;

  @NonNull
  public final FrameLayout serviceInfoLayout;

  @NonNull
  public final TextView textAdvice;

  @NonNull
  public final TextView textLittle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameHelper;

  @NonNull
  public final ImageView updateIv;

  @NonNull
  public final ConstraintLayout wbContainer;

  /**
   * Only stores the references and does no lookups or checks, so the non-null guarantee rests on
   * bind, its only caller here. Many parameters share a type, such as the TextView, Button and
   * FrameLayout ones. The argument order in bind must match this parameter list exactly, because a
   * swap between same-typed views would still compile but wire the wrong view to a field.
   */
  private FragmentGobePageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView adviceRoot, @NonNull MaterialDivider alarmButDiv,
      @NonNull Button alertBtn, @NonNull ImageView alertIv, @NonNull MaterialCardView alertLayout,
      @NonNull MaterialCardView alertView, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView badContactErrorText, @NonNull BatteryView batteryView,
      @NonNull Button btnStatus, @NonNull Button btnStatusBordered, @NonNull Button btnUpdate,
      @NonNull FrameLayout changePinLayout, @NonNull FrameLayout displayLayout,
      @NonNull MaterialDivider divider, @NonNull Button findAnotherGobeBtn,
      @NonNull FrameLayout findAnotherGobeLayout, @NonNull TextView gobeDisplayHint,
      @NonNull LinearLayout hatContainer, @NonNull LinearLayout headerLayout,
      @NonNull TextView headerUsername, @NonNull ImageView syrarenGoBe, @NonNull ImageView ivStatus,
      @NonNull FrameLayout manualLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView newFirmwareText, @NonNull ProgressBar progressSync,
      @NonNull MaterialCardView round, @NonNull FrameLayout serviceInfoLayout,
      @NonNull TextView textAdvice, @NonNull TextView textLittle, @NonNull TextView titleText,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvName, @NonNull TextView tvNameHelper,
      @NonNull ImageView updateIv, @NonNull ConstraintLayout wbContainer) {
    this.rootView = rootView;
    this.adviceRoot = adviceRoot;
    this.alarmButDiv = alarmButDiv;
    this.alertBtn = alertBtn;
    this.alertIv = alertIv;
    this.alertLayout = alertLayout;
    this.alertView = alertView;
    this.appBarLayout = appBarLayout;
    this.badContactErrorText = badContactErrorText;
    this.batteryView = batteryView;
    this.btnStatus = btnStatus;
    this.btnStatusBordered = btnStatusBordered;
    this.btnUpdate = btnUpdate;
    this.changePinLayout = changePinLayout;
    this.displayLayout = displayLayout;
    this.divider = divider;
    this.findAnotherGobeBtn = findAnotherGobeBtn;
    this.findAnotherGobeLayout = findAnotherGobeLayout;
    this.gobeDisplayHint = gobeDisplayHint;
    this.hatContainer = hatContainer;
    this.headerLayout = headerLayout;
    this.headerUsername = headerUsername;
    this.syrarenGoBe = syrarenGoBe;
    this.ivStatus = ivStatus;
    this.manualLayout = manualLayout;
    this.nestedScrollView = nestedScrollView;
    this.newFirmwareText = newFirmwareText;
    this.progressSync = progressSync;
    this.round = round;
    this.serviceInfoLayout = serviceInfoLayout;
    this.textAdvice = textAdvice;
    this.textLittle = textLittle;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.tvName = tvName;
    this.tvNameHelper = tvNameHelper;
    this.updateIv = updateIv;
    this.wbContainer = wbContainer;
  }

  /**
   * Returns the CoordinatorLayout handed to bind; the field is final, so every call yields the
   * same instance.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGobePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build the root's layout
    // parameters from the parent without adding the view to it yet.
    View root = inflater.inflate(R.layout.fragment_gobe_page, parent, false);
    // The view is added by hand only on request, so parent must be non-null whenever
    // attachToParent is true, since addView is called on it directly. bind runs after any add, so
    // lookups see the same tree either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of fragment_gobe_page. Any other root type
   * gets past the lookups only if every child is found, and then fails at the cast in the return
   * with a ClassCastException.
   */
  @NonNull
  public static FragmentGobePageBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id whose lookup
    // just failed, for the error message below.
    int id;
    // Each lookup assigns id first and breaks out of this block if the view is null. Reaching the
    // end means every view was found, and the return skips the error path. Lookups run in the
    // written order, so when several views are missing only the first in this sequence is
    // reported. Example: if advice_root is found but alarm_but_div is not, the break leaves id
    // equal to R.id.alarm_but_div, no later id is checked, and the message names that resource.
    missingId: {
      id = R.id.advice_root;
      // findChildViewById searches each child of rootView and that child's descendants, but not
      // rootView itself. It returns null when nothing matches or when rootView is not a ViewGroup,
      // and its generic result is cast to the variable's declared type.
      MaterialCardView adviceRoot = ViewBindings.findChildViewById(rootView, id);
      if (adviceRoot == null) {
        break missingId;
      }

      id = R.id.alarm_but_div;
      MaterialDivider alarmButDiv = ViewBindings.findChildViewById(rootView, id);
      if (alarmButDiv == null) {
        break missingId;
      }

      id = R.id.alert_btn;
      Button alertBtn = ViewBindings.findChildViewById(rootView, id);
      if (alertBtn == null) {
        break missingId;
      }

      id = R.id.alert_iv;
      ImageView alertIv = ViewBindings.findChildViewById(rootView, id);
      if (alertIv == null) {
        break missingId;
      }

      id = R.id.alert_layout;
      MaterialCardView alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.alertView;
      MaterialCardView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bad_contact_error_text;
      TextView badContactErrorText = ViewBindings.findChildViewById(rootView, id);
      if (badContactErrorText == null) {
        break missingId;
      }

      id = R.id.battery_view;
      BatteryView batteryView = ViewBindings.findChildViewById(rootView, id);
      if (batteryView == null) {
        break missingId;
      }

      id = R.id.btn_status;
      Button btnStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.btn_status_bordered;
      Button btnStatusBordered = ViewBindings.findChildViewById(rootView, id);
      if (btnStatusBordered == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.change_pin_layout;
      FrameLayout changePinLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePinLayout == null) {
        break missingId;
      }

      id = R.id.display_layout;
      FrameLayout displayLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.find_another_gobe_btn;
      Button findAnotherGobeBtn = ViewBindings.findChildViewById(rootView, id);
      if (findAnotherGobeBtn == null) {
        break missingId;
      }

      id = R.id.find_another_gobe_layout;
      FrameLayout findAnotherGobeLayout = ViewBindings.findChildViewById(rootView, id);
      if (findAnotherGobeLayout == null) {
        break missingId;
      }

      id = R.id.gobe_display_hint;
      TextView gobeDisplayHint = ViewBindings.findChildViewById(rootView, id);
      if (gobeDisplayHint == null) {
        break missingId;
      }

      id = R.id.hat_container;
      LinearLayout hatContainer = ViewBindings.findChildViewById(rootView, id);
      if (hatContainer == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_username;
      TextView headerUsername = ViewBindings.findChildViewById(rootView, id);
      if (headerUsername == null) {
        break missingId;
      }

      id = R.id.syraren_go_be;
      ImageView syrarenGoBe = ViewBindings.findChildViewById(rootView, id);
      if (syrarenGoBe == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.manual_layout;
      FrameLayout manualLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.new_firmware_text;
      TextView newFirmwareText = ViewBindings.findChildViewById(rootView, id);
      if (newFirmwareText == null) {
        break missingId;
      }

      id = R.id.progress_sync;
      ProgressBar progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      id = R.id.round;
      MaterialCardView round = ViewBindings.findChildViewById(rootView, id);
      if (round == null) {
        break missingId;
      }

      id = R.id.service_info_layout;
      FrameLayout serviceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceInfoLayout == null) {
        break missingId;
      }

      id = R.id.textAdvice;
      TextView textAdvice = ViewBindings.findChildViewById(rootView, id);
      if (textAdvice == null) {
        break missingId;
      }

      id = R.id.textLittle;
      TextView textLittle = ViewBindings.findChildViewById(rootView, id);
      if (textLittle == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_helper;
      TextView tvNameHelper = ViewBindings.findChildViewById(rootView, id);
      if (tvNameHelper == null) {
        break missingId;
      }

      id = R.id.update_iv;
      ImageView updateIv = ViewBindings.findChildViewById(rootView, id);
      if (updateIv == null) {
        break missingId;
      }

      id = R.id.wb_container;
      ConstraintLayout wbContainer = ViewBindings.findChildViewById(rootView, id);
      if (wbContainer == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a CoordinatorLayout. The arguments follow the
      // constructor's parameter order one for one.
      return new FragmentGobePageBinding((CoordinatorLayout) rootView, adviceRoot, alarmButDiv,
          alertBtn, alertIv, alertLayout, alertView, appBarLayout, badContactErrorText, batteryView,
          btnStatus, btnStatusBordered, btnUpdate, changePinLayout, displayLayout, divider,
          findAnotherGobeBtn, findAnotherGobeLayout, gobeDisplayHint, hatContainer, headerLayout,
          headerUsername, syrarenGoBe, ivStatus, manualLayout, nestedScrollView, newFirmwareText,
          progressSync, round, serviceInfoLayout, textAdvice, textLittle, titleText, toolbar,
          tvName, tvNameHelper, updateIv, wbContainer);
    }
    // getResourceName turns the numeric id into its full name in package:type/entry form so the
    // message is readable. It throws Resources.NotFoundException if the id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time with the view's name, rather than later as a null
    // dereference of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
