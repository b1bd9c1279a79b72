/*
 * Binds the seekbar_feeling layout: a LinearLayout with an AppCompatSeekBar and three ImageViews
 * for left, center and right. Callers obtain an instance through inflate, which inflates the
 * layout and forwards the root to bind, or they call bind on an existing view. bind resolves the
 * four children by id and returns a binding whose fields are all non-null, or throws naming the
 * first absent child.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class SeekbarFeelingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSmileyCenter;

  @NonNull
  public final ImageView ivSmileyLeft;

  @NonNull
  public final ImageView ivSmileyRight;

  /**
   * SeekbarComplaintBinding uses the same R.id.seekBar. Bound to that layout's root, this class
   * still fails, because the smiley lookups come first and ivSmileyCenter is reported missing.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  private SeekbarFeelingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSmileyCenter, @NonNull ImageView ivSmileyLeft,
      @NonNull ImageView ivSmileyRight, @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.ivSmileyCenter = ivSmileyCenter;
    this.ivSmileyLeft = ivSmileyLeft;
    this.ivSmileyRight = ivSmileyRight;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekbarFeelingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeekbarFeelingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seekbar_feeling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeekbarFeelingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // The order of lookups fixes which id appears in the error: center, left, right, then the seek
    // bar.
    missingId: {
      id = R.id.ivSmileyCenter;
      ImageView ivSmileyCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivSmileyCenter == null) {
        break missingId;
      }

      id = R.id.ivSmileyLeft;
      ImageView ivSmileyLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivSmileyLeft == null) {
        break missingId;
      }

      id = R.id.ivSmileyRight;
      ImageView ivSmileyRight = ViewBindings.findChildViewById(rootView, id);
      if (ivSmileyRight == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new SeekbarFeelingBinding((LinearLayout) rootView, ivSmileyCenter, ivSmileyLeft,
          ivSmileyRight, seekBar);
    }
    // getResourceName converts the int left in id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
