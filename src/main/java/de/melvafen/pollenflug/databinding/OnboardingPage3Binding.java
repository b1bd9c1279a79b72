/*
 * Binds the onboarding_page_3 layout, a ScrollView that holds a skip-button TextView and an
 * EditText for a name besides the headline, image and info views. inflate builds the view tree
 * from the layout and delegates to bind. bind resolves the five children by id in turn and
 * constructs the binding only when all are present; otherwise it reports the first missing id.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class OnboardingPage3Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView customSkipButton;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView info;

  /**
   * Typed as EditText, so callers can read the entered text directly without casting.
   */
  @NonNull
  public final EditText nameEditText;

  private OnboardingPage3Binding(@NonNull ScrollView rootView,
      @NonNull TextView customSkipButton, @NonNull TextView headline, @NonNull ImageView imageView,
      @NonNull TextView info, @NonNull EditText nameEditText) {
    this.rootView = rootView;
    this.customSkipButton = customSkipButton;
    this.headline = headline;
    this.imageView = imageView;
    this.info = info;
    this.nameEditText = nameEditText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPage3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPage3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView call rather than by the inflater, so here the
    // parent only influences the root's layout params.
    View root = inflater.inflate(R.layout.onboarding_page_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPage3Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in declaration order. With both custom_skip_button and nameEditText absent, id
    // still holds custom_skip_button when the break happens, and that is the name reported.
    missingId: {
      id = R.id.custom_skip_button;
      TextView customSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (customSkipButton == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      return new OnboardingPage3Binding((ScrollView) rootView, customSkipButton, headline, imageView,
          info, nameEditText);
    }
    // Reached only through a break, so id always names a child that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
