/*
 * Shows the bundled HTML page for one pollen type in a WebView under a custom toolbar. onCreate
 * needs the pollen name extra that createIntent sets. It titles the screen with the readable name
 * and loads the asset page. A BasicWebViewClient built with this activity as its WebViewCallback
 * is wired to showProgress, showContent and showNoData, which switch between the three views.
 * Back, the toolbar arrow and the home item all finish with the same slide-out animation, and an
 * extra can replace the screen name sent to tracking on each resume.
 */
package de.melvafen.pollenflug.gui.list_activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import de.melvafen.pollenflug.R;
import de.melvafen.pollenflug.classes.tracking.AppTracking;
import de.melvafen.pollenflug.classes.tracking.FirebaseAppTracking;
import de.melvafen.pollenflug.classes.util.PollenNameUtil;
import de.melvafen.pollenflug.databinding.ActivityPollenDetailBinding;
import de.melvafen.pollenflug.gui.about_activity.BasicWebViewClient;
import de.melvafen.pollenflug.util.WindowHelper;

public class PollenDetailActivity extends AppCompatActivity implements BasicWebViewClient.WebViewCallback {

    /**
     * Default screen name, replaced in onCreate when the "tracking_target_name_pollen" extra is
     * present.
     */
    private String mutableTrackingScreenName = "location_pollen_detail_screen";
    private ActivityPollenDetailBinding binding;
    private WebViewClient mClient;
    private AppTracking tracking;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it works on the window's content root rather than the
        // binding's views.
        WindowHelper.setEdgeToEdgeMode(findViewById(android.R.id.content));
        binding = ActivityPollenDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar();

        // A system back press finishes with the same fade-in and slide-out animation as the up
        // button.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
            }
        });
        mClient = new BasicWebViewClient(this);
        // Only the progress view is visible at first; the web view and no-data view stay hidden
        // until a callback method switches them.
        showProgress();

        // Without any extras there is no pollen to show, so a toast is shown and the activity
        // closes.
        if(getIntent().getExtras() == null) {
            Toast.makeText(this, "Bitte Pollenname angeben", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            String pollenName = getIntent().getExtras().getString("extra_pollen_name");
            // If extras exist but the name is absent, nothing is loaded and the progress view
            // stays visible.
            if (pollenName != null) {
                setTitle(PollenNameUtil.toHumanReadableName(pollenName));
                loadData(pollenName);
            }
            String trackingName = getIntent().getExtras().getString("tracking_target_name_pollen");
            if (trackingName != null) mutableTrackingScreenName = trackingName;
        }
        // Created at the end of onCreate; onResume uses it to report the screen name.
        tracking = new FirebaseAppTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracking.trackScreen(mutableTrackingScreenName);
    }

    /**
     * Change the title of the activity.
     *
     * @param title The title of the screen
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The custom toolbar has its own title view, so the title is written there as well as to
        // the activity.
        binding.toolbar.actionbarTitle.setText(title);
    }

    /**
     * Changes the toolbar to our personal one.
     */
    private void initToolbar() {
        setSupportActionBar(binding.toolbar.customToolbar);
        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        // onBackPressed goes through the back dispatcher, so the callback registered in onCreate
        // finishes the activity and plays its animation.
        binding.toolbar.customToolbar.setNavigationOnClickListener((view) -> onBackPressed());
    }

    /**
     * This method will grab the html file belonged to pollenName from the assets directory.
     *
     * @param pollenName The name of the pollen you want to display the html file for.
     */
    private void loadData(String pollenName) {
        try {
            // The name must match an asset file name without its extension: a name X loads
            // html/plants/X.html.
            String url = "file:///android_asset/html/plants/" + pollenName + ".html";

            binding.web.setWebViewClient(mClient);
            binding.web.getSettings().setLoadWithOverviewMode(true);
            binding.web.getSettings().setUseWideViewPort(true);
            binding.web.loadUrl(url);
            // Sets the starting zoom to 100 percent, alongside the overview mode and wide viewport
            // settings above.
            binding.web.setInitialScale(100);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress() {
        // Each of the three callback methods shows exactly one of progress, web view and no-data
        // view and hides the other two.
        binding.progress.getRoot().setVisibility(View.VISIBLE);
        binding.web.setVisibility(View.GONE);
        binding.noData.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        binding.progress.getRoot().setVisibility(View.GONE);
        binding.web.setVisibility(View.VISIBLE);
        binding.noData.setVisibility(View.GONE);
    }

    @Override
    public void showNoData() {
        binding.progress.getRoot().setVisibility(View.GONE);
        binding.web.setVisibility(View.GONE);
        binding.noData.setVisibility(View.VISIBLE);
    }

    /**
     * Listens for interactions with the Toolbar options items.
     *
     * @param item The item that was selected
     * @return If the click was handled or not
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets only the pollen name; the tracking-name extra is optional and left out.
     */
    public static Intent createIntent(Context context, String pollenName) {
        Intent intent = new Intent(context, PollenDetailActivity.class);
        intent.putExtra("extra_pollen_name", pollenName);

        return intent;
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the Context for the WebViewCallback.
        return this;
    }
}
