/*
 * Turns per-day pollen loads into list rows, one per pollen the user has selected, each carrying
 * one severity icon per requested day. reset sorts every day's pollen list, takes the pollen order
 * of the first day, and reads the same index from each day, so all days must hold the same pollen.
 * fillItemView sets the readable name and the icons of the bound row, and a click opens a bundled
 * HTML page for that pollen.
 */
package de.melvafen.pollenflug.gui.list_activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.elvivio.adapter.BaseRecyclerAdapter;
import de.elvivio.adapter.BaseViewHolder;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.startpage.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PollenListAdapter extends BaseRecyclerAdapter<PollenListRow> implements BaseViewHolder.OnItemClickListener<PollenListRow> {

    private final Context mContext;
    private final int mRequestedDays;

    public PollenListAdapter(Context context, int requestedDays) {
        mContext = context;
        mRequestedDays = requestedDays;
        // Starts with no rows; reset(null) builds an empty list but never calls setDataSet.
        reset(null);
    }

    @Override
    public View inflateItemView(int viewType, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.custom_list_item, parent, false);
    }

    @Override
    public void fillItemView(BaseViewHolder<PollenListRow> holder) {
        PollenListRow item = holder.getItem();
        String humanReadableName = PollenNameUtil.toHumanReadableName(item.getPollenName());

        ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(humanReadableName);
        // Null entries and image ids missing from the item layout are skipped, so any icon not
        // touched here keeps its previous image in a reused view.
        for (PollenImpact impact : item.getSeverityAsArray()) {
            if (impact == null) continue;
            ImageView impactView = (ImageView) holder.itemView.findViewById(impact.getImageViewId());
            if (impactView == null) continue;
            impactView.setImageResource(impact.getIconResId());
        }
    }

    public void reset(List<Pollenbelastungen> datedPollenData) {
        List<PollenListRow> rows = new ArrayList<>();

        if (datedPollenData != null && !datedPollenData.isEmpty()) {
            int numberOfPollenEntries = datedPollenData.get(0).getPollen().size();

            if (datedPollenData.get(0).getPollen()!=null){
                Collections.sort(datedPollenData.get(0).getPollen());
            }
            // Every further delivered day is sorted the same way.
            for (int day=1; day<datedPollenData.size(); day++){
                Collections.sort(datedPollenData.get(day).getPollen());
            }

            // Index pollen refers to the same plant on every day only because all days were sorted
            // above; the first day decides which names exist.
            for (int pollen=0; pollen<numberOfPollenEntries; pollen++) {
                String name = datedPollenData.get(0).getPollen().get(pollen).getName();
                Boolean selected = PollenValues.selectedPollen.get(name);
                // A name missing from selectedPollen counts as not selected.
                boolean isSelected = selected != null && selected;

                if (isSelected) {
                    rows.add(getPollenListRow(datedPollenData, pollen));
                }
            }
            // Reached only for non-empty input, so a null or empty list leaves the current rows in
            // place.
            setDataSet(rows);
        }

    }

    private PollenListRow getPollenListRow(List<Pollenbelastungen> datedPollenData, int pollen) {
        PollenListRow row = new PollenListRow(datedPollenData.get(0).getPollen().get(pollen).getName());
        // Days beyond the delivered list get the no-data icon, so a reused row shows no old one.
        for (int day=0; day<mRequestedDays; day++) {
            if (day < datedPollenData.size()) { // the next list element does not exist if index exceeds size
                // Day d reads index pollen of day d; with three delivered days, days 0 to 2 read
                // here and days 3 to 6 fall to UNKNOWN.
                int severity = datedPollenData.get(day).getPollen().get(pollen).getBelastung();
                row.setSeverity(day, severity);
            } else {
                row.setSeverity(day, Constants.UNKNOWN);
            }
        }
        return row;
    }

    @Override
    public void onItemClick(BaseViewHolder<PollenListRow> holder) {
        super.onItemClick(holder);
        String pollenName = holder.getItem().getPollenName();
        // The title uses the readable name, but the page file is the raw pollen name plus .html in
        // the plants asset folder; the cast below requires mContext to be an Activity.
        WebViewActivity.Companion.start(
                mContext, PollenNameUtil.toHumanReadableName(pollenName), "file:///android_asset/html/plants/" + pollenName + ".html");
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    }
}
