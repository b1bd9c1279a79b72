/*
 * Gives typed access to the views of the diary evaluation layout: the filter containers and their
 * labels, the time-frame tabs, the chart container, the export button and a pager. inflate creates
 * the layout detached, adds it to a parent if asked, and passes it to bind. bind checks all
 * eighteen required ids in field order and returns an instance only when none is missing. Unlike
 * ActivityDiaryEntryBinding, this layout has no included sub-bindings, so every field is a direct
 * view reference.
 */
package de.melvafen.pollenflug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import de.elvivio.widget.ViewPager;
import de.melvafen.pollenflug.R;

/**
 * Built only through bind; all nineteen fields, the root included, are final and assigned once in
 * the private constructor.
 */
public final class ActivityDiaryEvaluationBinding implements ViewBinding {
  /**
   * The root of the inflated layout, stored after the LinearLayout cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * bind requires these four ids to be LinearLayouts; another view class there throws
   * ClassCastException at the lookup.
   */
  @NonNull
  public final LinearLayout containerChartAndLegend;

  @NonNull
  public final LinearLayout containerFilterComplaints;

  @NonNull
  public final LinearLayout containerFilterMedication;

  @NonNull
  public final LinearLayout containerFilterPollen;

  @NonNull
  public final Button exportButton;

  /**
   * TabLayout comes from the Material Components library, so the layout needs that library's
   * widget under this id.
   */
  @NonNull
  public final TabLayout tabLayoutTimeFrame;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvDeleteFilter;

  @NonNull
  public final TextView tvFilterComplaintsSubtitle;

  @NonNull
  public final TextView tvFilterComplaintsTitle;

  @NonNull
  public final TextView tvFilterMedicationSubtitle;

  @NonNull
  public final TextView tvFilterPollenMedication;

  @NonNull
  public final TextView tvFilterPollenSubtitle;

  @NonNull
  public final TextView tvFilterPollenTitle;

  @NonNull
  public final TextView tvTitleLegend;

  /**
   * Declared with the ViewPager from de.elvivio.widget. The view under R.id.viewPager must be that
   * class or a subclass, or the lookup cast throws.
   */
  @NonNull
  public final ViewPager viewPager;

  private ActivityDiaryEvaluationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton backButton, @NonNull LinearLayout containerChartAndLegend,
      @NonNull LinearLayout containerFilterComplaints,
      @NonNull LinearLayout containerFilterMedication,
      @NonNull LinearLayout containerFilterPollen, @NonNull Button exportButton,
      @NonNull TabLayout tabLayoutTimeFrame, @NonNull TextView title,
      @NonNull ConstraintLayout topBar, @NonNull TextView tvDeleteFilter,
      @NonNull TextView tvFilterComplaintsSubtitle, @NonNull TextView tvFilterComplaintsTitle,
      @NonNull TextView tvFilterMedicationSubtitle, @NonNull TextView tvFilterPollenMedication,
      @NonNull TextView tvFilterPollenSubtitle, @NonNull TextView tvFilterPollenTitle,
      @NonNull TextView tvTitleLegend, @NonNull ViewPager viewPager) {
    // Plain field assignment; no view is looked up or checked here, because bind has already done
    // that.
    this.rootView = rootView;
    this.backButton = backButton;
    this.containerChartAndLegend = containerChartAndLegend;
    this.containerFilterComplaints = containerFilterComplaints;
    this.containerFilterMedication = containerFilterMedication;
    this.containerFilterPollen = containerFilterPollen;
    this.exportButton = exportButton;
    this.tabLayoutTimeFrame = tabLayoutTimeFrame;
    this.title = title;
    this.topBar = topBar;
    this.tvDeleteFilter = tvDeleteFilter;
    this.tvFilterComplaintsSubtitle = tvFilterComplaintsSubtitle;
    this.tvFilterComplaintsTitle = tvFilterComplaintsTitle;
    this.tvFilterMedicationSubtitle = tvFilterMedicationSubtitle;
    this.tvFilterPollenMedication = tvFilterPollenMedication;
    this.tvFilterPollenSubtitle = tvFilterPollenSubtitle;
    this.tvFilterPollenTitle = tvFilterPollenTitle;
    this.tvTitleLegend = tvTitleLegend;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives back the view passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityDiaryEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaryEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the new root
    // itself; parent only supplies layout params, and the explicit addView does the attaching.
    View root = inflater.inflate(R.layout.activity_diary_evaluation, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiaryEvaluationBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so breaking out of the block carries the failing
    // id to the error path below it.
    missingId: {
      id = R.id.backButton;
      // Lookups run in field order and stop at the first absent view, so if two views are missing
      // only the earlier one is reported, e.g. backButton before exportButton.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.containerChartAndLegend;
      LinearLayout containerChartAndLegend = ViewBindings.findChildViewById(rootView, id);
      if (containerChartAndLegend == null) {
        break missingId;
      }

      id = R.id.containerFilterComplaints;
      LinearLayout containerFilterComplaints = ViewBindings.findChildViewById(rootView, id);
      if (containerFilterComplaints == null) {
        break missingId;
      }

      id = R.id.containerFilterMedication;
      LinearLayout containerFilterMedication = ViewBindings.findChildViewById(rootView, id);
      if (containerFilterMedication == null) {
        break missingId;
      }

      id = R.id.containerFilterPollen;
      LinearLayout containerFilterPollen = ViewBindings.findChildViewById(rootView, id);
      if (containerFilterPollen == null) {
        break missingId;
      }

      id = R.id.exportButton;
      // exportButton is typed as Button, so a Button subclass such as MaterialButton in the layout
      // also passes the cast.
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.tabLayoutTimeFrame;
      // The cast to TabLayout happens on assignment from the generic lookup; a different widget
      // class under this id throws ClassCastException, not the missing-view error.
      TabLayout tabLayoutTimeFrame = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutTimeFrame == null) {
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

      id = R.id.tvDeleteFilter;
      // tvDeleteFilter is bound as a plain TextView; any click handling belongs to the screen that
      // uses this binding, not to this class.
      TextView tvDeleteFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteFilter == null) {
        break missingId;
      }

      id = R.id.tvFilterComplaintsSubtitle;
      TextView tvFilterComplaintsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterComplaintsSubtitle == null) {
        break missingId;
      }

      id = R.id.tvFilterComplaintsTitle;
      TextView tvFilterComplaintsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterComplaintsTitle == null) {
        break missingId;
      }

      id = R.id.tvFilterMedicationSubtitle;
      TextView tvFilterMedicationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterMedicationSubtitle == null) {
        break missingId;
      }

      id = R.id.tvFilterPollenMedication;
      TextView tvFilterPollenMedication = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterPollenMedication == null) {
        break missingId;
      }

      id = R.id.tvFilterPollenSubtitle;
      TextView tvFilterPollenSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterPollenSubtitle == null) {
        break missingId;
      }

      id = R.id.tvFilterPollenTitle;
      TextView tvFilterPollenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterPollenTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleLegend;
      TextView tvTitleLegend = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLegend == null) {
        break missingId;
      }

      // The last required id; passing this check means the whole layout matched.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root cast throws ClassCastException
      // if the layout's top view is not a LinearLayout.
      return new ActivityDiaryEvaluationBinding((LinearLayout) rootView, backButton,
          containerChartAndLegend, containerFilterComplaints, containerFilterMedication,
          containerFilterPollen, exportButton, tabLayoutTimeFrame, title, topBar, tvDeleteFilter,
          tvFilterComplaintsSubtitle, tvFilterComplaintsTitle, tvFilterMedicationSubtitle,
          tvFilterPollenMedication, tvFilterPollenSubtitle, tvFilterPollenTitle, tvTitleLegend,
          viewPager);
    }
    // Turns the numeric id into its full resource name for the message, e.g.
    // "de.melvafen.pollenflug:id/exportButton".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here as a NullPointerException carrying the resource name, rather
    // than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
