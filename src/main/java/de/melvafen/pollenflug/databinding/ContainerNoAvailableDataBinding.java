/*
 * Wraps the container_no_available_data layout: a RelativeLayout root holding one required
 * ImageView, ivOffline. inflate builds the view tree and bind looks the image up by id, failing
 * with a NullPointerException that names the id when it is absent.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class ContainerNoAvailableDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivOffline;

  private ContainerNoAvailableDataBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivOffline) {
    this.rootView = rootView;
    this.ivOffline = ivOffline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerNoAvailableDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerNoAvailableDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and only added to parent when attachToParent is true, so
    // the returned binding always wraps the new RelativeLayout.
    View root = inflater.inflate(R.layout.container_no_available_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerNoAvailableDataBinding bind(@NonNull View rootView) {
    // id holds the id being looked up so the code after the labeled block can name it in the
    // error; break missingId skips the return and falls through to that error.
    int id;
    missingId: {
      id = R.id.ivOffline;
      ImageView ivOffline = ViewBindings.findChildViewById(rootView, id);
      if (ivOffline == null) {
        break missingId;
      }

      return new ContainerNoAvailableDataBinding((RelativeLayout) rootView, ivOffline);
    }
    // getResourceName turns the numeric id into its readable resource name for the message, so a
    // failure reports which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
