/*
 * Wraps the dialog_diary_export_chooser layout: a LinearLayout root holding two required Buttons,
 * one under button_export_csv and one under button_export_email. inflate builds the tree and bind
 * finds both buttons by id, exposing them as public fields for attaching click handlers. A missing
 * button halts binding with a NullPointerException naming its id.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

public final class DialogDiaryExportChooserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonExportCsv;

  @NonNull
  public final Button buttonExportEmail;

  private DialogDiaryExportChooserBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonExportCsv, @NonNull Button buttonExportEmail) {
    this.rootView = rootView;
    this.buttonExportCsv = buttonExportCsv;
    this.buttonExportEmail = buttonExportEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiaryExportChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiaryExportChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The dialog content is inflated unattached and added to parent only when attachToParent is
    // true, so the binding always refers to the inflated LinearLayout.
    View root = inflater.inflate(R.layout.dialog_diary_export_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiaryExportChooserBinding bind(@NonNull View rootView) {
    // id records the lookup in progress; after a break it tells the error path which button was
    // missing.
    int id;
    missingId: {
      // The CSV button is checked first, so if both buttons are missing the message names
      // button_export_csv and the email lookup never runs.
      id = R.id.button_export_csv;
      Button buttonExportCsv = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportCsv == null) {
        break missingId;
      }

      id = R.id.button_export_email;
      Button buttonExportEmail = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportEmail == null) {
        break missingId;
      }

      return new DialogDiaryExportChooserBinding((LinearLayout) rootView, buttonExportCsv,
          buttonExportEmail);
    }
    // getResourceName gives a readable name for the failed id, used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
