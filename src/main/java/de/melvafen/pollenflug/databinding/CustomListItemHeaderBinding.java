/*
 * Wraps the custom_list_item_header layout, a LinearLayout whose root doubles as headerLayout and
 * holds a pollen label and seven day labels. bind casts the root first, then looks up the eight
 * TextViews in order and stops at the first missing one. That failure is raised as a
 * NullPointerException carrying the resource name of the missing id, so no binding with a null
 * field is ever built. Callers write header texts through the public fields after binding.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class CustomListItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView tvDay04;

  @NonNull
  public final TextView tvDay05;

  @NonNull
  public final TextView tvDay06;

  @NonNull
  public final TextView tvDay07;

  @NonNull
  public final TextView tvPollenLabel;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final TextView tvTomorrow;

  @NonNull
  public final TextView tvTomorrow2;

  private CustomListItemHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull TextView tvDay04, @NonNull TextView tvDay05,
      @NonNull TextView tvDay06, @NonNull TextView tvDay07, @NonNull TextView tvPollenLabel,
      @NonNull TextView tvToday, @NonNull TextView tvTomorrow, @NonNull TextView tvTomorrow2) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.tvDay04 = tvDay04;
    this.tvDay05 = tvDay05;
    this.tvDay06 = tvDay06;
    this.tvDay07 = tvDay07;
    this.tvPollenLabel = tvPollenLabel;
    this.tvToday = tvToday;
    this.tvTomorrow = tvTomorrow;
    this.tvTomorrow2 = tvTomorrow2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached; the header joins parent only through addView when attachToParent is
    // true, so the binding keeps the header view itself.
    View root = inflater.inflate(R.layout.custom_list_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListItemHeaderBinding bind(@NonNull View rootView) {
    // id always names the lookup in progress, which lets the error path report exactly which label
    // was absent.
    int id;
    missingId: {
      // headerLayout is the root cast, not a lookup; a non-LinearLayout root throws
      // ClassCastException here before any id is checked.
      LinearLayout headerLayout = (LinearLayout) rootView;

      // The lookup order sets which missing view is reported. For example, if both tvDay06 and
      // tvToday are absent, the break at tvDay06 leaves id as R.id.tvDay06, and tvToday is never
      // checked.
      id = R.id.tvDay04;
      TextView tvDay04 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay04 == null) {
        break missingId;
      }

      id = R.id.tvDay05;
      TextView tvDay05 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay05 == null) {
        break missingId;
      }

      id = R.id.tvDay06;
      TextView tvDay06 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay06 == null) {
        break missingId;
      }

      id = R.id.tvDay07;
      TextView tvDay07 = ViewBindings.findChildViewById(rootView, id);
      if (tvDay07 == null) {
        break missingId;
      }

      id = R.id.tvPollenLabel;
      TextView tvPollenLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenLabel == null) {
        break missingId;
      }

      id = R.id.tvToday;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tvTomorrow;
      TextView tvTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvTomorrow == null) {
        break missingId;
      }

      id = R.id.tvTomorrow2;
      TextView tvTomorrow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTomorrow2 == null) {
        break missingId;
      }

      // headerLayout and getRoot() end up as the same LinearLayout instance.
      return new CustomListItemHeaderBinding((LinearLayout) rootView, headerLayout, tvDay04, tvDay05,
          tvDay06, tvDay07, tvPollenLabel, tvToday, tvTomorrow, tvTomorrow2);
    }
    // Reached only by a break from one of the eight lookups; the resource name makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
