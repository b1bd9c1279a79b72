/*
 * Binds the toolbar_custom layout, whose root is itself an androidx Toolbar containing a
 * RelativeLayout, a LinearLayout, a logo ImageView and title and subtitle TextViews. inflate
 * creates the views and hands the root to bind. bind looks up five children by id, takes the
 * Toolbar field from the root itself, and builds the binding only when every child was found. The
 * private rootView and the public customToolbar therefore refer to the same Toolbar object.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class ToolbarCustomBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView actionbarSubTitle;

  @NonNull
  public final TextView actionbarTitle;

  /**
   * Same object as the root returned by getRoot, exposed under its own name.
   */
  @NonNull
  public final Toolbar customToolbar;

  @NonNull
  public final RelativeLayout toolbarContent;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final LinearLayout toolbarTexts;

  private ToolbarCustomBinding(@NonNull Toolbar rootView, @NonNull TextView actionbarSubTitle,
      @NonNull TextView actionbarTitle, @NonNull Toolbar customToolbar,
      @NonNull RelativeLayout toolbarContent, @NonNull ImageView toolbarLogo,
      @NonNull LinearLayout toolbarTexts) {
    this.rootView = rootView;
    this.actionbarSubTitle = actionbarSubTitle;
    this.actionbarTitle = actionbarTitle;
    this.customToolbar = customToolbar;
    this.toolbarContent = toolbarContent;
    this.toolbarLogo = toolbarLogo;
    this.toolbarTexts = toolbarTexts;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches; attaching is done by
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCustomBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // If actionbar_subTitle and toolbar_logo are both missing, the break happens at
    // actionbar_subTitle, so only that name appears in the exception.
    missingId: {
      id = R.id.actionbar_subTitle;
      TextView actionbarSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarSubTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_title;
      TextView actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      // The Toolbar is the root view, not a child, so it is cast from rootView rather than
      // searched for by id, and it needs no missing-id check.
      Toolbar customToolbar = (Toolbar) rootView;

      id = R.id.toolbar_content;
      RelativeLayout toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbar_texts;
      LinearLayout toolbarTexts = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTexts == null) {
        break missingId;
      }

      return new ToolbarCustomBinding((Toolbar) rootView, actionbarSubTitle, actionbarTitle,
          customToolbar, toolbarContent, toolbarLogo, toolbarTexts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
