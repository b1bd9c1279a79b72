/*
 * Shows a pollen diary one month at a time. A spinner lists every month from January of FIRST_YEAR
 * up to the current month. Picking one fills a list with one row per day, newest first, each
 * showing the stored feeling smiley when that day has an entry. Tapping a row opens
 * DiaryEntryActivity with that day's stored entry, or a new one, as JSON. An OK result reloads the
 * same month, kept in mSelectedMonth and mSelectedYear. The evaluate button and the menu item both
 * open DiaryEvaluationActivity.
 */
package de.melvafen.pollenflug.gui.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.elvivio.json.JsonUtils;
import de.elvivio.widget.LinearAdapterLayout;
import de.melvafen.pollenflug.MelvafenBaseFragment;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.MelvafenApp;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.diary.DiaryEntry;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.UtilTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;

public class DiaryFragment extends MelvafenBaseFragment implements AdapterView.OnItemSelectedListener,
		LinearAdapterLayout.OnItemClickListener {

	public static final String TRACKING_SCREEN_NAME = "diary_screen";
	public static final int REQUEST_CODE_CREATE_ENTRY = 0;
	/**
	 * Spinner position 0 is January of this year, and onItemSelected relies on that to turn a
	 * position back into a month and year.
	 */
	public static final int FIRST_YEAR = 2015;

	private Spinner mSpinnerYear;
	private LinearAdapterLayout mList;
	private int mSelectedMonth;
	private int mSelectedYear;
    private AppTracking tracking;


    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        tracking = new FirebaseAppTracking();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diary, null);

		View evalButton = view.findViewById(R.id.evaluateButton);
		evalButton.setOnClickListener((v) -> startActivity(new Intent(requireContext(), DiaryEvaluationActivity.class)));

		mSpinnerYear = view.findViewById(R.id.spinnerYear);

		String[] months = createMonthInYearArray();

		ArrayAdapter<String> monthArrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, months);
		monthArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerYear.setAdapter(monthArrayAdapter);
		// Preselects the last item, which is the current month, so the screen opens on this month.
		mSpinnerYear.setSelection(monthArrayAdapter.getCount() - 1);
		mSpinnerYear.setOnItemSelectedListener(this);

		mList = view.findViewById(R.id.entries);
		mList.setOnItemClickListener(this);

		return view;
	}

	@Override
    public void onResume() {
		super.onResume();
		tracking.trackScreen(TRACKING_SCREEN_NAME);
	}

    private String[] createMonthInYearArray() {
		List<String> result = new ArrayList<>();

		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int monthOfYear = today.get(Calendar.MONTH);

		SimpleDateFormat monthOnlyFormat = new SimpleDateFormat("MMMM", Locale.getDefault());

		Calendar cal = Calendar.getInstance();
		// Fixing the day to 1 keeps set(MONTH) from rolling over: on the 31st, setting February
		// would land in March and repeat a month name.
		cal.set(Calendar.DAY_OF_MONTH, 1);

		for (int y = FIRST_YEAR; y <= year; y++) {
			// Calendar months are zero-based (JANUARY is 0, DECEMBER is 11), so earlier years add
			// exactly 12 entries and the current year stops at today's month.
			int lastMonth = y==year ? monthOfYear : Calendar.DECEMBER;

			for (int month = Calendar.JANUARY; month <= lastMonth; month++) {
				cal.set(Calendar.MONTH, month);

				// Builds a label like the full month name in the default locale followed by the
				// year, e.g. the name for March then 2016.
				String text = String.format("%s %s", monthOnlyFormat.format(cal.getTime()), y);
				result.add(text);
			}
		}

		return result.toArray(new String[0]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing to do
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Child 0 is the spinner's closed display view, restyled here after every selection.
		TextView selected = (TextView) parent.getChildAt(0);
		selected.setTextColor(Color.WHITE);

		if(parent.getId() == R.id.spinnerYear) {
			selected.setAlpha(0.75f);
			selected.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
		}

		// Works because every year before the current one has 12 entries: position 14 gives month
		// 14 % 12 + 1 = 3 and year 14 / 12 + 2015 = 2016, i.e. March 2016.
		int listPosition = mSpinnerYear.getSelectedItemPosition();
		mSelectedMonth = (listPosition % 12) + 1;
		mSelectedYear = (listPosition / 12) + FIRST_YEAR;

		// A new adapter reloads that month's entries from storage.
		mList.setAdapter(new DiaryEntryAdapter(requireContext(), mSelectedMonth, mSelectedYear));
	}

	@Override
	public void onItemClick(LinearAdapterLayout parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DiaryEntryActivity.class);
		DiaryEntryAdapter adapter = (DiaryEntryAdapter) parent.getAdapter();
		// getItem returns null when no entry is stored for that date.
		DiaryEntry diaryEntry = (DiaryEntry) adapter.getItem(position);

		// An empty day gets a new entry with the row's date and the city saved in PollenValues.
		if(diaryEntry == null) {
			diaryEntry = new DiaryEntry.Builder()
							.setDate(adapter.getLocalDateFromPosition(position))
							.setLocation(PollenValues.loadCity(requireContext()))
							.create();
		}

		// The entry travels as JSON under "DiaryEntry_entry", and the request code lets
		// onActivityResult recognise the return.
		intent.putExtra("DiaryEntry_entry", JsonUtils.createFrom(diaryEntry));
		startActivityForResult(intent, REQUEST_CODE_CREATE_ENTRY);
		requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CREATE_ENTRY && resultCode == Activity.RESULT_OK) {
			// Rebuilding the adapter for the remembered month picks up the entry just saved; other
			// results fall through to the superclass.
			mList.setAdapter(new DiaryEntryAdapter(requireContext(), mSelectedMonth, mSelectedYear));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.diary_evaluation, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.item_evaluation) {
			startActivity(new Intent(getActivity(), DiaryEvaluationActivity.class));
			requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rows count backwards from mLocalDate, which is today for the current month and the month's
	 * last day otherwise; entries come from a map keyed by date.
	 */
	private class DiaryEntryAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final Map<LocalDate, DiaryEntry> mDiaryEntryMap;
		private LocalDate mLocalDate;

		public DiaryEntryAdapter(Context context, int month, int year) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mLocalDate = LocalDate.now();
			int curYear = mLocalDate.getYear();
			int curMonth = mLocalDate.getMonthOfYear();

			// For any other month, e.g. month 2 of 2016, the date moves to that month and then to
			// its last day, 2016-02-29, giving 29 rows.
			if(!(curYear == year && curMonth == month)) {
				mLocalDate = mLocalDate
						.withYear(year)
						.withMonthOfYear(month);

				mLocalDate = mLocalDate
						.withDayOfMonth(mLocalDate.dayOfMonth().getMaximumValue());
			}

			// Loaded once per adapter, so the list shows storage as it was when this adapter was
			// built.
			mDiaryEntryMap = MelvafenApp.getInstance().loadDiaryEntries(new YearMonth(year, month));
		}

		@Override
		public int getCount() {
			// The day of month equals the number of days up to mLocalDate: on the 10th of the
			// current month there are 10 rows, future days are left out.
			return mLocalDate.getDayOfMonth();
		}

		@Override
		public Object getItem(int position) {
			return mDiaryEntryMap.get(getLocalDateFromPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View view = mInflater.inflate(R.layout.list_item_diary_entry, parent, false);

			TextView dateView = view.findViewById(R.id.tvDate);
			dateView.setText(UtilTime.formatDiaryDate(getLocalDateFromPosition(position)));
			ImageView smileyView = view.findViewById(R.id.smileyView);

			DiaryEntry diaryEntry = (DiaryEntry) getItem(position);
			if(diaryEntry != null) {
				int resource = diaryEntry.getFeelingSmileyResId();
				smileyView.setImageResource(resource);
				// An entry whose smiley is the new-entry icon is shown like a day without an
				// entry, with no smiley.
				smileyView.setVisibility(resource == R.drawable.ic_diary_new_entry ? View.GONE : View.VISIBLE);
			} else {
				smileyView.setVisibility(View.GONE);
			}

			return view;
		}

		private LocalDate getLocalDateFromPosition(int position) {
			// Position 0 is mLocalDate itself; position n is n days earlier, so the last position
			// is day 1 of the month.
			return mLocalDate.minusDays(position);
		}

	}

	public static DiaryFragment createInstance() {
		return new DiaryFragment();
	}

}
