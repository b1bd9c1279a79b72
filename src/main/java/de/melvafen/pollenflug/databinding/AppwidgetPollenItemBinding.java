/*
 * Wraps the appwidget_pollen_item layout, whose root is itself a TextView, in a typed holder. Both
 * inflate overloads end in bind, which casts that root and hands it out twice, as getRoot() and as
 * textPollen.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.melvafen.pollenflug.R;

public final class AppwidgetPollenItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textPollen;

  private AppwidgetPollenItemBinding(@NonNull TextView rootView,
      @NonNull TextView textPollen) {
    this.rootView = rootView;
    this.textPollen = textPollen;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetPollenItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetPollenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, with parent only supplying layout params. It is
    // added by hand when attachToParent is true, so the binding wraps the inflated view rather
    // than the parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.appwidget_pollen_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetPollenItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView textPollen = (TextView) rootView;

    return new AppwidgetPollenItemBinding((TextView) rootView, textPollen);
  }
}
