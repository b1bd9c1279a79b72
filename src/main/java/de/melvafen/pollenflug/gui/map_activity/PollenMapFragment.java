/*
 * Shows one map of pollen-load markers, either the national map split into tappable region layers
 * or a single region's map, with two wheels for the pollen type and the forecast day. onCreateView
 * decides which state to show, loads bitmaps and layers in background tasks and starts
 * LoadCountryDataTask. That task reports back through updateData(List, String), which places a
 * label and a marker icon for each city it has coordinates for. A touch on a national layer opens
 * a new container activity that hosts another instance of this fragment with a region argument.
 * Changes to the wheels travel back to the caller as an activity result.
 */
package de.melvafen.pollenflug.gui.map_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.elvivio.model.Defaulter;
import de.elvivio.task.ParallelTask;
import de.elvivio.widget.BitmapMemoryCache;
import de.melvafen.pollenflug.DialogCreator;
import de.melvafen.pollenflug.MelvafenBaseFragment;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.PollenFragmentContainerActivity;
import de.melvafen.pollenflug.classes.Cities;
import de.melvafen.pollenflug.classes.Constants;
import de.melvafen.pollenflug.classes.MyLog;
import de.melvafen.pollenflug.classes.PollenValues;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.classes.util.Util;
import de.melvafen.pollenflug.classes.util.UtilImage;
import de.melvafen.pollenflug.entity.Coord;
import de.melvafen.pollenflug.entity.Pollen;
import de.melvafen.pollenflug.entity.PollenDaten;
import de.melvafen.pollenflug.gui.list_activity.SeverityUtil;
import de.melvafen.pollenflug.startpage.pollenlist.PollenListFragmentActivity;
import de.melvafen.pollenflug.widget.RegionMapLayeredView;
import de.melvafen.pollenflug.widget.RegionMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.simonvt.numberpicker.NumberPicker;

public class PollenMapFragment extends MelvafenBaseFragment
    implements View.OnClickListener, View.OnTouchListener, NumberPicker.OnValueChangeListener, LoadCountryDataTask.LoadCountryDataCallback {

  /**
   * Intent and argument keys exchanged between a national and a regional instance: the pollen
   * wheel index, the day wheel index and the region zip string.
   */
  public static final String SELECTED_POLLE = "Selected_Polle";
  public static final String SELECTED_DATE = "Selected_Date";
  public static final String SELECTED_REGION = "Selected_Region";

  private static final String TRACKING_SCREEN_NAME = "map_country_screen";
  private static final String TRACKING_TARGET_NAME_STATE = "map_state_screen";
  private static final String TRACKING_TARGET_NAME_CITY = "map_city_screen";

  /**
   * Request code for the regional-map activity started in showRegion; onActivityResult reacts only
   * to this code.
   */
  public final int REQUEST_CODE_DETAIL_MAP = 1337;

  /**
   * Region overlay drawables for the national map. loadLayers loads them in this order, and the
   * same ids come back from a touched layer's getResourceId, which getPlzFromRegion turns into a
   * zip.
   */
  private static final int[] REGION_LAYERS = {R.drawable.tr_baden, R.drawable.tr_bayern, R.drawable.tr_berlinbrand,
      R.drawable.tr_hamburgschles, R.drawable.tr_hessen, R.drawable.tr_mecklenburg, R.drawable.tr_niederbremen,
      R.drawable.tr_nordrhein, R.drawable.tr_saarlandrhein, R.drawable.tr_sachsen, R.drawable.tr_sachsen_anhalt,
      R.drawable.tr_thueringen};

  /**
   * Screen width divided by 320; every map coordinate and margin is multiplied by it so that label
   * and icon positions scale with the display.
   */
  private float mMapDisplayScaling;
  private String[] mPollenNames;
  private String[] mHumanReadableNames;
  /**
   * Wheel indexes. mPollenWhich indexes mHumanReadableNames, and mDateWhich is the day offset,
   * with 0 being the first entry of the date wheel.
   */
  private int mPollenWhich, mDateWhich;
  /**
   * Always set together with mDateWhich; getMarkerResId uses it as the index into a city's per-day
   * load list.
   */
  private int mDate;
  private String mType;
  private NumberPicker mWheelType, mWheelDate;

  /**
   * The last data list passed to updateData, kept so that a wheel change can redraw the markers
   * without loading again.
   */
  private List<PollenDaten> mPollendata;

  private RegionMapLayeredView mMapNational;
  private RegionMapView mRegionMap;

  private RelativeLayout mFlMapCities, mFlMapRegional;

  private ImageButton mBackButton;
  private View mProgress, mNoSelectedData, mNoAvailableData, mContent;

  /**
   * Resource id of the layer lifted on ACTION_UP, consumed and reset to 0 by onClick.
   */
  private int mSelectedRegionId;
  /**
   * Empty for the national map; otherwise the zip string that picks the regional map, the regional
   * coordinate table and the clickable city markers.
   */
  private String mRegion;

  private AppTracking tracking;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the fragment instance, and so its fields, across configuration changes of the hosting
    // activity.
    setRetainInstance(true);
    tracking = new FirebaseAppTracking();
  }

  @Override
  public void onResume() {
    super.onResume();
    tracking.trackScreen(TRACKING_SCREEN_NAME);
  }

  public PollenMapFragment() {
  }

  /**
   * indicates if the map for some region was loaded, so it is necessary to recycle it onDestroy to free resources
   */
  private boolean mDoRecycleRegionalMap = false;

  @Override
  public void onDestroy() {
    // Recycles the regional bitmap only after loadRegionalMap has produced one, and only while the
    // regional frame is visible and holds a BitmapDrawable.
    if (mDoRecycleRegionalMap) {
      if (mFlMapRegional.getVisibility() == View.VISIBLE && mRegionMap != null) {
        Drawable drawable = mRegionMap.getDrawable();
        if (drawable instanceof BitmapDrawable) {
          ((BitmapDrawable) drawable).getBitmap().recycle();
        }
      }
    }

    super.onDestroy();
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.activity_map, null);

    Bundle arguments = getArguments();

    if (arguments != null) {
      String stringTitle = getArguments().getString("string_title");
      if (stringTitle != null && !stringTitle.isEmpty()) {
        TextView titleView = root.findViewById(R.id.title);
        titleView.setText(stringTitle);
      }
    }

    mProgress = root.findViewById(R.id.progress);
    mNoSelectedData = root.findViewById(R.id.noSelectedData);
    mNoAvailableData = root.findViewById(R.id.noAvailableData);
    mContent = root.findViewById(R.id.llContent);

    mMapNational = root.findViewById(R.id.vMapNational);
    mFlMapRegional = root.findViewById(R.id.flMapRegional);
    mRegionMap = mFlMapRegional.findViewById(R.id.regionMapView);
    mFlMapCities = root.findViewById(R.id.flMapCities);
    mBackButton = root.findViewById(R.id.backButton);

    mWheelType = root.findViewById(R.id.wvPollenName);
    mWheelDate = root.findViewById(R.id.wvPollenDate);

    // Nothing is selected on the national map until onTouch records a layer on ACTION_UP.
    mSelectedRegionId = 0;

    // When no pollen is selected or the device is offline, the matching empty state is shown and
    // the fragment returns before the wheels are set up, so no data is loaded and no listeners are
    // attached.
    if (!PollenValues.isAnyPollenSelected()) {
      showNoSelectedData();
      return root;
    } else if (!Util.isConnected(requireContext())) {
      showNoAvailableData();
      return root;
    } else {
      showProgress();
    }

    initPollenNames();
    String[] datenModus = getFollowingDateNames(7, getResources());

    // The maximum index is only set when at least one selected pollen name exists.
    if (mHumanReadableNames != null && mHumanReadableNames.length > 0) {
      mWheelType.setMaxValue(mHumanReadableNames.length - 1);
      mWheelType.setDisplayedValues(mHumanReadableNames);
    }
    mWheelType.setMinValue(0);
    mWheelType.setWrapSelectorWheel(false);
    mWheelType.setSoundEffectsEnabled(true);

    mWheelDate.setMaxValue(datenModus.length - 1);
    mWheelDate.setMinValue(0);
    mWheelDate.setDisplayedValues(datenModus);
    mWheelDate.setWrapSelectorWheel(false);
    mWheelDate.setSoundEffectsEnabled(true);

    mWheelType.setSaveFromParentEnabled(false);
    mWheelDate.setSaveFromParentEnabled(false);
    mWheelType.setSaveEnabled(true);
    mWheelDate.setSaveEnabled(true);

    // With a width of 1080 pixels the scaling is 1080 / 320 = 3.375.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // scale factor of the screen width relative to a 320px reference width
    mMapDisplayScaling = ((float) displayMetrics.widthPixels) / 320.0f;

    // Defaults: the first selected pollen and the first day. The argument branch below overrides
    // both.
    mType = (mHumanReadableNames != null && mHumanReadableNames.length > 0) ? PollenNameUtil.toCanonicalName(mHumanReadableNames[0]) : null;
    mDate = 0;

    // A missing int argument comes back from getInt as 0, so an absent wheel index falls back to
    // the first entry. mDate mirrors the day index, and mType is taken again from the chosen
    // pollen index.
    if (arguments != null) {
      mPollenWhich = Defaulter.get(arguments.getInt(SELECTED_POLLE), 0);
      mWheelType.setValue(mPollenWhich);
      mDateWhich = Defaulter.get(arguments.getInt(SELECTED_DATE), 0);
      mWheelDate.setValue(mDateWhich);
      mDate = mDateWhich;
      mRegion = Defaulter.get(arguments.getString(SELECTED_REGION), "");
      mType = PollenNameUtil.toCanonicalName(mHumanReadableNames[mPollenWhich]);
    } else {
      mPollenWhich = 0;
      mDateWhich = 0;
      mRegion = "";
    }

    // Listeners are attached only after the initial wheel values have been set.
    mWheelDate.setOnValueChangedListener(this);
    mWheelType.setOnValueChangedListener(this);

    mBackButton.setOnClickListener(v -> requireActivity().finish());

    // An empty region shows the national map, whose touch handling picks a region; a non-empty
    // region shows that region's map and a back button that finishes the activity.
    if (TextUtils.isEmpty(mRegion)) {
      mMapNational.setOnTouchListener(this);
      mMapNational.setOnClickListener(this);
      mMapNational.setVisibility(View.VISIBLE);
      mFlMapRegional.setVisibility(View.GONE);
      mBackButton.setVisibility(View.GONE);
      loadBackgroundMap(mMapNational, R.drawable.map);
      loadLayers(mMapNational);
    } else {
      mMapNational.setVisibility(View.GONE);
      mFlMapRegional.setVisibility(View.VISIBLE);
      loadRegionalMap(mRegionMap, mRegion);
      mBackButton.setVisibility(View.VISIBLE);
    }

    // Starts the asynchronous load; the result arrives in updateData(List, String), which calls
    // showContent.
    loadCountryData(mRegion);

    return root;
  }

  /**
   * Each of these four state methods makes at most one of content, progress, no-selection and
   * no-data visible; showBlank hides all four.
   */
  private void showContent() {
    mContent.setVisibility(View.VISIBLE);
    mProgress.setVisibility(View.GONE);
    mNoSelectedData.setVisibility(View.GONE);
    mNoAvailableData.setVisibility(View.GONE);
  }

  private void showProgress() {
    mContent.setVisibility(View.GONE);
    mProgress.setVisibility(View.VISIBLE);
    mNoSelectedData.setVisibility(View.GONE);
    mNoAvailableData.setVisibility(View.GONE);
  }

  private void showNoSelectedData() {
    mContent.setVisibility(View.GONE);
    mProgress.setVisibility(View.GONE);
    mNoSelectedData.setVisibility(View.VISIBLE);
    mNoAvailableData.setVisibility(View.GONE);
  }

  private void showNoAvailableData() {
    mContent.setVisibility(View.GONE);
    mProgress.setVisibility(View.GONE);
    mNoSelectedData.setVisibility(View.GONE);
    mNoAvailableData.setVisibility(View.VISIBLE);
  }

  private void showBlank() {
    mContent.setVisibility(View.GONE);
    mProgress.setVisibility(View.GONE);
    mNoSelectedData.setVisibility(View.GONE);
    mNoAvailableData.setVisibility(View.GONE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case REQUEST_CODE_DETAIL_MAP:
        if (data != null) {
          // only if something really changed, update the data
          boolean needsUpdate = false;
          // The pollen index falls back to the current value, while a missing date extra counts as
          // 0. updateData runs at most once, even when both values changed.
          int newPollenWhich = data.getIntExtra(SELECTED_POLLE, mPollenWhich);
          if (mPollenWhich != newPollenWhich) {
            mWheelType.setValue(newPollenWhich);
            mPollenWhich = newPollenWhich;
            mType = PollenNameUtil.toCanonicalName(mHumanReadableNames[newPollenWhich]);
            needsUpdate = true;
          }

          int newDateWhich = data.getIntExtra(SELECTED_DATE, 0);
          if (mDateWhich != newDateWhich) {
            mWheelDate.setValue(newDateWhich);
            mDateWhich = newDateWhich;
            mDate = newDateWhich;
            needsUpdate = true;
          }

          if (needsUpdate) {
            updateData();
          }
        }
        break;
    }
  }

  /**
   * Schedules LoadCountryDataTask for the given region, with this fragment as its callback; an
   * empty region is passed for the national map.
   */
  private void loadCountryData(String region) {
    LoadCountryDataTask loadCountryDataTask = new LoadCountryDataTask(this);
    loadCountryDataTask.scheduleForExecution(region);
  }

  /**
   * Asynchronously loads the background of a layered map view.
   *
   * @param regionMapLayeredView view in which the background needs to be set, not null
   */
  private void loadBackgroundMap(final RegionMapLayeredView regionMapLayeredView, final int resourceId) {
    // Decodes the drawable off the main thread and hands the bitmap to the view in onPostExecute.
    new ParallelTask<Void, Long, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        return UtilImage.loadBitmapFromResource(getResources(), resourceId, false);
      }

      @Override
      protected void onPostExecute(Bitmap result) {
        regionMapLayeredView.setBackground(result);
      }
    }.scheduleForExecution();
  }

  private void loadLayers(final RegionMapLayeredView regionMapLayeredView) {
    new ParallelTask<Void, Long, List<RegionMapLayeredView.Layer>>() {
      @Override
      protected List<RegionMapLayeredView.Layer> doInBackground(Void... params) {
        List<RegionMapLayeredView.Layer> layers = new LinkedList<>();

        // One Layer per entry of REGION_LAYERS. The view gets all of them at once in
        // onPostExecute, and getLayerForCoord skips any layer whose bitmap is still null.
        for (int r : REGION_LAYERS) {
          // load Bitmap synchronously, because this code is executed not on the MainThread
          Bitmap bmp = UtilImage.loadBitmapFromResource(getResources(), r, false);
          layers.add(regionMapLayeredView.new Layer(r, bmp));
        }

        return layers;
      }

      @Override
      protected void onPostExecute(List<RegionMapLayeredView.Layer> result) {
        regionMapLayeredView.addLayers(result);
      }
    }.scheduleForExecution();
  }

  /**
   * Asynchronously loads and initializes a regional map view.
   *
   * @param regionMapView view in which the region map needs to be set, not null
   * @param region        a zip value of the region; if it has no regional map, an exception is thrown
   */
  @SuppressLint("CheckResult")
  private void loadRegionalMap(final RegionMapView regionMapView, String region) {
    // The zip must map to a regional drawable, so getCityToZipResId returning 0 makes this throw
    // on the calling thread, before any task is scheduled.
    final int resId = getCityToZipResId(region);
    if (resId <= 0) {
      throw new IllegalArgumentException("Error: wrong/invalid region");
    }

    MyLog.d("Region: " + resId);
    regionMapView.setTag(region);
    new ParallelTask<Void, Long, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        final String key = String.valueOf(resId);
        // The resource id, as a string, is the cache key. The cache is checked before decoding and
        // again after it, so a bitmap that another task cached in the meantime wins and the
        // freshly decoded copy is recycled.
        Bitmap cached = BitmapMemoryCache.getInstance().get(key);

        if (cached != null) {
          return cached;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        // do not use Cache here!
        Bitmap btpMap = BitmapFactory.decodeResource(getResources(), resId, options);
        cached = BitmapMemoryCache.getInstance().get(key);
        if (cached != null) {
          // the cached will be used instead of the loaded map,
          // so the loaded map needs to be recycled
          if (btpMap != null && !btpMap.isRecycled()) {
            btpMap.recycle();
          }

          btpMap = cached;
        }

        // Set on the background thread; onDestroy reads it to decide whether to recycle the map
        // bitmap.
        mDoRecycleRegionalMap = true;
        return btpMap;
      }

      @Override
      protected void onPostExecute(Bitmap result) {
        regionMapView.setImageBitmap(result);
      }
    }.scheduleForExecution();
  }

  /**
   * Builds daysToAdd wheel labels. The first two are taken from the date_modes string array; every
   * later index i shows the day i days after today as the day of the month, ". " and the
   * upper-cased short month of the default locale. The calendar advances one day on every
   * iteration, including the first two, so the indexes stay in step with the days.
   */
  private static String[] getFollowingDateNames(int daysToAdd, Resources res) {
    String[] dateNames = new String[daysToAdd];
    String[] dateModes = res.getStringArray(R.array.date_modes);
    Calendar cal = GregorianCalendar.getInstance();

    Locale locale = Locale.getDefault();
    for (int i = 0; i < dateNames.length; i++) {
      if (i <= 1) {
        dateNames[i] = dateModes[i];
      } else {
        dateNames[i] = cal.get(java.util.Calendar.DAY_OF_MONTH) + ". " + cal.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.SHORT, locale).toUpperCase(locale);
      }

      cal.add(java.util.Calendar.DATE, 1);
    }

    return dateNames;
  }

  private void initPollenNames() {
    // All keys of selectedPollen are sorted, and the human_readable_pollen array is indexed by the
    // sorted position, so that array must list names in the same order as the sorted keys. Only
    // names whose flag is true are kept. With sorted keys a, b, c and b unselected, the wheel
    // shows the entries at positions 0 and 2, and wheel index 1 then means c.
    mPollenNames = new String[PollenValues.selectedPollen.values().size()];
    String[] sortedNames = new String[PollenValues.selectedPollen.keySet().size()];
    String[] humanReadablePollen = getResources().getStringArray(R.array.human_readable_pollen);
    PollenValues.selectedPollen.keySet().toArray(sortedNames);
    Arrays.sort(sortedNames);

    List<String> selectedHumanReadableNames = new ArrayList<>();

    for (int pollenIndex = 0; pollenIndex < sortedNames.length; pollenIndex++) {
      mPollenNames[pollenIndex] = sortedNames[pollenIndex];
      if (PollenValues.selectedPollen.get(sortedNames[pollenIndex])) {
        selectedHumanReadableNames.add(humanReadablePollen[pollenIndex]);
      }
    }

    mHumanReadableNames = new String[selectedHumanReadableNames.size()];
    selectedHumanReadableNames.toArray(mHumanReadableNames);
  }

  /**
   * Redraws from the cached list with no error, for wheel and result changes.
   */
  private void updateData() {
    updateData(mPollendata, "");
  }

  /**
   * Callback of LoadCountryDataTask and redraw entry point. A non-empty error shows an alert and
   * blanks the screen. A null or empty list shows the no-data state and keeps the previous cached
   * list. Otherwise every old marker is removed and one label and one icon frame are added per
   * city that has coordinates.
   */
  @Override
  public void updateData(List<PollenDaten> pollenDatas, String error) {
    if (!TextUtils.isEmpty(error)) {
      DialogCreator.showAlert(getActivity(), error);
      showBlank();
      return;
    }

    if (pollenDatas == null || pollenDatas.isEmpty()) {
      showNoAvailableData();
      return;
    }

    mFlMapCities.removeAllViews();
    this.mPollendata = pollenDatas;

    // A 15dp marker icon converted to pixels, for example 30 pixels at a density of 2.
    int ICON_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
    List<IconWrapper> iconWrappers = new LinkedList<>();
    for (PollenDaten mPollendaten : pollenDatas) {
      String zip = "" + mPollendaten.getPlz();
      Coord coord = null;
      // Zip lookups use the national coordinate table when no region is set and the regional table
      // otherwise. Cities missing from the chosen table get no marker.
      if (mRegion.length() == 0) {
        coord = Cities.coordinates.get(zip);
      } else {
        coord = Cities.coordinates_region.get(zip);
      }

      if (coord == null) {
        continue;
      }

      // Coordinates are in 320-pixel-wide map units. With x = 100 and a scaling of 2, the label's
      // left margin is (100 - 15) * 2 = 170, and checkOverlapping may shift it further for known
      // zips.
      RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      lpText.leftMargin = Double.valueOf((coord.getCoordXMDPI() - 15) * mMapDisplayScaling).intValue();
      lpText.topMargin = Double.valueOf((coord.getCoordYMDPI() + 5) * mMapDisplayScaling).intValue();

      checkOverlapping(zip, lpText, mMapDisplayScaling);

      TextView text = new TextView(getContext());
      text.setText(coord.getName());
      text.setPadding(1, 1, 1, 1);
      text.setTextAppearance(R.style.TextAppearance_hpa_Map);

      // The icon frame starts 30 units up and left of the point and is padded by 25 scaled units.
      // At x = 100 and a scaling of 2 its margin is 140, and the icon begins at 140 + 50 = 190.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      lp.leftMargin = Double.valueOf((coord.getCoordXMDPI() - 30) * mMapDisplayScaling).intValue();
      lp.topMargin = Double.valueOf((coord.getCoordYMDPI() - 30) * mMapDisplayScaling).intValue();

      RelativeLayout frame = new RelativeLayout(getContext());
      int left = Double.valueOf(25.0f * mMapDisplayScaling).intValue();
      int top = Double.valueOf(25.0f * mMapDisplayScaling).intValue();
      int right = Double.valueOf(25.0f * mMapDisplayScaling).intValue();
      int bottom = Double.valueOf(25.0f * mMapDisplayScaling).intValue();

      frame.setPadding(left, top, right, bottom);

      RelativeLayout.LayoutParams lp_iconView = new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
      ImageView iconView = new ImageView(getContext());
      frame.addView(iconView, lp_iconView);

      // Icons are collected here and loaded together by LoadMapIconsTask after the loop, not one
      // by one on the main thread.
      iconWrappers.add(new IconWrapper(iconView, getMarkerResId(mPollendaten, mDate, mType)));

      // A four-digit zip gets a leading zero, so the zip stored in ZipCity and passed on always
      // has five digits when the source value has four or five.
      if (zip.length() == 4) {
        zip = "0" + zip;
      }

      ZipCity city = new ZipCity(zip, coord.getName());

      iconView.setTag(city);
      text.setTag(city);

      // City markers are clickable only on a regional map; on the national map, touches go to the
      // layered view instead.
      if (!TextUtils.isEmpty(mRegion)) {
        iconView.setOnClickListener(cityClick);
        text.setOnClickListener(cityClick);
      }

      mFlMapCities.addView(text, lpText);
      mFlMapCities.addView(frame, lp);
    }

    IconWrapper[] arr = new IconWrapper[iconWrappers.size()];
    iconWrappers.toArray(arr);
    new LoadMapIconsTask(getContext()).scheduleForExecution(new IconWrapper[][]{arr});

    showContent();
  }

  /**
   * Both wheels end here. The matching index, and for pollen the canonical type, is updated before
   * redrawing. The activity result is refreshed on every change so that a parent national map that
   * started this screen gets the latest selection.
   */
  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    switch (picker.getId()) {
      case R.id.wvPollenName:
        mPollenWhich = newVal;
        mType = PollenNameUtil.toCanonicalName(mHumanReadableNames[newVal]);
        updateData();
        break;
      case R.id.wvPollenDate:
        mDateWhich = newVal;
        mDate = newVal;
        updateData();
        break;
    }

    Activity activity = getActivity();
    if (activity != null) {
      activity.setResult(Activity.RESULT_OK, getResultData());
    }
  }

  @Override
  public void onClick(View view) {
    // mSelectedRegionId was set by onTouch on ACTION_UP. It is reset before navigating, so a later
    // click with no layer lifted maps to an empty zip and does nothing.
    if (view.getId() == mMapNational.getId()) {
      String city = getPlzFromRegion(mSelectedRegionId);
      if (!TextUtils.isEmpty(city)) {
        mSelectedRegionId = 0;
        showRegion(city);
      }
    }
  }

  //region City
  private final View.OnClickListener cityClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Opens the pollen list for the tapped city. The tag is the ZipCity set in updateData. On a
      // national map it would open that zip's region instead.
      ZipCity city = (ZipCity) v.getTag();
      if (TextUtils.isEmpty(mRegion)) {
        showRegion(city.zip);
      } else {
        tracking.trackScreen(TRACKING_TARGET_NAME_CITY);
        startActivity(getPollenListIntent(city));
        requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
      }
    }
  };

  /**
   * Zip, padded to five digits, and display name attached as a tag to each city label and icon.
   */
  class ZipCity {
    String zip;
    String city;

    public ZipCity(String zip, String city) {
      this.zip = zip;
      this.city = city;
    }

  }

  /**
   * Extras for the city's pollen list screen: the zip and the city name, plus display flags and a
   * tracking target name.
   */
  private Intent getPollenListIntent(ZipCity city) {
    Intent intent = new Intent(getActivity(), PollenListFragmentActivity.class);
    intent.putExtra("Selected_Zip", city.zip);
    intent.putExtra("Selected_City", city.city);
    intent.putExtra("Hide_Favorites", false);
    intent.putExtra("Allow_Rotation_Explicitly", true);
    intent.putExtra("Save_PLZ", false);
    intent.putExtra("tracking_target_name_pollen", "map_pollen_detail_screen");
    return intent;
  }

  /**
   * Always consumes the event, so the view's click listener runs only through performClick on
   * ACTION_UP. Down lifts the touched layer if none is lifted, move drops the highlight once the
   * finger leaves that layer, cancel drops it, and up records the lifted layer's id before
   * clicking.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    int action = motionEvent.getAction();
    int x = (int) motionEvent.getX();
    int y = (int) motionEvent.getY();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        RegionMapLayeredView.Layer detectMap = getLayerForCoord(x, y);
        // set highlight bitmap when no highlight bitmap is set
        if (mMapNational.getHighlight() == null && detectMap != null) {
          mMapNational.setHighlight(detectMap);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // remove highlight when there is one set. NOT NULL!
        if (mMapNational.getHighlight() != null) {
          mMapNational.setHighlight(null);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        detectMap = getLayerForCoord(x, y);
        // remove highlight when there is a highlight but coordinates are not in that map
        if (mMapNational.getHighlight() != null && !mMapNational.getHighlight().equals(detectMap)) {
          mMapNational.setHighlight(null);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (mMapNational.getHighlight() != null) {
          mSelectedRegionId = mMapNational.getHighlight().getResourceId();
          mMapNational.setHighlight(null);
        }

        // triggers onClick, which opens the selected region
        view.performClick();
        break;
    }

    return true;
  }

  /**
   * Converts the touch point with mMapNational.getCoord and returns the first loaded layer, in
   * getLayers order, whose pixel at that point is within a tolerance of 25 of the highlight colour
   * resource. Points outside a layer's bitmap make getPixel throw, and that layer is skipped.
   * Returns null when no layer matches.
   */
  private RegionMapLayeredView.Layer getLayerForCoord(int cx, int cy) {
    int x = (int) mMapNational.getCoord(cx);
    int y = (int) mMapNational.getCoord(cy);
    for (RegionMapLayeredView.Layer layer : mMapNational.getLayers()) {
      Bitmap bitmap = layer.getSource();
      // bitmap == null means the layer isn't loaded yet
      if (bitmap == null) {
        continue;
      }

      int pixel;
      try {
        pixel = bitmap.getPixel(x, y);
      } catch (IllegalArgumentException e) {
        // coordinate lies outside of this layer's bitmap
        continue;
      }

      ColorTool tool = new ColorTool();

      if (tool.closeMatch(requireContext().getColor(R.color.hpa_rebranding_background_home_tile_current), pixel, 25)) {
        return layer;
      }
    }

    return null;
  }

  /**
   * Starts a container activity that hosts a new PollenMapFragment with the region zip, its title
   * and the current wheel indexes. The result comes back to onActivityResult under
   * REQUEST_CODE_DETAIL_MAP.
   */
  private void showRegion(String city) {
    Intent regionalMapViewIntent = new Intent(getActivity(), PollenFragmentContainerActivity.class);
    regionalMapViewIntent.putExtra("string_fragmentClassName", PollenMapFragment.class.getName());
    regionalMapViewIntent.putExtra("string_title", getString(getCityToRegionResId(city)));
    // the region is given as a zip, like 50667
    regionalMapViewIntent.putExtra(SELECTED_REGION, city);
    regionalMapViewIntent.putExtra(SELECTED_DATE, mDateWhich);
    regionalMapViewIntent.putExtra(SELECTED_POLLE, mPollenWhich);

    tracking.trackScreen(TRACKING_TARGET_NAME_STATE);

    startActivityForResult(regionalMapViewIntent, REQUEST_CODE_DETAIL_MAP);
    requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
    requireActivity().invalidateOptionsMenu();
  }

  /**
   * Picks the severity icon for one city. The day index must be inside the city's per-day list and
   * that entry must be non-null; then the pollen name is matched ignoring case. Any miss gives the
   * UNKNOWN icon.
   */
  private static int getMarkerResId(PollenDaten pollenDaten, int date, String pollenName) {
    if (pollenDaten.getPollenbelastungen() == null || pollenDaten.getPollenbelastungen().size() <= date || pollenDaten.getPollenbelastungen().get(date) == null) {
      return SeverityUtil.getIconId(Constants.UNKNOWN);
    }

    List<Pollen> pollen = pollenDaten.getPollenbelastungen().get(date).getPollen();
    for (Pollen curr : pollen) {
      if (curr.getName().equalsIgnoreCase(pollenName)) {
        return SeverityUtil.getIconId(curr.getBelastung());
      }
    }

    return SeverityUtil.getIconId(Constants.UNKNOWN);
  }

  /**
   * Maps a REGION_LAYERS resource id to the zip string that showRegion opens. Any other id,
   * including 0, gives an empty string, which onClick ignores.
   */
  private static String getPlzFromRegion(int regionId) {
    switch (regionId) {
      case R.drawable.tr_baden:
        return "70173";
      case R.drawable.tr_bayern:
        return "80331";
      case R.drawable.tr_berlinbrand:
        return "10178";
      case R.drawable.tr_hamburgschles:
        return "20095";
      case R.drawable.tr_hessen:
        return "60311";
      case R.drawable.tr_mecklenburg:
        return "18055";
      case R.drawable.tr_niederbremen:
        return "28195";
      case R.drawable.tr_nordrhein:
        return "50667";
      case R.drawable.tr_saarlandrhein:
        return "66111";
      case R.drawable.tr_sachsen:
        return "01067";
      case R.drawable.tr_sachsen_anhalt:
        return "39104";
      case R.drawable.tr_thueringen:
        return "99084";
    }

    return "";
  }

  /**
   * Shifts the city name labels that would otherwise overlap.
   */
  private static void checkOverlapping(String plz, RelativeLayout.LayoutParams params, float scale) {
    // Adds a fixed offset in map units for specific zips, multiplied by the scale; zips without a
    // case keep their position. The zip is parsed as an int, so a value with or without a leading
    // zero reaches the same case.
    int pos = 0;
    int plzVal = Integer.parseInt(plz);

    switch (plzVal) {
      case 10178:
        pos = 30;
        setParams(params, pos, -10, scale);
        return;
      case 44147:
        pos = 5;
        setParams(params, pos, 0, scale);
        return;
      case 50667:
        pos = -5;
        setParams(params, pos, -2, scale);
        return;
      case 4600:
        pos = -10;
        setParams(params, pos, -25, scale);
        return;
      case 15230:
        pos = 15;
        setParams(params, pos, -25, scale);
        return;
      case 2625:
        pos = -15;
        setParams(params, pos, 0, scale);
        return;
      case 14467:
        pos = 15;
        setParams(params, pos, 0, scale);
        return;
      case 9111:
        pos = 20;
        setParams(params, pos, 0, scale);
        return;
      case 30159:
        pos = -15;
        setParams(params, pos, 0, scale);
        return;
      case 28195:
        pos = -8;
        setParams(params, pos, 0, scale);
        return;
      case 75172:
        pos = -10;
        setParams(params, pos, 0, scale);
        return;
      case 86150:
        pos = -20;
        setParams(params, pos, 0, scale);
        return;
      case 83471:
        pos = -25;
        setParams(params, pos, 0, scale);
        return;
      case 8056:
        pos = -35;
        setParams(params, pos, -10, scale);
        return;
      case 14776:
        pos = -45;
        setParams(params, pos, 0, scale);
        return;
      case 15890:
        pos = -35;
        setParams(params, pos, 0, scale);
        return;
      case 18439:
        pos = 0;
        setParams(params, pos, -25, scale);
        return;
      case 63739:
        pos = 0;
        setParams(params, pos, -30, scale);
        return;
      case 63619:
        pos = 30;
        setParams(params, pos, -10, scale);
        return;
      case 72762:
        pos = -20;
        setParams(params, pos, 0, scale);
        return;
      case 53111:
        pos = 10;
        setParams(params, pos, 0, scale);
        return;
      case 76133:
        pos = -40;
        setParams(params, pos, -10, scale);
        return;
      case 24103:
        pos = 0;
        setParams(params, pos, -25, scale);
        return;
      case 40210:
        pos = -25;
        setParams(params, pos, -25, scale);
        return;
      case 65183:
        pos = -30;
        setParams(params, pos, 0, scale);
        return;
      case 17406:
        pos = 30;
        setParams(params, pos, -20, scale);
        return;
      case 6844:
        pos = -20;
        setParams(params, pos, 0, scale);
        return;
      default:
        break;
    }
  }

  /**
   * Compound assignment narrows the float sum back to int by truncation. With dX = -5 and a scale
   * of 1.5, a margin of 100 becomes 92.5 and then 92.
   */
  private static void setParams(RelativeLayout.LayoutParams params, int dX, int dY, float scale) {
    params.leftMargin += (dX * scale);
    params.topMargin += (dY * scale);
  }

  /**
   * Parsing drops leading zeros, so a five-digit zip starting with 0 matches its four-digit case.
   * Several zips can share one regional drawable. Unknown zips return 0, and a non-numeric string
   * throws NumberFormatException.
   */
  private static int getCityToZipResId(String zip) {
    switch (Integer.parseInt(zip)) {
      case 1067:
        return R.drawable.map_sachsen;
      case 10178:
        return R.drawable.map_berlin;
      case 18055:
        return R.drawable.map_mecklenburg;
      case 20095:
      case 24103:
        return R.drawable.map_hamburg;
      case 28195:
      case 30159:
        return R.drawable.map_niedersachsen;
      case 39104:
        return R.drawable.map_sachsen_anhalt;
      case 44147:
      case 50667:
        return R.drawable.map_nrw;
      case 60311:
        return R.drawable.map_hessen;
      case 66111:
        return R.drawable.map_rheinland;
      case 70173:
        return R.drawable.map_baden;
      case 80331:
      case 90402:
        return R.drawable.map_bayern;
      case 99084:
        return R.drawable.map_thueringen;
    }

    return 0;
  }

  /**
   * Title string for a region zip. An empty zip gives the generic map title, and an unmatched
   * numeric zip gives the national title. The cases mirror getCityToZipResId.
   */
  private static int getCityToRegionResId(String zip) {
    if (TextUtils.isEmpty(zip))
      return R.string.map_title;

    switch (Integer.parseInt(zip)) {
      case 1067:
        return R.string.map_sachsen;
      case 10178:
        return R.string.map_berlinbrand;
      case 18055:
        return R.string.map_mecklenburg;
      case 20095:
      case 24103:
        return R.string.map_hamburgschles;
      case 28195:
      case 30159:
        return R.string.map_niedersbremen;
      case 39104:
        return R.string.map_sachsen_anhalt;
      case 44147:
      case 50667:
        return R.string.map_nordrhein;
      case 60311:
        return R.string.map_hessen;
      case 66111:
        return R.string.map_saarlandrhein;
      case 70173:
        return R.string.map_baden;
      case 80331:
      case 90402:
        return R.string.map_bayern;
      case 99084:
        return R.string.map_thueringen;
    }

    return R.string.map_germany;
  }
  //endregion

  public Intent getResultData() {
    // The current wheel indexes, read by the starting fragment's onActivityResult.
    Intent resultData = new Intent();
    resultData.putExtra(SELECTED_DATE, mDateWhich);
    resultData.putExtra(SELECTED_POLLE, mPollenWhich);

    return resultData;
  }

  /**
   * Factory without arguments; the instance shows the national map.
   */
  public static PollenMapFragment createInstance() {
    return new PollenMapFragment();
  }

}
