/*
 * Shows one diary period, either a Monday-to-Sunday week or a calendar month, as a combined chart:
 * bars for the selected complaint per day, a filled line for the highest load among the selected
 * pollen, and dots above the bars on days when a selected medicine was taken. onCreateView reads
 * the period and the filters from the arguments bundle, configures the chart, loads the diary
 * entries for the period, sets the titles and the timespan string, and then hands the entries to
 * setEntries. getEmailText and getChartTitle reuse fields filled in onCreateView, so they return
 * meaningful text only after the view has been created.
 */
package de.melvafen.pollenflug.gui.diary;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.diary.ComplaintsType;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.diary.DiaryMedicine;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.Pollenbelastungen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;
import org.joda.time.base.AbstractPartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartFragment extends Fragment {
	/**
	 * When ARG_IS_WEEK is true, this key holds a LocalDate for the Monday of the week; otherwise
	 * it holds a YearMonth. onCreateView casts the value to one or the other on that basis.
	 */
	public static final String ARG_DATE_PARTIAL = "abstractPartial_date";
	public static final String ARG_IS_WEEK = "boolean_isWeek";
	
	
	private CombinedChart mChartView;

	private String mChartTitle;

	/**
	 * Holds pollen names, which getMaxPollenCount matches against Pollen.getName() to choose which
	 * loads feed the line.
	 */
	private ArrayList<String> mSelectedPollen = new ArrayList<String>();
	private ComplaintsType mSelectedComplaint;
	/**
	 * Filled from enum ordinals in the arguments. A dot is drawn on a day only when that day's
	 * medicines overlap this list.
	 */
	private final ArrayList<DiaryMedicine> mSelectedMedicines = new ArrayList<DiaryMedicine>();
	private AbstractPartial mAbstractPartial;
	/**
	 * For a month this is the title alone; for a week it is the title followed by the date range
	 * in brackets. It becomes the first line of getEmailText.
	 */
	private String mTimespanString;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_chart, null);

		boolean isWeek = false;
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey(ARG_DATE_PARTIAL)) {
				mAbstractPartial = (AbstractPartial) args
						.getSerializable(ARG_DATE_PARTIAL);
			}
			
			if(args.containsKey(ChartPagerFragment.ARG_SELECTED_POLLEN)) {
				mSelectedPollen = args.getStringArrayList(ChartPagerFragment.ARG_SELECTED_POLLEN);
			}
			
			if(args.containsKey(ChartPagerFragment.ARG_SELECTED_COMPLAINT)) {
				// The complaint and the medicines arrive as enum ordinals, so values()[i] only
				// gives the right constant while the enum order matches the sender's. An ordinal
				// past the end throws ArrayIndexOutOfBoundsException.
				mSelectedComplaint = ComplaintsType
						.values()[args.getInt(ChartPagerFragment.ARG_SELECTED_COMPLAINT, 0)];
			}
			
			if(args.containsKey(ChartPagerFragment.ARG_SELECTED_MEDICINES)) {
				ArrayList<Integer> medicineOrdinals = args.getIntegerArrayList(ChartPagerFragment.ARG_SELECTED_MEDICINES);
				for(Integer i : medicineOrdinals) {
					mSelectedMedicines.add(DiaryMedicine.values()[i]);
				}
			}
				
			isWeek = args.getBoolean(ARG_IS_WEEK, false);
		}

		mChartView = (CombinedChart) rootView.findViewById(R.id.chart);

		// disable touch gestures
		mChartView.setTouchEnabled(false);

		mChartView.setDrawBarShadow(false);

		mChartView.getLegend().setEnabled(false);

		// disable highlighting
		mChartView.setHighlightPerTapEnabled(false);
		mChartView.setDescription(null);
		
		mChartView.setNoDataText(getString(R.string.diary_analysis_label_no_data));
		// PAINT_INFO is the paint used for the no-data message, so this colours the text shown
		// when a period has no entries.
		mChartView.getPaint(Chart.PAINT_INFO).setColor(ContextCompat.getColor(requireContext(), R.color.hpa_blue_2));
		
		mChartView.setDrawGridBackground(false);

		mChartView.setDragEnabled(false);
		mChartView.setScaleEnabled(false);
		mChartView.setPinchZoom(false);

		XAxis xAxis = mChartView.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);

		YAxis left = mChartView.getAxisLeft();
		left.setDrawLabels(false);
		left.setDrawAxisLine(false);
		// The Y range is fixed rather than fitted to the data, so bars, line and dots share one
		// scale on every page. A bar of 4 puts its medicine dot at 4.3, which still falls inside
		// the range.
		left.setAxisMinValue(0f);
		left.setAxisMaxValue(4.5f);
		left.setGranularityEnabled(true);
		left.setGridColor(ContextCompat.getColor(requireContext(), R.color.hpa_light_grey_pressed));
		left.setGridLineWidth(1f);


		YAxis right = mChartView.getAxisRight();
		right.setEnabled(false);

		// Series are painted in array order, so the pollen line and fill go down first, bars are
		// drawn over them, and scatter dots end up on top of the bars.
		mChartView.setDrawOrder(new CombinedChart.DrawOrder[] { CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE,
				CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.SCATTER });

		TextView tvChartTitle = (TextView) rootView.findViewById(R.id.tvChartTitle);
		TextView tvChartSubTitle = (TextView) rootView.findViewById(R.id.tvChartSubTitle);
		SortedMap<LocalDate, DiaryEntry> diaryEntryMap = null;
		if(isWeek) {
			// Week mode requires the partial to be a LocalDate. withDayOfWeek(7) moves to the
			// Sunday of the same ISO week, so the load covers seven days.
			LocalDate monday = (LocalDate) mAbstractPartial;
			LocalDate sunday = monday.withDayOfWeek(7);
			diaryEntryMap = MelvafenApp.getInstance().loadDiaryEntries(monday, sunday);
			// The quoted literal prints as is, followed by the week-of-weekyear, so week 5 gives
			// "KW 5".
			mChartTitle = DateTimeFormat.forPattern("'KW 'w").print(mAbstractPartial);
			tvChartTitle.setText(mChartTitle);
			DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yy");
			String timespanString = String.format("%s – %s",formatter.print(monday), formatter.print(sunday));
			tvChartSubTitle.setText(timespanString);
			
			mTimespanString = String.format("%s (%s)", mChartTitle, timespanString);
		} else {
			// Month mode requires the partial to be a YearMonth; the title is the full month name
			// and year, and the subtitle is hidden.
			diaryEntryMap = MelvafenApp.getInstance().loadDiaryEntries((YearMonth) mAbstractPartial);
			mChartTitle = DateTimeFormat.forPattern("MMMM yyyy").print(mAbstractPartial);
			tvChartTitle.setText(mChartTitle);
			tvChartSubTitle.setVisibility(View.GONE);
			
			mTimespanString = mChartTitle;
		}
		setEntries(diaryEntryMap);

		return rootView;
	}

	/**
	 * The x index of each day is its position in the sorted key list, so only dates present in the
	 * map get a slot. Bars, dots and line points on one day share that index and line up. A date
	 * mapped to null gets only a zero line point and no bar.
	 */
	private void setEntries(SortedMap<LocalDate, DiaryEntry> diaryEntryMap) {
		List<LocalDate> entryDates = new ArrayList<LocalDate>(diaryEntryMap.keySet());

		List<String> xValues = new LinkedList<String>();
		List<BarEntry> barEntries = new LinkedList<BarEntry>();
		List<Entry> blackDots = new LinkedList<Entry>();
		List<Entry> lineEntries = new LinkedList<Entry>();

		for (int index = 0; index < entryDates.size(); index++) {
			LocalDate date = entryDates.get(index);

			xValues.add(date.toString());
			
			DiaryEntry currentEntry = diaryEntryMap.get(date);

			if(currentEntry != null) {
				float complaints = currentEntry.getComplaint(mSelectedComplaint);

				// A complaint value below 0.1 is raised to 0.1, so a day with an entry but no
				// complaint still shows a thin bar; for example, 0 becomes 0.1.
				if(complaints<0.1f) {
					complaints = 0.1f;
				}
				
				barEntries.add(new BarEntry(complaints, index));

				if (!Collections.disjoint(currentEntry.getMedicines(), mSelectedMedicines)) {
					// Each dot sits 0.3 above its bar: a complaint of 2 puts the dot at 2.3, and a
					// raised 0.1 puts it at 0.4.
					blackDots.add(new Entry(complaints + 0.3f, index));
				}
				// The line value is the highest integer load among the selected pollen for that
				// day, drawn on the same 0 to 4.5 axis as the complaints.
				lineEntries.add(new Entry(getMaxPollenCount(currentEntry.getPollenCount()), index));
			} else {
				lineEntries.add(new Entry(0f, index));
			}
		}

		// Bar

		BarDataSet dataset = new BarDataSet(barEntries, null);

		dataset.setColor(ContextCompat.getColor(requireContext(), R.color.hpa_diagram_complaints));

		// The same xValues list is given to all three data objects and to the CombinedData, so
		// every index maps to the same label in each series.
		BarData barData = new BarData(xValues, dataset);
		barData.setDrawValues(false);

		// Line

		LineDataSet lineDataSet = new LineDataSet(lineEntries, null);
		// The stroke is white while the fill uses the pollen colour, so the pollen load appears
		// mainly as a filled area.
		lineDataSet.setColor(Color.WHITE);
		lineDataSet.setLineWidth(1f);
		lineDataSet.setMode(LineDataSet.Mode.LINEAR);
		lineDataSet.setDrawCircles(false);
		lineDataSet.setFillColor(ContextCompat.getColor(requireContext(), R.color.hpa_diagram_pollen));
		lineDataSet.setDrawFilled(true);

		LineData lineData = new LineData(xValues, lineDataSet);
		lineData.setDrawValues(false);

		// Scatter
		ScatterDataSet scatterDataset = new ScatterDataSet(blackDots, null);

		scatterDataset.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
		scatterDataset.setScatterShapeSize(10f);
		scatterDataset.setColor(ContextCompat.getColor(requireContext(), R.color.hpa_light_grey));
		// The hole radius is smaller than the shape size, so each dot shows as a grey ring around
		// a centre in the medication colour.
		scatterDataset.setScatterShapeHoleRadius(4f);
		scatterDataset.setScatterShapeHoleColor(ContextCompat.getColor(requireContext(), R.color.hpa_diagram_medication));

		ScatterData scatterData = new ScatterData(xValues, scatterDataset);
		scatterData.setDrawValues(false);

		CombinedData data = new CombinedData();

		data.setXVals(xValues);
		data.setData(barData);
		data.setData(scatterData);
		data.setData(lineData);

		mChartView.setData(data);
	}

	/**
	 * Returns 0 when the load or its list is null, when no selected pollen appears, or when no
	 * selected load is above 0. For example, with A and B selected and loads A=2, B=3, C=4, the
	 * result is 3.
	 */
	private int getMaxPollenCount(Pollenbelastungen pollenLoad) {
		int max = 0;
		if(pollenLoad != null && pollenLoad.getPollen() != null) {
			for (Pollen p : pollenLoad.getPollen()) {
				if (mSelectedPollen.contains(p.getName()) && p.getBelastung() > max) {
					max = p.getBelastung();
				}
			}
		}
		return max;
	}
	
	public Spanned getEmailText() {
		
		// getColor returns an ARGB int. Dropping the first two hex digits of toHexString leaves
		// RRGGBB for the font tag; an opaque ff123456 becomes 123456.
		String pollenColor = Integer.toHexString(ContextCompat.getColor(requireContext(),R.color.hpa_diagram_pollen)).substring(2);
		String complaintsColor = Integer.toHexString(ContextCompat.getColor(requireContext(),R.color.hpa_diagram_complaints)).substring(2);
		String medicationColor = Integer.toHexString(ContextCompat.getColor(requireContext(),R.color.hpa_diagram_medication)).substring(2);
		
		// Builds four HTML lines: the timespan, then pollen, complaint and medication filters,
		// each with its label in the colour of its chart series.
		String emailText = mTimespanString + "<br />" +
				String.format("<font color=\"#%s\">%s: </font>%s<br />", pollenColor, getString(R.string.diary_analysis_label_pollution), getPollenFilterString()) +
				String.format("<font color=\"#%s\">%s: </font>%s<br />", complaintsColor, getString(R.string.diary_analysis_label_medicalcondition), getComplaintsFilterString()) +
				String.format("<font color=\"#%s\">%s: </font>%s<br />", medicationColor, getString(R.string.diary_analysis_label_medication), getMedicationFilterString());
		return Html.fromHtml(emailText, Html.FROM_HTML_MODE_LEGACY);
	}
	
	public String getChartTitle() {
		return mChartTitle;
	}
	
	private String getMedicationFilterString() {
		String filterText;
		
		if (mSelectedMedicines.isEmpty()) {
			filterText = getString(R.string.diary_analysis_label_medication_none);
		} else if (mSelectedMedicines.size() == DiaryMedicine.values().length) {
			filterText = getString(R.string.diary_analysis_label_medication_all);
		} else {
			StringBuilder medicationListString = new StringBuilder();
			// Lists the selected medicines by their enum toString, separated by commas with no
			// trailing separator.
			for (int i = 0; i < mSelectedMedicines.size(); i++) {
				medicationListString.append(mSelectedMedicines.get(i).toString());

				if (i < mSelectedMedicines.size() - 1) {
					medicationListString.append(", ");
				}
			}
			filterText = medicationListString.toString();
		}
		
		return filterText;
	}
	
	private String getComplaintsFilterString() {
		return mSelectedComplaint.toString();
	}
	
	private String getPollenFilterString() {
		String filterText;
		if (mSelectedPollen.isEmpty()) {
			filterText = getString(R.string.diary_analysis_label_pollution_none);
		} else if (mSelectedPollen.size() == PollenValues.selectedPollen.size()) {
			filterText = getString(R.string.diary_analysis_label_pollution_all);
		} else {
			StringBuilder pollenListString = new StringBuilder();
			for (int i = 0; i < mSelectedPollen.size(); i++) {
				pollenListString.append(PollenNameUtil.toHumanReadableName(mSelectedPollen.get(i)));

				if (i < mSelectedPollen.size() - 1) {
					pollenListString.append(", ");
				}
			}
			filterText = pollenListString.toString();
		}
		return filterText;
	}

}
