/*
 * Binds the views of the activity_dragon_result_history layout to typed public final fields.
 * inflate inflates the layout without letting the inflater attach it, optionally adds it to a
 * parent, and hands the root to bind. bind finds each required child by id in a fixed order and
 * keeps the root LinearLayout as both rootView and main. If a child is missing, it throws a
 * NullPointerException naming the first missing id.
 */
package com.zaltalin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltalin.R;

public final class ActivityDragonResultHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView rvLive;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tvTitle;

  private ActivityDragonResultHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSearch, @NonNull EditText etDate, @NonNull ImageView ivBack,
      @NonNull LinearLayout main, @NonNull RecyclerView rvLive,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.etDate = etDate;
    this.ivBack = ivBack;
    this.main = main;
    this.rvLive = rvLive;
    this.swipeContainer = swipeContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDragonResultHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDragonResultHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts to
    // LinearLayout. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_dragon_result_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDragonResultHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the exception names: btnSearch is checked first and tvTitle
      // last.
      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etDate;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The root itself fills main without a lookup, so a root that is not a LinearLayout throws
      // ClassCastException here while id still holds R.id.ivBack.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.rvLive;
      RecyclerView rvLive = ViewBindings.findChildViewById(rootView, id);
      if (rvLive == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityDragonResultHistoryBinding((LinearLayout) rootView, btnSearch, etDate,
          ivBack, main, rvLive, swipeContainer, tvTitle);
    }
    // Reached only through a break, with id holding the first missing view's id, for example
    // R.id.swipeContainer if only that view were absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
