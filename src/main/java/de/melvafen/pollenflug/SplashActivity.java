/*
 * Shows an animated splash image at most once a day, then opens MainActivity in normal list mode.
 * If the intro event already occurred within the last day, onCreate goes straight to
 * startNextActivity. Otherwise it records the event, zooms and fades the image in, and posts a
 * delayed start on the handler, which onDestroy clears.
 */
package de.melvafen.pollenflug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import de.elvivio.events.EventEngine;
import de.melvafen.pollenflug.classes.Constants;

/**
 * Splash Activity
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_ANIMATION_DURATION = 500;
    private static final long SPLASH_DURATION           = 1500;

    private Handler                handler    = new Handler();
    @Nullable private ImageView    mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (EventEngine.getState(R.string.event_intro_video).occurredInLastDay()) {
            startNextActivity();
        } else {
            // Firing the event before the animation marks this launch, so any launch within the
            // next day skips the splash.
            EventEngine.fire(R.string.event_intro_video);

            setContentView(R.layout.activity_splash);
            mImageView = (ImageView) findViewById(R.id.image);

            // Scales from 0 to full size around the image centre, at 0.5 of its own width and
            // height.
            ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(fade);
            animationSet.setDuration(SPLASH_ANIMATION_DURATION);
            // Filling before and after hides the image until the 500 ms run starts and keeps it at
            // full size afterwards, until the 1500 ms delay ends.
            animationSet.setFillBefore(true);
            animationSet.setFillAfter(true);

            mImageView.startAnimation(animationSet);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextActivity();
                }
            }, SPLASH_DURATION);
        }
    }

    /**
     * Back presses are swallowed, so the splash ends only through startNextActivity.
     */
    @Override
    public void onBackPressed() {
        // nothing
    }

    @Override
    protected void onDestroy() {
        // Removes the posted start so that MainActivity is not launched after this activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private synchronized void startNextActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra(Constants.EXTRA_LIST_MODE, Constants.MODE_NORMAL);
        startActivity(intent);

        // Finishing takes the splash off the back stack, and the fade pair replaces the default
        // transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
