/*
 * Wraps the custom_switchable_item layout: a LinearLayout row with a name label, a divider view
 * and an included switch under sbValue. bind looks up the three children in order, and hands the
 * switch view to CustomItemSwitchBinding.bind so it is exposed as its own binding rather than a
 * raw view. A missing child stops the lookups and raises a NullPointerException naming that id.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class CustomSwitchableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomItemSwitchBinding sbValue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewDivider;

  private CustomSwitchableItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomItemSwitchBinding sbValue, @NonNull TextView tvName,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.sbValue = sbValue;
    this.tvName = tvName;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSwitchableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSwitchableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and attached by addView only on request, so the binding wraps
    // the row, not parent.
    View root = inflater.inflate(R.layout.custom_switchable_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSwitchableItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sbValue;
      // The child is fetched as a plain View because it is bound separately below.
      View sbValue = ViewBindings.findChildViewById(rootView, id);
      if (sbValue == null) {
        break missingId;
      }
      // This nested bind casts the found view to SwitchCompat, so a wrong view type fails with
      // ClassCastException here, not with the missing-id message.
      CustomItemSwitchBinding binding_sbValue = CustomItemSwitchBinding.bind(sbValue);

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // viewDivider is kept as a plain View, so any view type with this id satisfies the lookup.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new CustomSwitchableItemBinding((LinearLayout) rootView, binding_sbValue, tvName,
          viewDivider);
    }
    // id still holds whichever of sbValue, tvName or viewDivider was not found, and its resource
    // name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
