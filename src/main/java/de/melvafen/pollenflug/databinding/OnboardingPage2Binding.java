/*
 * Gives typed access to the onboarding_page_2 layout: a ScrollView root with a headline TextView,
 * an ImageView and an info TextView. The inflate overloads turn the layout resource into views and
 * pass the root to bind. bind looks each child up by id and builds the binding, or throws if any
 * child is absent, so every public field of a returned object is non-null.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class OnboardingPage2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView info;

  private OnboardingPage2Binding(@NonNull ScrollView rootView, @NonNull TextView headline,
      @NonNull ImageView imageView, @NonNull TextView info) {
    this.rootView = rootView;
    this.headline = headline;
    this.imageView = imageView;
    this.info = info;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingPage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingPage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.onboarding_page_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingPage2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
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

      // The cast requires the layout root to be a ScrollView; a view of another type passed to
      // bind fails here with a ClassCastException, even after all three children were found.
      return new OnboardingPage2Binding((ScrollView) rootView, headline, imageView, info);
    }
    // getResourceName turns the numeric id of the first missing child into its resource name, so
    // the exception names the view, e.g. one ending in id/info, instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
