/*
 * Wraps the appwidget_pollen_row layout, whose root is a LinearLayout, so callers can fill the row
 * with children. Every inflate path ends in bind, and bind exposes that one root both as getRoot()
 * and as row.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.melvafen.pollenflug.R;

public final class AppwidgetPollenRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout row;

  private AppwidgetPollenRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetPollenRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetPollenRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the return value the row itself. Passing
    // attachToParent true on the one-argument overload is impossible, since it always passes
    // false.
    View root = inflater.inflate(R.layout.appwidget_pollen_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetPollenRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the layout root is not a LinearLayout, this cast throws ClassCastException instead of the
    // missing-view error other bindings raise.
    LinearLayout row = (LinearLayout) rootView;

    return new AppwidgetPollenRowBinding((LinearLayout) rootView, row);
  }
}
