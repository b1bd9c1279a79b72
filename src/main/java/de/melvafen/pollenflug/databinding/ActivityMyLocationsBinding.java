/*
 * Binds the locations screen: back button, title, search field, the location list, a no-results
 * text, and two included sub-layouts for the empty state and the progress indicator. inflate
 * creates the tree and calls bind. bind resolves seven children in a fixed order, wraps the two
 * included roots in their own bindings, and throws with the resource name of the first child that
 * is absent. The public fields are final and set once, so a binding stays tied to the tree it was
 * made from.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class ActivityMyLocationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ListView listLocation;

  @NonNull
  public final ContainerNoAvailableDataBinding noAvailableData;

  @NonNull
  public final ContainerProgressBinding progress;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvNoDataFound;

  private ActivityMyLocationsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton, @NonNull ListView listLocation, @NonNull ContainerNoAvailableDataBinding noAvailableData, @NonNull ContainerProgressBinding progress, @NonNull EditText searchView, @NonNull TextView title, @NonNull TextView tvNoDataFound) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listLocation = listLocation;
    this.noAvailableData = noAvailableData;
    this.progress = progress;
    this.searchView = searchView;
    this.title = title;
    this.tvNoDataFound = tvNoDataFound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; it is added below only when asked, so a null
    // parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.activity_my_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLocationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.listLocation;
      ListView listLocation = ViewBindings.findChildViewById(rootView, id);
      if (listLocation == null) {
        break missingId;
      }

      id = R.id.noAvailableData;
      // The included layout is found as a plain View by its include ID and handed to
      // ContainerNoAvailableDataBinding.bind only after the null check, so a missing include
      // itself is reported by this method.
      View noAvailableData = ViewBindings.findChildViewById(rootView, id);
      if (noAvailableData == null) {
        break missingId;
      }
      ContainerNoAvailableDataBinding binding_noAvailableData = ContainerNoAvailableDataBinding.bind(noAvailableData);

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Same pattern for the progress include; the field stores the nested binding, not the raw
      // view.
      ContainerProgressBinding binding_progress = ContainerProgressBinding.bind(progress);

      id = R.id.searchView;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvNoDataFound;
      TextView tvNoDataFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDataFound == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order: title and tvNoDataFound are both
      // TextViews, so swapping them would compile but bind each to the other's view.
      return new ActivityMyLocationsBinding((LinearLayout) rootView, backButton, listLocation, binding_noAvailableData, binding_progress, searchView, title, tvNoDataFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
