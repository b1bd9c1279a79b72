/*
 * Hosts a swipeable pager of ChartFragment pages, one per week or month, running from the start of
 * DiaryFragment.FIRST_YEAR up to the current period. onCreateView reads the time frame and filters
 * from its arguments and passes them to the adapter. The adapter copies the filters unchanged into
 * each page's bundle and works out each page's period from its distance to the last page, which is
 * the current period and is selected first. getCurrentChartFragment returns the visible page, for
 * example to fetch its email text or title.
 */
package de.melvafen.pollenflug.gui.diary;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.elvivio.widget.ViewPager;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.diary.ComplaintsType;
import de.melvafen.pollenflug.classes.diary.TimeFrame;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.YearMonth;

public class ChartPagerFragment extends Fragment {
	public static final String ARG_SELECTED_POLLEN = "stringArrayList_selectedPollen";
	public static final String ARG_SELECTED_COMPLAINT = "int_selectedComplaint";
	public static final String ARG_SELECTED_MEDICINES = "integerArrayList_selectedMedicines";
	public static final String ARG_TIME_FRAME = "int_timeFrame";
	
	private ViewPager mPager;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_chart_pager,null);
		
		TimeFrame timeFrame = TimeFrame.WEEK;
		ArrayList<String> pollenList = new ArrayList<String>();
		ComplaintsType complaintsType = ComplaintsType.GENERAL;
		ArrayList<Integer> medicationList = new ArrayList<Integer>();
		
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is absent, so a bundle without a time frame falls back
			// to the first TimeFrame constant.
			timeFrame = TimeFrame.values()[args.getInt(ARG_TIME_FRAME)];
			
			pollenList = args.getStringArrayList(ARG_SELECTED_POLLEN);
			complaintsType = ComplaintsType.values()[args.getInt(ARG_SELECTED_COMPLAINT, 0)];
			medicationList = args.getIntegerArrayList(ARG_SELECTED_MEDICINES);
		}
		
		mPager = (ViewPager) rootView.findViewById(R.id.viewPagerChart);
		setChartPagerAdapter(timeFrame, pollenList, complaintsType, medicationList);
		
		return rootView;
	}
	
	private void setChartPagerAdapter(TimeFrame timeFrame, ArrayList<String> pollenList, ComplaintsType complaintsType, ArrayList<Integer> medicationList) {
		DiaryChartPagerAdapter adapter = new DiaryChartPagerAdapter(timeFrame, pollenList, complaintsType, medicationList);
		mPager.setAdapter(adapter);
		// The last page is the current week or month, so the pager opens there and older periods
		// lie to the left.
		mPager.setCurrentItem(adapter.getCount()-1); // Letzte Seite als aktuelle Seite auswählen
		mPager.setOffscreenPageLimit(1);
		adapter.notifyDataSetChanged();
	}
	
	public ChartFragment getCurrentChartFragment() {
		// instantiateItem returns the fragment already created for this position if there is one,
		// and only otherwise builds a new one through getItem.
		return (ChartFragment) mPager.getAdapter().instantiateItem(mPager, mPager.getCurrentItem());
	}
	
	private class DiaryChartPagerAdapter extends FragmentStatePagerAdapter {
		private final TimeFrame mTimeFrame;
		private final ArrayList<String> mSelectedPollen;
		private final ComplaintsType mSelectedComplaint;
		private final ArrayList<Integer> mSelectedMedicines;
		
		public DiaryChartPagerAdapter(TimeFrame timeFrame, ArrayList<String> pollenList, ComplaintsType complaintsType, ArrayList<Integer> medicationList){
			super(ChartPagerFragment.this.getChildFragmentManager());
			mTimeFrame = timeFrame;
			mSelectedPollen = pollenList;
			mSelectedComplaint = complaintsType;
			mSelectedMedicines = medicationList;
		}

		@Override
		public Fragment getItem(int position) {
			ChartFragment fragment = new ChartFragment();
			Bundle args = new Bundle();
			
			LocalDate today = LocalDate.now();
			switch (mTimeFrame) {
			case WEEK:
				// The page offset from the end gives the number of weeks back, then the date moves
				// to that week's Monday. With 60 pages, position 59 is this week and position 57
				// is two weeks earlier.
				LocalDate week = today.minusWeeks(getCount()-position-1).withDayOfWeek(1);
				args.putSerializable(ChartFragment.ARG_DATE_PARTIAL, week);
				args.putBoolean(ChartFragment.ARG_IS_WEEK, true);
				break;
			case MONTH:
				// Counts back in months the same way, and keeps only year and month so
				// ChartFragment loads the whole month.
				LocalDate date = today.minusMonths(getCount()-position-1);
				YearMonth month = new YearMonth(date.getYear(), date.getMonthOfYear());
				args.putSerializable(ChartFragment.ARG_DATE_PARTIAL, month);
				break;
			default:
				break;
			}
			
			args.putStringArrayList(ARG_SELECTED_POLLEN, mSelectedPollen);
			args.putInt(ARG_SELECTED_COMPLAINT, mSelectedComplaint.ordinal());
			args.putIntegerArrayList(ARG_SELECTED_MEDICINES, mSelectedMedicines);
			
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			int count = 0;
			
			LocalDate today = LocalDate.now();
			switch (mTimeFrame) {
			case WEEK:
				// add weeks in current year
				count += today.withDayOfWeek(1).getWeekOfWeekyear();
				// add weeks in past years; December 28 always lies in the last week of its year
				for(int y = (today.getWeekyear()-1); y >= DiaryFragment.FIRST_YEAR; y--) {
					// For each past weekyear the week number of its last week is that year's week
					// count, 52 or 53. With FIRST_YEAR one year back and today in week 10, the
					// count is 10 + 52 = 62 pages.
					count += today.withYear(y).withMonthOfYear(12).withDayOfMonth(28).getWeekOfWeekyear();
				}
				break;
			case MONTH:
				// monthsBetween counts whole months from January 1 of FIRST_YEAR, and +1 includes
				// the current month. With FIRST_YEAR last year and today in March, 14 + 1 gives 15
				// pages.
				count = Months.monthsBetween(today.withYear(DiaryFragment.FIRST_YEAR).withMonthOfYear(1).withDayOfMonth(1), today).getMonths()+1;
				break;
			default:
				count = 0;
				Log.e(DiaryEntryActivity.class.getName(), "Illegal time frame in "+DiaryChartPagerAdapter.class.getName());
				break;
			}
			
			return count;
		}
		
		@Override
	    public int getItemPosition(Object object) {
	        // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
	        // each page is recreated from fresh arguments.
	        return POSITION_NONE;
	    }
		
		@Override
		public Parcelable saveState() {
		    // With no saved state returned, the adapter restores no page fragments itself, and
		    // pages are rebuilt through getItem.
		    return null;
		}
		
	}

}
