/*
 * Binds a list of Pollen to item_pollen_diary rows for a BaseRecyclerAdapter. Each row is a single
 * TextView showing the pollen's human-readable name, with a severity icon on its left chosen from
 * the pollen's getBelastung value.
 */
package de.melvafen.pollenflug.gui.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.elvivio.adapter.BaseRecyclerAdapter;
import de.elvivio.adapter.BaseViewHolder;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.gui.list_activity.SeverityUtil;

import java.util.List;

public class PollenAdapter extends BaseRecyclerAdapter<Pollen> {

	private final Context context;

	public PollenAdapter(Context context, List<Pollen> pollenList) {
		super(pollenList);
		this.context = context;
	}

	@Override
	public View inflateItemView(int viewType, ViewGroup parent) {
		return LayoutInflater
				.from(context)
				.inflate(R.layout.item_pollen_diary, parent, false);
	}

	@Override
	public void fillItemView(BaseViewHolder<Pollen> holder) {
		TextView textView = holder.itemView.findViewById(R.id.text_pollen);
		String pollenName = holder.getItem().getName();

		textView.setText(PollenNameUtil.toHumanReadableName(pollenName));
		// The icon goes in the left slot, and the three zeros leave top, right and bottom without
		// a drawable.
		textView.setCompoundDrawablesWithIntrinsicBounds(
				SeverityUtil.getNormalIconId(
						holder.getItem().getBelastung()), 0, 0, 0);
	}
}
