/*
 * Gives typed access to the privacy_options layout: the confirm and revoke-all buttons and the
 * RecyclerView of privacy settings. inflate inflates the layout and passes its root to bind, which
 * resolves the three views by id and throws if any is missing, so every field of a built binding
 * is non-null.
 */
package de.elvivio.android.consent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elvivio.android.consent.R;

public final class PrivacyOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RecyclerView privacySettingsRecyclerView;

  @NonNull
  public final Button revokeAllButton;

  private PrivacyOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton, @NonNull RecyclerView privacySettingsRecyclerView, @NonNull Button revokeAllButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.privacySettingsRecyclerView = privacySettingsRecyclerView;
    this.revokeAllButton = revokeAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; parent only supplies layout parameters, and the add below
    // happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.privacy_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order confirmButton, privacySettingsRecyclerView, revokeAllButton; the
    // first that returns null breaks out with id still holding its id, so a missing RecyclerView,
    // for example, stops the search before revokeAllButton.
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.privacySettingsRecyclerView;
      RecyclerView privacySettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.revokeAllButton;
      Button revokeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (revokeAllButton == null) {
        break missingId;
      }

      return new PrivacyOptionsBinding((LinearLayout) rootView, confirmButton, privacySettingsRecyclerView, revokeAllButton);
    }
    // getResourceName turns the id into its full resource name (package, type and entry) for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
