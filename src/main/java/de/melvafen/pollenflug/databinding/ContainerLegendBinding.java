/*
 * Wraps the container_legend layout, a single LinearLayout that serves as pollenListContainer.
 * There are no child lookups: inflate produces the view, and bind checks it for null and casts it.
 * The container and getRoot() are therefore the same object.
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

public final class ContainerLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pollenListContainer;

  private ContainerLegendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pollenListContainer) {
    this.rootView = rootView;
    this.pollenListContainer = pollenListContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation by addView, so the binding always wraps the
    // inflated LinearLayout. A null parent is accepted only when attachToParent is false.
    View root = inflater.inflate(R.layout.container_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerLegendBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Field and root alias one view, so children added through pollenListContainer appear under
    // getRoot().
    LinearLayout pollenListContainer = (LinearLayout) rootView;

    return new ContainerLegendBinding((LinearLayout) rootView, pollenListContainer);
  }
}
