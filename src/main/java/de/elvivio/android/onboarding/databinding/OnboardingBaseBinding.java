/*
 * Binds the onboarding base layout by finding eight child views by id under the inflated root and
 * keeping them in final public fields next to the root FrameLayout. The inflate methods build the
 * tree and then call bind. bind checks the views in a fixed order and throws on the first one
 * missing, naming its id. So a binding is only ever created with every view present, and callers
 * can use the fields without null checks.
 */
package de.elvivio.android.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elvivio.android.onboarding.R;
import de.elvivio.widget.AnimatedViewPagerIndicator;
import de.elvivio.widget.ScrollDurationViewPager;

public final class OnboardingBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout backgroundContainer;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final HorizontalScrollView backgroundScrollViewHorizontal;

  @NonNull
  public final Button defaultContinueButton;

  @NonNull
  public final AnimatedViewPagerIndicator defaultPageIndicator;

  @NonNull
  public final Button defaultSkipButton;

  @NonNull
  public final FrameLayout foregroundContainer;

  @NonNull
  public final ScrollDurationViewPager viewPager;

  private OnboardingBaseBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout backgroundContainer, @NonNull ImageView backgroundImageView,
      @NonNull HorizontalScrollView backgroundScrollViewHorizontal,
      @NonNull Button defaultContinueButton,
      @NonNull AnimatedViewPagerIndicator defaultPageIndicator,
      @NonNull Button defaultSkipButton, @NonNull FrameLayout foregroundContainer,
      @NonNull ScrollDurationViewPager viewPager) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.backgroundImageView = backgroundImageView;
    this.backgroundScrollViewHorizontal = backgroundScrollViewHorizontal;
    this.defaultContinueButton = defaultContinueButton;
    this.defaultPageIndicator = defaultPageIndicator;
    this.defaultSkipButton = defaultSkipButton;
    this.foregroundContainer = foregroundContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false lets the parent's layout params apply to the root,
    // while the addView below does the attaching. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.onboarding_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingBaseBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this labeled block to the error path, skipping the
    // constructor. For example, if default_page_indicator is absent, the loop stops with id
    // holding R.id.default_page_indicator, and the four views already found are dropped.
    missingId: {
      id = R.id.background_container;
      // findChildViewById is generic, so each result takes the type of its variable. A view of
      // another class under this id fails with ClassCastException rather than giving null.
      RelativeLayout backgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundContainer == null) {
        break missingId;
      }

      id = R.id.background_image_view;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.background_scroll_view_horizontal;
      HorizontalScrollView backgroundScrollViewHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (backgroundScrollViewHorizontal == null) {
        break missingId;
      }

      id = R.id.default_continue_button;
      Button defaultContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultContinueButton == null) {
        break missingId;
      }

      id = R.id.default_page_indicator;
      AnimatedViewPagerIndicator defaultPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultPageIndicator == null) {
        break missingId;
      }

      id = R.id.default_skip_button;
      Button defaultSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultSkipButton == null) {
        break missingId;
      }

      id = R.id.foreground_container;
      FrameLayout foregroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (foregroundContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollDurationViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a FrameLayout, matching the type that getRoot
      // returns.
      return new OnboardingBaseBinding((FrameLayout) rootView, backgroundContainer,
          backgroundImageView, backgroundScrollViewHorizontal, defaultContinueButton,
          defaultPageIndicator, defaultSkipButton, foregroundContainer, viewPager);
    }
    // id still holds the value from the failed lookup. getResourceName turns it into a name of the
    // form package:type/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
