/*
 * Supplies the rows of the widget's day list. onDataSetChanged fetches the pollen loads for the
 * saved zip code from the API and keeps, per day, only pollen with a positive load that the user
 * has enabled. It sorts them and stores one list per day. getViewAt then lays each day out as a
 * grid of three columns under a today or tomorrow header. On any failure both rows show a single
 * no-data entry, and at most two days are shown.
 */
package de.melvafen.pollenflug.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import de.elvivio.app.BaseApplication;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;
import de.melvafen.pollenflug.gui.list_activity.SeverityUtil;
import de.melvafen.pollenflug.webclient.APICalls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RemoteListFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final int COLUMNS = 3;

    private final Context mContext;

    /**
     * One pollen list per day, in API order; a day is never empty, since a day with no matches
     * holds NO_POLLEN.
     */
    private final List<List<Pollen>> dayList = new ArrayList<>();

    public RemoteListFactory(Context context, Intent intent)
    {
        mContext = context;
    }

    @Override
    public void onCreate()
    {
        // nothing to initialize
    }

    @Override
    public void onDataSetChanged()
    {
        try {
            // onDataSetChanged may do long synchronous work, so the API is called directly here.
            List<Pollenbelastungen> belastungenList = APICalls.getPollenbelastungen(PollenValues.loadZIP(BaseApplication.getInstance()))
                    .getPollenbelastungen();
            Map<String, Boolean> userPollenList = PollenValues.loadPollen(mContext);

            dayList.clear();
            for (Pollenbelastungen day : belastungenList)
            {
                List<Pollen> pollens = new ArrayList<>();
                for (Pollen pollen : day.getPollen()) {
                    // A pollen missing from the user's map yields null rather than TRUE and is
                    // left out; the name is lowercased and made canonical before the lookup.
                    if (pollen.getBelastung() > 0 && Boolean.TRUE.equals(userPollenList.get(PollenNameUtil.toCanonicalName(pollen.getName().toLowerCase())))) {
                        pollens.add(pollen);
                    }
                }

                // sort pollen by belastung
                pollens.sort((a, b) -> {
                    // Sorts descending by load, with ties broken by Pollen's own ordering; loads
                    // 1, 3, 3 come out as 3, 3, 1.
                    int belastungCompare = Integer.compare(b.getBelastung(), a.getBelastung());
                    if (belastungCompare == 0) {
                        return a.compareTo(b);
                    }
                    return belastungCompare;
                });


                if (pollens.isEmpty())
                {
                    pollens.add(Pollen.NO_POLLEN);
                }

                dayList.add(pollens);
            }

        } catch (Exception e)
        {
            // Adding the same list twice fills both the today and tomorrow rows with the no-data
            // entry.
            e.printStackTrace();
            List<Pollen> pollens = new ArrayList<>();
            pollens.add(Pollen.NO_DATA);
            dayList.clear();
            dayList.add(pollens);
            dayList.add(pollens);
        }
    }

    @Override
    public void onDestroy()
    {
        // nothing to clean up
    }

    @Override
    public int getCount()
    {
        // Caps the list at today and tomorrow even if the API returns more days.
        return Math.min(2, dayList.size());
    }

    private RemoteViews createPollenItem(Pollen pollen)
    {
        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_pollen_item);
        // A null pollen gives a blank cell, used to pad short rows.
        if (pollen != null) {
            view.setTextViewText(R.id.text_pollen, PollenNameUtil.toHumanReadableName(pollen.getName()));
            int drawableId = SeverityUtil.getNormalIconId(pollen.getBelastung());
            view.setTextViewCompoundDrawables(R.id.text_pollen, drawableId, 0, 0, 0);
        }
        return view;
    }

    private RemoteViews createPollenRow(List<Pollen> pollens)
    {

        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.appwidget_pollen_row);

        // A lone NO_POLLEN or NO_DATA entry is added as one cell with no blank padding; any other
        // list is padded to COLUMNS cells.
        if (pollens.size() == 1 && (Pollen.NO_POLLEN.equals(pollens.get(0)) || Pollen.NO_DATA.equals(pollens.get(0)))) {
            // add only one text in one row
            view.addView(R.id.row, createPollenItem(pollens.get(0)));
        }
        else {
            // add pollen name with its image
            for (int i = 0; i < COLUMNS; i++) {
                if (i < pollens.size()) {
                    view.addView(R.id.row, createPollenItem(pollens.get(i)));
                } else {
                    // fill empty view with empty object
                    view.addView(R.id.row, createPollenItem(null));
                }
            }
        }
        return view;
    }


    private void fillPollenSection(RemoteViews parent, @SuppressWarnings("SameParameterValue") int parentLayoutId, List<Pollen> pollens)
    {
        // first clear parent view
        parent.removeAllViews(parentLayoutId);
        // Splits the list into rows of COLUMNS; e.g. seven pollen give rows of 3, 3 and 1, and the
        // last row is padded with two blank cells.
        List<Pollen> row = new ArrayList<>();
        for (Pollen pollen : pollens) {
            row.add(pollen);

            if (row.size() >= COLUMNS) {
                // add full row
                parent.addView(parentLayoutId, createPollenRow(row));
                row.clear();
            }
        }
        if (!row.isEmpty()) {
            // add remaining partial row
            parent.addView(parentLayoutId, createPollenRow(row));
        }
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.appwidget_item);

        List<Pollen> pollens = dayList.get(position);

        fillPollenSection(remoteView, R.id.pollen_grid, pollens);
        // Position 0 is labelled today and any other position tomorrow.
        remoteView.setTextViewText(R.id.text_header, mContext.getString(position == 0 ? R.string.widget_today : R.string.widget_tomorrow));

        // clicking the item fires the list's pending intent template
        remoteView.setOnClickFillInIntent(R.id.item_root, new Intent());

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

}
