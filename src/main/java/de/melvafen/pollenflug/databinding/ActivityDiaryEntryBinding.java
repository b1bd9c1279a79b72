/*
 * Holds typed references to the views of the diary entry layout so an activity can reach them
 * without repeated lookups. inflate builds the layout without letting the inflater attach it and
 * passes the root to bind. bind finds each required child by id in a fixed order, wraps the four
 * included seek bar layouts in their own bindings, and builds the instance only when all of them
 * are present. The first missing id ends the search and is reported by name.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.melvafen.pollenflug.R;

/**
 * Instances come only from bind, since the constructor is private; every field is final and set
 * once.
 */
public final class ActivityDiaryEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final FrameLayout containerMedicine;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final RecyclerView listPollen;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final Button saveButton;

  /**
   * Three complaint seek bars share SeekbarComplaintBinding, while the feeling bar uses
   * SeekbarFeelingBinding.
   */
  @NonNull
  public final SeekbarComplaintBinding seekBarEyes;

  @NonNull
  public final SeekbarFeelingBinding seekBarFeeling;

  @NonNull
  public final SeekbarComplaintBinding seekBarLung;

  @NonNull
  public final SeekbarComplaintBinding seekBarNose;

  @NonNull
  public final TextView textLabelPollen;

  @NonNull
  public final TextView textLocation;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvMedicineSubtitle;

  @NonNull
  public final TextView tvMedicineTitle;

  private ActivityDiaryEntryBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull FrameLayout containerMedicine, @NonNull EditText etNotes,
      @NonNull RecyclerView listPollen, @NonNull ProgressBar progressLoading,
      @NonNull Button saveButton, @NonNull SeekbarComplaintBinding seekBarEyes,
      @NonNull SeekbarFeelingBinding seekBarFeeling, @NonNull SeekbarComplaintBinding seekBarLung,
      @NonNull SeekbarComplaintBinding seekBarNose, @NonNull TextView textLabelPollen,
      @NonNull TextView textLocation, @NonNull TextView title,
      @NonNull ConstraintLayout topBar, @NonNull TextView tvMedicineSubtitle,
      @NonNull TextView tvMedicineTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.containerMedicine = containerMedicine;
    this.etNotes = etNotes;
    this.listPollen = listPollen;
    this.progressLoading = progressLoading;
    this.saveButton = saveButton;
    this.seekBarEyes = seekBarEyes;
    this.seekBarFeeling = seekBarFeeling;
    this.seekBarLung = seekBarLung;
    this.seekBarNose = seekBarNose;
    this.textLabelPollen = textLabelPollen;
    this.textLocation = textLocation;
    this.title = title;
    this.topBar = topBar;
    this.tvMedicineSubtitle = tvMedicineSubtitle;
    this.tvMedicineTitle = tvMedicineTitle;
  }

  /**
   * Returns the view that bind received, typed as LinearLayout rather than View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiaryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form is inflate(inflater, null, false): no parent and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards still lets parent supply
    // layout params, while the returned view stays the new root rather than the parent.
    View root = inflater.inflate(R.layout.activity_diary_entry, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiaryEntryBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: each step stores its id in id before the lookup, so a break leaves id
    // naming the missing view, and the code after the block reports it.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type, so a view of another class under this id throws ClassCastException.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.containerMedicine;
      FrameLayout containerMedicine = ViewBindings.findChildViewById(rootView, id);
      if (containerMedicine == null) {
        break missingId;
      }

      id = R.id.etNotes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      // The field names are camel-cased from these ids, e.g. list_pollen becomes listPollen.
      id = R.id.list_pollen;
      RecyclerView listPollen = ViewBindings.findChildViewById(rootView, id);
      if (listPollen == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.seekBarEyes;
      // Included layouts are found as plain Views and then handed to SeekbarComplaintBinding.bind,
      // which builds the nested binding from that subtree.
      View seekBarEyes = ViewBindings.findChildViewById(rootView, id);
      if (seekBarEyes == null) {
        break missingId;
      }
      SeekbarComplaintBinding binding_seekBarEyes = SeekbarComplaintBinding.bind(seekBarEyes);

      id = R.id.seekBarFeeling;
      View seekBarFeeling = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFeeling == null) {
        break missingId;
      }
      SeekbarFeelingBinding binding_seekBarFeeling = SeekbarFeelingBinding.bind(seekBarFeeling);

      id = R.id.seekBarLung;
      View seekBarLung = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLung == null) {
        break missingId;
      }
      SeekbarComplaintBinding binding_seekBarLung = SeekbarComplaintBinding.bind(seekBarLung);

      id = R.id.seekBarNose;
      View seekBarNose = ViewBindings.findChildViewById(rootView, id);
      if (seekBarNose == null) {
        break missingId;
      }
      SeekbarComplaintBinding binding_seekBarNose = SeekbarComplaintBinding.bind(seekBarNose);

      id = R.id.text_label_pollen;
      TextView textLabelPollen = ViewBindings.findChildViewById(rootView, id);
      if (textLabelPollen == null) {
        break missingId;
      }

      id = R.id.textLocation;
      TextView textLocation = ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvMedicineSubtitle;
      TextView tvMedicineSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineSubtitle == null) {
        break missingId;
      }

      id = R.id.tvMedicineTitle;
      TextView tvMedicineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineTitle == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new ActivityDiaryEntryBinding((LinearLayout) rootView, backButton, containerMedicine,
          etNotes, listPollen, progressLoading, saveButton, binding_seekBarEyes,
          binding_seekBarFeeling, binding_seekBarLung, binding_seekBarNose, textLabelPollen,
          textLocation, title, topBar, tvMedicineSubtitle, tvMedicineTitle);
    }
    // getResourceName gives the full name for the message, e.g.
    // "de.melvafen.pollenflug:id/saveButton".
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException, so callers see the same exception type as a null
    // dereference, with the resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
