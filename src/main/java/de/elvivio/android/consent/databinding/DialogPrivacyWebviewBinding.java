/*
 * Gives typed access to the views of the dialog_privacy_webview layout: a close button, a title, a
 * frame container and a BottomSheetWebView. inflate builds the view tree and hands its root to
 * bind, which finds each view by id in a fixed order and builds the binding only once all four are
 * present.
 */
package de.elvivio.android.consent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elvivio.consent.BottomSheetWebView;

import de.elvivio.android.consent.R;

public final class DialogPrivacyWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionCloseButton;

  @NonNull
  public final FrameLayout bottomSheetContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final BottomSheetWebView webview;

  private DialogPrivacyWebviewBinding(@NonNull LinearLayout rootView, @NonNull Button actionCloseButton, @NonNull FrameLayout bottomSheetContainer, @NonNull TextView titleTextView, @NonNull BottomSheetWebView webview) {
    this.rootView = rootView;
    this.actionCloseButton = actionCloseButton;
    this.bottomSheetContainer = bottomSheetContainer;
    this.titleTextView = titleTextView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_privacy_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyWebviewBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup ends the search, and since id was set just before it, the exception
    // names that view; for example, a layout lacking titleTextView yields a message ending in its
    // resource name, and webview is not looked up.
    missingId: {
      id = R.id.actionCloseButton;
      Button actionCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (actionCloseButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetContainer;
      FrameLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.webview;
      BottomSheetWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new DialogPrivacyWebviewBinding((LinearLayout) rootView, actionCloseButton, bottomSheetContainer, titleTextView, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
