/*
 * Gives typed access to the views of the dialog_privacy_consent layout: inflate builds the view
 * tree and hands its root to bind, which finds the four buttons by id and passes them to the
 * private constructor. A binding is built only if all four buttons are found and the root is a
 * LinearLayout.
 */
package de.elvivio.android.consent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elvivio.android.consent.R;

public final class DialogPrivacyConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button acceptAllButton;

  @NonNull
  public final Button imprintButton;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final Button revokeAllButton;

  private DialogPrivacyConsentBinding(@NonNull LinearLayout rootView, @NonNull Button acceptAllButton, @NonNull Button imprintButton, @NonNull Button privacyButton, @NonNull Button revokeAllButton) {
    this.rootView = rootView;
    this.acceptAllButton = acceptAllButton;
    this.imprintButton = imprintButton;
    this.privacyButton = privacyButton;
    this.revokeAllButton = revokeAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters while attachToRoot stays false; the view is added to
    // parent only when asked, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.dialog_privacy_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyConsentBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id last looked up, so a null lookup breaks out with the missing view's id: with
    // the first two buttons found and privacyButton absent, the exception names privacyButton and
    // revokeAllButton is never looked up.
    missingId: {
      id = R.id.acceptAllButton;
      Button acceptAllButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptAllButton == null) {
        break missingId;
      }

      id = R.id.imprintButton;
      Button imprintButton = ViewBindings.findChildViewById(rootView, id);
      if (imprintButton == null) {
        break missingId;
      }

      id = R.id.privacyButton;
      Button privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.revokeAllButton;
      Button revokeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (revokeAllButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new DialogPrivacyConsentBinding((LinearLayout) rootView, acceptAllButton, imprintButton, privacyButton, revokeAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
