/*
 * Wraps the custom_list_item layout, a LinearLayout row holding a name TextView and seven
 * ImageViews for successive days. bind looks each required child up by id in a fixed order and
 * stops at the first one missing, reporting its resource name in a NullPointerException. The root
 * itself is also exposed as rowLayout, so rowLayout and getRoot() return the same view. Callers
 * set tvName and the seven images through the public fields after binding.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class CustomListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDay04;

  @NonNull
  public final ImageView ivDay05;

  @NonNull
  public final ImageView ivDay06;

  @NonNull
  public final ImageView ivDay07;

  @NonNull
  public final ImageView ivNextDay;

  @NonNull
  public final ImageView ivNextNextDay;

  @NonNull
  public final ImageView ivToday;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView tvName;

  private CustomListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDay04,
      @NonNull ImageView ivDay05, @NonNull ImageView ivDay06, @NonNull ImageView ivDay07,
      @NonNull ImageView ivNextDay, @NonNull ImageView ivNextNextDay, @NonNull ImageView ivToday,
      @NonNull LinearLayout rowLayout, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivDay04 = ivDay04;
    this.ivDay05 = ivDay05;
    this.ivDay06 = ivDay06;
    this.ivDay07 = ivDay07;
    this.ivNextDay = ivNextDay;
    this.ivNextNextDay = ivNextNextDay;
    this.ivToday = ivToday;
    this.rowLayout = rowLayout;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached, with parent only supplying layout params, and is added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListItemBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it names the first view not found.
    // For example, if ivDay04 is found but ivDay05 is not, id equals R.id.ivDay05, the message
    // names that id, and the lookups for ivDay06 through tvName never run.
    int id;
    missingId: {
      id = R.id.ivDay04;
      ImageView ivDay04 = ViewBindings.findChildViewById(rootView, id);
      if (ivDay04 == null) {
        break missingId;
      }

      id = R.id.ivDay05;
      ImageView ivDay05 = ViewBindings.findChildViewById(rootView, id);
      if (ivDay05 == null) {
        break missingId;
      }

      id = R.id.ivDay06;
      ImageView ivDay06 = ViewBindings.findChildViewById(rootView, id);
      if (ivDay06 == null) {
        break missingId;
      }

      id = R.id.ivDay07;
      ImageView ivDay07 = ViewBindings.findChildViewById(rootView, id);
      if (ivDay07 == null) {
        break missingId;
      }

      id = R.id.ivNextDay;
      ImageView ivNextDay = ViewBindings.findChildViewById(rootView, id);
      if (ivNextDay == null) {
        break missingId;
      }

      id = R.id.ivNextNextDay;
      ImageView ivNextNextDay = ViewBindings.findChildViewById(rootView, id);
      if (ivNextNextDay == null) {
        break missingId;
      }

      id = R.id.ivToday;
      ImageView ivToday = ViewBindings.findChildViewById(rootView, id);
      if (ivToday == null) {
        break missingId;
      }

      // rowLayout needs no lookup because it is the root; the cast leaves id unchanged, so a
      // missing tvName is still reported under its own id.
      LinearLayout rowLayout = (LinearLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All seven images plus tvName passed the null checks above, which keeps the @NonNull fields
      // non-null.
      return new CustomListItemBinding((LinearLayout) rootView, ivDay04, ivDay05, ivDay06, ivDay07,
          ivNextDay, ivNextNextDay, ivToday, rowLayout, tvName);
    }
    // Only reached through a break; the resource name of the last id tried makes the failing view
    // identifiable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
