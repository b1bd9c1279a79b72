/*
 * Wraps the custom_item_switch layout, whose root is a SwitchCompat exposed both as getRoot() and
 * as switchControl. CustomSwitchableItemBinding calls bind on the view it finds under sbValue, so
 * this class also serves as the holder for that nested switch.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import de.melvafen.pollenflug.R;

public final class CustomItemSwitchBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  @NonNull
  public final SwitchCompat switchControl;

  private CustomItemSwitchBinding(@NonNull SwitchCompat rootView,
      @NonNull SwitchCompat switchControl) {
    this.rootView = rootView;
    this.switchControl = switchControl;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; addView runs just when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomItemSwitchBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a SwitchCompat, which is also
    // how a wrong nested sbValue view fails.
    SwitchCompat switchControl = (SwitchCompat) rootView;

    return new CustomItemSwitchBinding((SwitchCompat) rootView, switchControl);
  }
}
