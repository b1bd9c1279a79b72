package de.elvivio.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import de.elvivio.android.application.R;

/**
 * Intermediate abstract Activity class. Initializes the action bar.
 */
public abstract class AppFirstLevelActivity extends AppBaseActivity {

    /**
     * Intent extra keys read in onCreate to set the initial title and subtitle.
     */
    public static final String EXTRA_TITLE = "string_title";
    public static final String EXTRA_SUBTITLE = "string_subtitle";

    @LayoutRes
    protected abstract int getContentLayoutResId();

    public DrawerLayout getDrawerLayout() {
        return null;
    }

    public View getDrawerView() {
        return null;
    }
    
    /** The title of the Toolbar {@link TextView} can be overriden. By returning the
     * {@link TextView}'s resId here, it is made sure that the title is set to this
     * {@link TextView} instead of Toolbar.setTitle(). Also note that for consistence reasons
     * when this id is set your title/subtitle will not be displayed in the Toolbar but only
     * in the {@link TextView} inside the given resId!
     * */
    protected int getCustomToolbarTitleResId() {
        return 0;
    }
    
    /** The subtitle of the Toolbar {@link TextView} can be overriden. By returning the
     * {@link TextView}'s resId here, it is made sure that the subtitle is set to this
     * {@link TextView} instead of Toolbar.setSubtitle(). Also note that for consistence reasons
     * when this id is set your title/subtitle will not be displayed in the Toolbar but only
     * in the {@link TextView} inside the given resId!
     * */
    protected int getCustomToolbarSubtitleResId() {
        return 0;
    }

    /** View inside Toolbar displaying the logo. */
    public int getCustomToolbarLogoResId() {
        return 0;
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before getToolbar, because the lookup uses findViewById.
        setContentView(getContentLayoutResId());

		// we want to bring the action bar to a consistent state but there are the following cases:
		// 1. activity contains a support action bar but no Toolbar => show the title
		// 2. activity contains a Toolbar => use it as support action bar
		// 3. activity does not contain anything
        if (getSupportActionBar() != null && getToolbar() == null) {
            // The activity does only contain the SupportActionBar and does not contain a Toolbar.
			getSupportActionBar().setDisplayShowTitleEnabled(true);
        } else {
            Toolbar toolbar = getToolbar();
            if (toolbar != null) {
                // In custom mode the built-in title is hidden, so text appears only in the custom
                // views.
                setSupportActionBar(toolbar);
                if (isCustomToolbarUsed())
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                else
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
        }

        // Applied after the action bar is set up, so onTitleChanged routes the text correctly. A
        // missing extra keeps the default title.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null)
            setTitle(title);

        String subtitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
        if (subtitle != null)
            setSubtitle(subtitle);
    }

    /**
     * getToolbar returns null if the layout has no view with this id.
     */
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Nullable
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(getToolbarId());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	Toolbar toolbar = getToolbar();
        	if (toolbar != null) {
                if (isCustomToolbarUsed()) {
                    // If the custom title view is missing from the toolbar, the text falls back to
                    // the toolbar title.
                    TextView customTitle = (TextView) toolbar.findViewById(getCustomToolbarTitleResId());
                    if (customTitle != null) {
                        customTitle.setText(title);
                        // A color of 0 keeps the view's current text color.
                        if (color != 0)
                            customTitle.setTextColor(color);
                    } else {
                        toolbar.setTitle(title);
                    }
                } else {
        		    toolbar.setTitle(title);
                }
        	} else {
        		actionBar.setTitle(title);
        	}
    	} else {
    		try {
    			super.onTitleChanged(title, color);
    		} catch (StackOverflowError e) {
    			// ignored
    		}
    	}
    }

    @Override
    protected void onSubtitleChanged(@Nullable CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	Toolbar toolbar = getToolbar();
        	if (toolbar != null) {
                if (isCustomToolbarUsed()) {
                    // Unlike the title, there is no fallback. If the custom subtitle view is
                    // missing, nothing is shown.
                    TextView customSubtitle = (TextView) toolbar.findViewById(getCustomToolbarSubtitleResId());
                    if (customSubtitle != null) {
                        // An empty or null subtitle hides the view, so it takes no space.
                        if (TextUtils.isEmpty(subtitle))
                            customSubtitle.setVisibility(View.GONE);
                        else {
                            customSubtitle.setText(subtitle);
                            customSubtitle.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    toolbar.setSubtitle(subtitle);
                }
        	} else {
        		actionBar.setSubtitle(subtitle);
        	}
    	}
		// Reached in every case, including after the action bar was updated.
		try {
			super.onSubtitleChanged(subtitle);
		} catch (StackOverflowError error) {
			// ignored
		}
    }

    /**
     * true shows the logo and hides the title and subtitle. false restores them, but an empty
     * subtitle stays hidden.
     */
    public void showActionBarTitleLogo(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	Toolbar toolbar = getToolbar();
        	if (toolbar != null) {
                if (isCustomToolbarUsed()) {
                    View view = toolbar.findViewById(getCustomToolbarTitleResId());
                    if (view != null) {
                        view.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                    view = toolbar.findViewById(getCustomToolbarSubtitleResId());
                    if (view != null) {
                        view.setVisibility(show || TextUtils.isEmpty(getSubtitle()) ? View.GONE : View.VISIBLE);
                    }
                    view = toolbar.findViewById(getCustomToolbarLogoResId());
                    if (view != null) {
                        view.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                } else {
                    actionBar.setDisplayShowTitleEnabled(!show);
                    actionBar.setDisplayShowHomeEnabled(show);
                }
        	} else {
        		actionBar.setDisplayShowTitleEnabled(!show);
        		actionBar.setDisplayShowHomeEnabled(show);
        	}
    	}
    }

    private boolean isCustomToolbarUsed() {
        // Any one positive id switches the title, subtitle and logo handling to custom mode. All
        // three default to 0.
        return getCustomToolbarTitleResId() > 0 || getCustomToolbarSubtitleResId() > 0 || getCustomToolbarLogoResId() > 0;
    }
}
