/*
 * Runs a pollen allergy self-test in one of two modes, chosen by the SELECTED_URL argument.
 * Without a URL, it shows two switch lists, one for symptoms and one for conditions. The end
 * button then picks a result page from the answers and opens a container activity that hosts this
 * same fragment class with that page's URL. With a URL, it loads the page into its WebView and
 * keeps a progress view up until onPageFinished switches to the result. When the result activity
 * returns RESULT_OK, the form is reset unless the result says otherwise.
 */
package de.melvafen.pollenflug.gui.selftest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;

import de.melvafen.pollenflug.MelvafenBaseFragment;
import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.app.PollenFragmentContainerActivity;
import de.melvafen.pollenflug.classes.util.Util;
import de.melvafen.pollenflug.gui.CustomSwitchListAdapter;

/**
 * Pollen-Allergie-Selbsttest
 */
public class SelfTestFragment extends MelvafenBaseFragment implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult to the result activity started in onClick.
	 */
	private static final int SHOW_RESULT = 121;

	private static final String SELECTED_URL = "Selected_Url";
	private static final String RESET_FORM   = "Reset_Form";

	private ScrollView		mScroller;
	private Button			mBtEnd;
	private LinearLayout	mLlResult;
	private LinearLayout	mLlSymptoms;
	private LinearLayout	mLlConditions;
	private WebView			mWebResult;
	private View			mProgress;

	private SelftestListAdapter mSymptomsAdapter;
	private SelftestListAdapter mConditionsAdapter;

	private WebViewClient mWebClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			showResult();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment instance across configuration changes instead of recreating it.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_selftest, null);

        String url;
        // A missing argument bundle or a missing key counts as an empty URL, which means form
        // mode.
        if (getArguments()!=null && getArguments().getString(SELECTED_URL) != null) {
            url = getArguments().getString(SELECTED_URL);
        } else {
            url = "";
        }

        if (TextUtils.isEmpty(url)) {
            setTitle(getString(R.string.title_selftest));
        } else {
            setTitle(getString(R.string.title_selftest_result));
        }

        initViews(view);
		setValues(url);

		return view;
	}

	private void initViews(View v) {
		mProgress = v.findViewById(R.id.progress);
		mScroller = (ScrollView) v.findViewById(R.id.scroller);
		mLlSymptoms = (LinearLayout) v.findViewById(R.id.llSelftestSymptoms);
		mLlConditions = (LinearLayout) v.findViewById(R.id.llSelftestConditions);
		mBtEnd = (Button) v.findViewById(R.id.btEnd);
		mLlResult = (LinearLayout) v.findViewById(R.id.llResult);
		mWebResult = (WebView) v.findViewById(R.id.webResult);

		// Both adapters are bound to their container and string array here; resetForm calls
		// populate on them, and that happens only in form mode.
		mSymptomsAdapter = new SelftestListAdapter(getContext(), mLlSymptoms, R.array.selftest_symptoms);
		mConditionsAdapter = new SelftestListAdapter(getContext(), mLlConditions, R.array.selftest_conditions);
	}

	private void setValues(String url) {
		// Starts in the progress state; form mode leaves it at once, URL mode only when the page
		// finishes loading.
		showProgress();
		Util.addOnClickListeners(this, mBtEnd);

		if (TextUtils.isEmpty(url)) {
			resetForm();
			showForm();
		} else {
			// The client is set before loadUrl so that onPageFinished for this load reaches
			// showResult.
			mWebResult.setWebViewClient(mWebClient);
			mWebResult.loadUrl(url);
		}
		
	}

	/**
	 * After each of these three methods, exactly one of the progress view, the form scroller and
	 * the result layout is visible.
	 */
	private void showProgress() {
		mProgress.setVisibility(View.VISIBLE);
		mScroller.setVisibility(View.GONE);
		mLlResult.setVisibility(View.GONE);
	}

	private void showForm() {
		mProgress.setVisibility(View.GONE);
		mScroller.setVisibility(View.VISIBLE);
		mLlResult.setVisibility(View.GONE);
	}

	private void showResult() {
		mProgress.setVisibility(View.GONE);
		mScroller.setVisibility(View.GONE);
		mLlResult.setVisibility(View.VISIBLE);
	}

	private boolean isAnySymptomChecked() {
		return mSymptomsAdapter.isAnyChecked();
	}

	private boolean isAnyConditionChecked() {
		return mConditionsAdapter.isAnyChecked();
	}

	private void resetForm() {
		mLlResult.setVisibility(View.GONE);
		mScroller.setVisibility(View.VISIBLE);
		// Scrolls back to the first question after a reset.
		mScroller.scrollTo(0, 0);

		mSymptomsAdapter.populate();
		mConditionsAdapter.populate();
	}

	@Override
	public void onClick(View v) {
		String targetUrl = "";
		
		switch (v.getId()){
		// resultA needs at least one symptom and at least one condition switched on; symptoms
		// only, conditions only, or nothing at all gives resultB.
		case R.id.btEnd:
			targetUrl = "file:///android_asset/html/selftest/";
			boolean symptoms = isAnySymptomChecked(), conditions = isAnyConditionChecked();
			if ( symptoms && conditions ) {
				targetUrl += "resultA.html";
			} else {
				targetUrl += "resultB.html";
			}
			
			Intent itIntent = new Intent(getActivity(), PollenFragmentContainerActivity.class);
			// The URL is passed under SELECTED_URL, the same key onCreateView looks up.
			itIntent.putExtra("string_fragmentClassName", SelfTestFragment.class.getName());
			itIntent.putExtra(SELECTED_URL, targetUrl);
			startActivityForResult(itIntent, SHOW_RESULT);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
			getActivity().supportInvalidateOptionsMenu();

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean reset = false;
		
		if (requestCode == SHOW_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing RESET_FORM extra means reset; a cancelled or other non-OK result
				// leaves the form as it was.
				reset = data.getBooleanExtra(RESET_FORM, true);				
				
			}
		} else {
			// Other request codes go to the base fragment and never cause a reset.
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (reset) {
			resetForm();
		}
	}

	class SelftestListAdapter extends CustomSwitchListAdapter {

		/**
		 * The colours are resolved when the adapter is built, so the fragment must be attached to
		 * a context at that point.
		 */
		private int mTransparent = SelfTestFragment.this.getContext().getResources().getColor(android.R.color.transparent);
		private int mSeparator = SelfTestFragment.this.getContext().getResources().getColor(R.color.hpa_grey_separator);

		public SelftestListAdapter(Context context, ViewGroup containerParent, int resourceId) {
			super(context, containerParent, resourceId);
		}

		@Override
		protected void initSwitch(CompoundButton toggle, String switchText) {
			setTextOnOff(toggle, R.string.switch_yes, R.string.switch_no);

			super.initSwitch(toggle, switchText);
		}

		@Override
		protected void customizeView(View convertView, int position) {
			View viewDivider = convertView.findViewById(R.id.viewDivider);
			// The last row gets a transparent divider, so no separator line follows the final
			// item.
			if ( position == getItemCount()-1 ) {
				viewDivider.setBackgroundColor(mTransparent);
			} else {
				viewDivider.setBackgroundColor(mSeparator);
			}
		}

		/**
		 * Sets the switch's on and off labels to the switch_yes and switch_no strings; the toggle
		 * must be a SwitchCompat or the cast fails.
		 */
		@TargetApi(14)
		private void setTextOnOff (CompoundButton toggle, int onId, int offId) {
			String textOn  = SelfTestFragment.this.getString(onId);
			String textOff = SelfTestFragment.this.getString(offId);

			((SwitchCompat)toggle).setTextOn(textOn);
			((SwitchCompat)toggle).setTextOff(textOff);
		}		
	}

}
