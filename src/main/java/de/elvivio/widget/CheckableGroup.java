package de.elvivio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * LinearLayout that keeps at most one of its Checkable descendants checked, including ones nested
 * inside child layouts.
 */
public class CheckableGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableGroup group, int checkedId);
    }

    /**
     * Index into checkables, -1 when nothing is checked. The listener receives this index, not a
     * view id.
     */
    private int mCheckedIdx = -1;
    private final List<View> checkables = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public CheckableGroup(Context context) {
        super(context);
    }

    public CheckableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onViewAdded(View child) {
        // Only direct children trigger this, so checkables added later inside a nested layout are
        // never tracked.
        recursivelyAddCheckableViews(child);
    }

    @Override
    public void onViewRemoved(View child) {
        // The child and the checkables nested inside it are dropped; the checked index is
        // recomputed for the remaining checkables.
        View checked = getCheckedChild();
        recursivelyRemoveCheckableViews(child);
        mCheckedIdx = checked != null ? checkables.indexOf(checked) : -1;
    }

    private void recursivelyRemoveCheckableViews(View candidate) {
        if (candidate instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) candidate;
            for (int i = 0; i < vg.getChildCount(); i++) {
                recursivelyRemoveCheckableViews(vg.getChildAt(i));
            }
        }
        checkables.remove(candidate);
    }

    /**
     * Recursively add checkable children to the list of checkables of this checkablegroup.
     * This makes this checkablegroup aware of nested checkables which is needed to make sure
     * that children inside a layout of the checkablegroup can call {@code setChecked} on one
     * of the nested children.
     *
     * @param candidate Either an actual checkable itself or a traversable viewgroup
     */
    private void recursivelyAddCheckableViews(View candidate) {
        // Children are added before the candidate itself, so nested checkables get lower indices
        // than their checkable parent.
        if (candidate instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) candidate;
            for (int i = 0; i < vg.getChildCount(); i++) {
                recursivelyAddCheckableViews(vg.getChildAt(i));
            }
        }
        if (candidate instanceof Checkable) {
            addCheckableView(candidate);
            if (((Checkable) candidate).isChecked()) {
                onCheckedChanged((Checkable) candidate, true);
            }
        }
    }

    /**
     * Add the given view as checkable to the children of this checkablegroup.
     * This method will also register an onClickListener which makes the child
     * checkable.
     *
     * @param checkableView View that implements the checkable interface.
     */
    private void addCheckableView(View checkableView) {
        checkables.add(checkableView);
        // Replaces any click listener the view already had. A click only ever checks, so clicking
        // the checked view keeps it checked but still notifies.
        checkableView.setOnClickListener(view -> {
            Checkable checkable = (Checkable) view;
            checkable.setChecked(true);
            onCheckedChanged(checkable, checkable.isChecked());
        });
    }

    /**
     * Register a callback to be invoked when the checked checkable child
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Returns the index in the list of checkables of this checkablegroup,
     * that stores the currently checked checkable view.
     * If no checkable is checked, the value is -1.
     *
     * @return The index of the checked checkable child view of this checkablegroup or -1 if no checkable is checked.
     */
    public int getCheckedChildIndex() {
        return mCheckedIdx;
    }

    /**
     * Returns the view id of the child checkable which has its checked state set tot ture or -1 if no checkable is checked.
     *
     * @return The id of the currently checked checkable child or -1 if not child is checked.
     */
    public int getCheckedChildId() {
        View checked = getCheckedChild();
        return checked != null ? checked.getId() : -1;
    }

    /**
     * Returns the checked child.
     *
     * @return The child that has its setChecked() property set to true.
     */
    public View getCheckedChild() {
        return (View) getCheckableChildAt(mCheckedIdx);
    }

    /**
     * Set checked the checkable at the given index.
     *
     * @param idx Index of the checkable to set to checked state.
     */
    public void checkChildAt(int idx) {
        Checkable checkable = getCheckableChildAt(idx);
        check(checkable, true);
    }

    /**
     * Set checked the checkable with the given id.
     *
     * @param id Id of the checkable to set to checked state.
     */
    public void check(int id) {
        // Searches the whole subtree. Throws ClassCastException if the found view is not
        // Checkable; an unknown id is ignored.
        Checkable checkable = (Checkable) findViewById(id);
        check(checkable, true);
    }

    /**
     * Clears the internal references and sets the checked state of the
     * currently checked checkable.
     */
    public void clearCheck() {
        check(getCheckableChildAt(mCheckedIdx), false);
    }

    protected void check(Checkable checkable, boolean value) {
        if (checkable != null) {
            checkable.setChecked(value);
            // Reports the state read back, since a Checkable may not take the requested value.
            onCheckedChanged(checkable, checkable.isChecked());
        }
    }

    protected void onCheckedChanged(Checkable checkable, boolean isChecked) {
        // An untracked checkable gives -1, which unchecks the previous child and leaves no
        // selection recorded.
        int checkedIdx = indexOfCheckableChild(checkable);
        if (isChecked) {
            if (checkedIdx != mCheckedIdx) {
                Checkable previous = getCheckableChildAt(mCheckedIdx);
                if (previous != null) {
                    previous.setChecked(false);
                }
                mCheckedIdx = checkedIdx;
            }
        } else if (checkedIdx == mCheckedIdx) {
            mCheckedIdx = -1;
        }
        if (listener != null) {
            // Called on every change request, even when the checked index did not change.
            listener.onCheckedChanged(this, mCheckedIdx);
        }
    }

    /**
     * Returns the checkable at the given index.
     *
     * @param idx Index of the checkable held in the list of checkables.
     * @return The checkable at the given idx
     */
    public Checkable getCheckableChildAt(int idx) {
        if (idx < 0 || idx >= checkables.size()) {
            return null;
        } else {
            return (Checkable) checkables.get(idx);
        }
    }

    /**
     * Returns an unmodifiable list containing all nested checkables.
     *
     * @return An unmodifiable list that contains all nested checkables of this checkablegroup.
     */
    public List<View> getCheckableChilds() {
        // Read-only view backed by the live list, so it reflects later additions and removals.
        return Collections.unmodifiableList(checkables);
    }

    private int indexOfCheckableChild(Checkable checkable) {
        return checkables.indexOf(checkable);
    }
}
