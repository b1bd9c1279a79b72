/*
 * Wraps the container_no_selected_data layout, a RelativeLayout root with one required TextView,
 * textNoData. inflate creates the tree and bind finds the text view beneath the root by id. A
 * missing view ends in a NullPointerException naming that id rather than a null field.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class ContainerNoSelectedDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textNoData;

  private ContainerNoSelectedDataBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textNoData) {
    this.rootView = rootView;
    this.textNoData = textNoData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerNoSelectedDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerNoSelectedDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately with addView, so the returned root is the inflated
    // RelativeLayout even when a parent is given.
    View root = inflater.inflate(R.layout.container_no_selected_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerNoSelectedDataBinding bind(@NonNull View rootView) {
    // The labeled block lets a failed lookup break straight to the shared error path; id still
    // holds the id that failed at that point.
    int id;
    missingId: {
      id = R.id.text_no_data;
      TextView textNoData = ViewBindings.findChildViewById(rootView, id);
      if (textNoData == null) {
        break missingId;
      }

      return new ContainerNoSelectedDataBinding((RelativeLayout) rootView, textNoData);
    }
    // With text_no_data absent, id is R.id.text_no_data here, and its resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
