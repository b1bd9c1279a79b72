/*
 * Binds the pollen detail screen: a no-data text, a WebView, and two included layouts, a progress
 * container and a custom toolbar, each wrapped in its own binding. bind checks the four children
 * in order and throws, naming the first one missing; inflate only creates the tree and delegates
 * to bind.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class ActivityPollenDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noData;

  @NonNull
  public final ContainerProgressBinding progress;

  @NonNull
  public final ToolbarCustomBinding toolbar;

  @NonNull
  public final WebView web;

  private ActivityPollenDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView noData, @NonNull ContainerProgressBinding progress, @NonNull ToolbarCustomBinding toolbar, @NonNull WebView web) {
    this.rootView = rootView;
    this.noData = noData;
    this.progress = progress;
    this.toolbar = toolbar;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPollenDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPollenDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater give the root the parent's layout
    // params without adding it; addView below adds it only on request.
    View root = inflater.inflate(R.layout.activity_pollen_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPollenDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.noData;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.progress;
      // The progress include is looked up as a plain View and only then wrapped, so a missing
      // include is reported here with R.id.progress in the message.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ContainerProgressBinding binding_progress = ContainerProgressBinding.bind(progress);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar include is wrapped the same way; whatever the nested bind requires of the
      // toolbar layout is checked there, after the outer lookup has succeeded.
      ToolbarCustomBinding binding_toolbar = ToolbarCustomBinding.bind(toolbar);

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new ActivityPollenDetailBinding((LinearLayout) rootView, noData, binding_progress, binding_toolbar, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
