package de.melvafen.pollenflug.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.elvivio.adapter.BaseRecyclerAdapter;
import de.elvivio.adapter.BaseViewHolder;
import de.melvafen.pollenflug.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Inflater Dialog for SwitchDialogItems
 *
 * @param <T>
 */
public class SwitchDialog<T> {
	private final SwitchDialog<T>.SwitchAdapter adapter;
	private final LayoutInflater inflater;

	/**
	 * 
	 * @param context
	 *            Context
	 * @param titleId
	 *            int
	 * @param dataSet
	 *            List<T>
	 * @param selected
	 *            Collection<T>
	 * @param selectedItems
	 *            int[]
	 * @param singleSelection
	 *            boolean
	 * @param forced
	 *            boolean
	 * @param listener
	 *            OnPositiveClickListener<T>
	 */
	private SwitchDialog(final Context context, int titleId,
			List<T> dataSet, Collection<T> selected, int[] selectedItems,
			boolean singleSelection, boolean forced,
			final OnPositiveClickListener<T> listener) {
		// Builds and shows the dialog at once; the instance only keeps the adapter and inflater.
		this.inflater = LayoutInflater.from(context);
		View v = this.inflater.inflate(R.layout.dialog_switch, null, false);
		RecyclerView recyclerView = (RecyclerView) v
				.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Indices take precedence over the collection when both are given; otherwise the
		// collection must not be null, since it is copied into a HashSet.
		if (selectedItems != null)
			this.adapter = new SwitchAdapter(dataSet, selectedItems,
					singleSelection, forced);
		else
			this.adapter = new SwitchAdapter(dataSet, selected, singleSelection,
					forced);
		recyclerView.setAdapter(this.adapter);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				R.style.Melvafen_Dialog_Alert);
		// A title is set only when titleId > 0; 0 means no title.
		if (titleId > 0)
			builder.setTitle(titleId);
		builder.setView(v); // Required

		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null) {
                // The listener receives the selected items in dataSet order.
                listener.onClick(adapter.getSelected());
            }
        });

		// Cancel closes the dialog without calling the listener.
		builder.setNegativeButton(android.R.string.cancel, null);

		builder.show();
	}

	/**
	 * With a SwitchAdapter you can use SwitchDialogItems in a RecyclerView
	 */
	private class SwitchAdapter extends BaseRecyclerAdapter<T> {

		private Collection<T> selected;
		/**
		 * Maps each adapter position to the switch last bound there; single selection uses it to
		 * uncheck the others.
		 */
		private final SparseArrayCompat<SwitchCompat> switches = new SparseArrayCompat<>(
				getItemCount());
		private final boolean singleSelection;
		private final boolean forced;

		/**
		 * 
		 * @param list
		 *            List<T>
		 * @param singleSelection
		 *            boolean
		 * @param forced
		 *            boolean
		 */
		private SwitchAdapter(List<T> list, boolean singleSelection,
				boolean forced) {
			this.singleSelection = singleSelection;
			this.forced = forced;
			setDataSet(list);
		}

		/**
		 * 
		 * @param list
		 *            List<T>
		 * @param selected
		 *            Collection<T>
		 * @param singleSelection
		 *            boolean
		 * @param forced
		 *            boolean
		 */
		public SwitchAdapter(List<T> list, Collection<T> selected,
				boolean singleSelection, boolean forced) {
			this(list, singleSelection, forced);
			// Copied into a HashSet, so T needs consistent equals/hashCode, and duplicates
			// collapse.
			this.selected = new HashSet<>(selected);
		}

		/**
		 * 
		 * @param list
		 *            List<T>
		 * @param selected
		 *            int[]
		 * @param singleSelection
		 *            boolean
		 * @param forced
		 *            boolean
		 */
		public SwitchAdapter(List<T> list, int[] selected,
				boolean singleSelection, boolean forced) {
			this(list, singleSelection, forced);
			this.selected = new HashSet<T>();
			for (int i = 0; i < selected.length; i++) {
				int index = selected[i];
				// Out-of-range indices are ignored.
				if (index >= 0 && index < list.size()) {
					this.selected.add(list.get(index));
				}
			}
		}

		/**
		 * Selection is handled by the switches, so a row click does nothing.
		 */
		@Override
		public void selectItem(int position) {
		}

		@Override
		public View inflateItemView(int viewType, ViewGroup parent) {

			return SwitchDialog.this.inflater.inflate(
					R.layout.dialog_diary_switch_item, parent, false);
		}

		@Override
		public void fillItemView(BaseViewHolder<T> holder) {
			final T item = holder.getItem();
			final SwitchCompat toggle = (SwitchCompat) holder.itemView
					.findViewById(R.id.switch_control);
			toggle.setText(item.toString());
			// Recycled views rebind, so each position maps to whichever switch was bound last;
			// switches scrolled off screen are still held.
			this.switches.put(holder.getAdapterPosition(), toggle);

			// remove the listener first, so setting the checked state does not trigger it
			toggle.setOnCheckedChangeListener(null);
			toggle.setChecked(this.selected.contains(item));

			// The Listener have to be set after the SwitchRow is filled, to set
			// the new switch
			// status
			toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (SwitchAdapter.this.singleSelection) {
							SwitchAdapter.this.selected.clear();
							for (int i = 0; i < getItemCount(); i++) {
								SwitchCompat otherSwitch = SwitchAdapter.this.switches
										.get(i);
								if (otherSwitch != null && !otherSwitch.equals(buttonView)) {
									// Detached so the uncheck does not run this listener, whose
									// forced branch could check the switch again.
									otherSwitch.setOnCheckedChangeListener(null);
									otherSwitch.setChecked(false);
									otherSwitch.setOnCheckedChangeListener(this);
								}
							}
						}
						SwitchAdapter.this.selected.add(item);
					} else {
						/*
						 * Forced means that at least one item is chosen and can
						 * not be clicked off until another one is clicked on.
						 */
						if (!SwitchAdapter.this.forced
								|| SwitchAdapter.this.selected.size() > 1) {
							SwitchAdapter.this.selected.remove(item);
						} else {
							buttonView.setChecked(true);
						}
					}
				}
			});

		}

		/**
		 * @return List<T>
		 */
		public List<T> getSelected() {
			// The result is in data-set order, not the order items were chosen.
			LinkedList<T> result = new LinkedList<>();
			for (T item : getDataSet()) {
				if (this.selected.contains(item))
					result.add(item);
			}
			return result;
		}
	}

	/**
	 * @param <T>
	 */
	public static class Builder<T> {
		/**
		 * singleSelection and selectedIndices have no setters here, so dialogs built this way are
		 * multi-select and use the selected collection.
		 */
		private List<T> dataSet;
		private Collection<T> selected;
		private boolean singleSelection;
		private boolean forceSelection;
		private int titleResId;
		private final Context context;
		/**
		 * see OnPositiveClickListener
		 */
		private OnPositiveClickListener<T> listener;
		private int[] selectedIndices;

		/**
		 * 
		 * @param context
		 *            Context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * @param resId
		 *            int
		 * @return Builder<T>
		 */
		public Builder<T> setTitle(int resId) {
			this.titleResId = resId;
			return this;
		}

		/**
		 * @param dataSet
		 *            List<T>
		 * @return Builder<T>
		 */
		public Builder<T> setDataSet(List<T> dataSet) {
			this.dataSet = dataSet;
			return this;
		}

		/**
		 * @param selectedItems
		 *            Collection<T>
		 * @return Builder<T>
		 */
		public Builder<T> setSelected(Collection<T> selectedItems) {
			this.selected = selectedItems;
			return this;
		}

		/**
		 * @param forceSelection boolean
		 * @return Builder<T>
		 */
		public Builder<T> setForceSelection(boolean forceSelection) {
			this.forceSelection = forceSelection;
			return this;
		}

		/**
		 * @param listener
		 *            OnPositiveClickListener<T>
		 * @return Builder<T>
		 */
		public Builder<T> setOnPositiveClickListener(
				OnPositiveClickListener<T> listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * @return SwitchDialog<T>
		 */
		public SwitchDialog<T> show() {
			// Shows the dialog right away. dataSet and selected must be set first, because
			// selectedIndices is null and the selected collection gets copied.
			return new SwitchDialog<T>(this.context, this.titleResId,
					this.dataSet, this.selected, this.selectedIndices,
					this.singleSelection, this.forceSelection, this.listener);
		}
	}

	/**
	 * @param <T>
	 */
	public interface OnPositiveClickListener<T> {
		/**
		 * @param dataSet List<T>
		 */
		void onClick(List<T> dataSet);
	}
}
