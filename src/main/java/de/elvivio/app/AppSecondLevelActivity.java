/*
 * Adds up navigation and a closing animation to an activity built on AppFirstLevelActivity.
 * onCreate shows the up arrow and routes toolbar menu clicks into the options-menu path.
 * onPostCreate sends the toolbar's navigation icon to onBackPressed, as onOptionsItemSelected does
 * for android.R.id.home. A flag, kept across recreation in the saved state bundle, decides whether
 * finish plays a transition from the launching intent's extras or a slide default.
 */
package de.elvivio.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import de.elvivio.android.application.R;

/**
 * Activity with up navigation in the toolbar and a default exit animation.
 */
public abstract class AppSecondLevelActivity extends AppFirstLevelActivity {
    /**
     * Callers put animation resource ids under these two keys in the intent extras to choose the
     * transition that finish plays.
     */
    public static final String EXTRA_ONLEAVE_INANIMATION = "int_enter_animation";
    public static final String EXTRA_ONLEAVE_OUTANIMATION = "int_exit_animation";
    public static final String STATE_KEY_USEDEFAULTEXITANIMATION = "useDefaultExitAnimation";

    /**
     * Defaults to true, so finish animates unless setUseDefaultAnimation(false) is called or a
     * saved state says otherwise.
     */
    private boolean useDefaultExitAnimation = true;

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (getToolbar() != null) {
                getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // FEATURE_OPTIONS_PANEL makes the activity dispatch the item to
                        // onOptionsItemSelected, so toolbar items and the home item share one
                        // handler.
                        return AppSecondLevelActivity.this.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
                    }
                });
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // A bundle without the key restores true, matching the field's default.
            setUseDefaultAnimation(savedInstanceState.getBoolean(STATE_KEY_USEDEFAULTEXITANIMATION, true));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Toolbar toolbar = getToolbar();

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_KEY_USEDEFAULTEXITANIMATION, isUseDefaultExitAnimation());
        super.onSaveInstanceState(outState);
    }

    public void setUseDefaultAnimation(boolean useDefaultExitAnimation) {
        this.useDefaultExitAnimation = useDefaultExitAnimation;
    }

    protected boolean isUseDefaultExitAnimation() {
        return useDefaultExitAnimation;
    }

    /**
     * Completes this activity and applies default closing transition animation
     */
    @Override
    public void finish() {
        // The override comes after super.finish because Android applies overridePendingTransition
        // only right after finish or startActivity.
        super.finish();

        // default exit animation.
        if (isUseDefaultExitAnimation()) {
            int enterAnimRes, exitAnimRes;
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // Once any extras exist, both ids come from them; a missing key yields 0, which
                // overridePendingTransition treats as no animation, not the slide fallback.
                enterAnimRes = bundle.getInt(EXTRA_ONLEAVE_INANIMATION);
                exitAnimRes = bundle.getInt(EXTRA_ONLEAVE_OUTANIMATION);
            } else {
                // Only an intent with no extras at all gets the slide pair.
                enterAnimRes = R.anim.slide_in_left;
                exitAnimRes = R.anim.slide_out_right;
            }

            overridePendingTransition(enterAnimRes, exitAnimRes);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
