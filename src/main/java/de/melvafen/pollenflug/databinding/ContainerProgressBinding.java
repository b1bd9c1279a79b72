/*
 * Wraps the container_progress layout, which exposes only its RelativeLayout root and no child
 * views. inflate and bind do no id lookups, so the only ways to fail are a null view or a root of
 * the wrong type.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.melvafen.pollenflug.R;

public final class ContainerProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ContainerProgressBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached afterwards only on request, so the binding keeps the
    // RelativeLayout itself.
    View root = inflater.inflate(R.layout.container_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerProgressBinding bind(@NonNull View rootView) {
    // With no child to look up, this explicit check is the one guard against a null view before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContainerProgressBinding((RelativeLayout) rootView);
  }
}
