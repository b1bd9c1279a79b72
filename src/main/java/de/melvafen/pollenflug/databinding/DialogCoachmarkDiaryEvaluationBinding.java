/*
 * Wraps the dialog_coachmark_diary_evaluation layout, a LinearLayout root exposed as
 * coachMarkMasterView together with one required TextView. inflate builds the tree and bind checks
 * for that text view, throwing a NullPointerException with the id's resource name when it is
 * missing. coachMarkMasterView and getRoot() are the same instance.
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

public final class DialogCoachmarkDiaryEvaluationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout coachMarkMasterView;

  @NonNull
  public final TextView textView1;

  private DialogCoachmarkDiaryEvaluationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coachMarkMasterView, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.coachMarkMasterView = coachMarkMasterView;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCoachmarkDiaryEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCoachmarkDiaryEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; the view is attached with addView when
    // attachToParent is true, and a null parent in that case fails at that call.
    View root = inflater.inflate(R.layout.dialog_coachmark_diary_evaluation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCoachmarkDiaryEvaluationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast happens before any lookup, so a root of the wrong type throws
      // ClassCastException before the text view is checked.
      LinearLayout coachMarkMasterView = (LinearLayout) rootView;

      // The resource id is textView_1 while the field is textView1; the error message uses the
      // resource name.
      id = R.id.textView_1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      return new DialogCoachmarkDiaryEvaluationBinding((LinearLayout) rootView, coachMarkMasterView,
          textView1);
    }
    // Only the textView_1 lookup can break here, so the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
