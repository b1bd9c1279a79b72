/*
 * Launches the app once from its launcher intent and prints a report. When a file is named, Remote
 * Config parameters are served first; then the launch and the app's background work are idled, the
 * harness waits for the update check, and it collects the texts of the window, the dialogs still
 * showing, the last permission request and the app's own activities started from the first screen.
 * Each such activity is itself set up and idled before its texts are printed. Finally, draw
 * composes the activity and its dialogs into a bitmap with the help of layOut, which must measure
 * and place each view before it is drawn, and the bitmap is written as a PNG.
 */
package de.melvafen.pollenflug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (run by name; not one of the tests): launches the app from the
 * manifest's launcher intent as a device's home screen does, on a fresh install, with the pollen
 * data stand-in running (TestMelvafenApp does the host's part), prints what the first screen shows
 * (its texts, the dialogs over it, the permissions it asks for and the screens it opens) and saves
 * a picture of it to target/start-screen.png.
 * <p>
 * -Dde.melvafen.pollenflug.remoteConfig=FILE: Remote Config parameters that stand in for Google's
 * server (see RemoteConfigFile), e.g. stubs/server/remote-config.json for the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
public class StartHarness {

    @Test
    public void start() throws Exception {
        // The default is empty, so config is served only when the property is set to a path.
        String config = System.getProperty("de.melvafen.pollenflug.remoteConfig", "");
        if (!config.isEmpty()) {
            // This happens before the launch so that RemoteConfigFile's pre-resume callback is
            // registered before the first activity resumes and fetches.
            RemoteConfigFile.serve(Paths.get(config));
        }
        System.out.println("Launcher intent: " + LauncherTestSupport.launcherIntent());
        Activity first = LauncherTestSupport.launch().get();
        // the update check answers (a dialog, or "no update" when the config can't be fetched)
        LauncherTestSupport.idleUntil(() -> !ShadowLog.getLogsForTag("UpdateManager").isEmpty()
                || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog));

        // The result of idleUntil is ignored, so after at most 20 s the report is printed whatever
        // the update check has done.
        System.out.println("Screen: " + first.getClass().getName());
        print(LauncherTestSupport.screenTexts(first));
        List<Dialog> dialogs = new ArrayList<>();
        // This list covers every dialog shown so far, so isShowing keeps only those still on
        // screen, and only those are drawn later.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
                System.out.println("Dialog over it: " + dialog.getClass().getName());
                print(LauncherTestSupport.screenTexts(dialog.getWindow().getDecorView()));
            }
        }
        // Only the most recent permission request is reported, so any earlier requests in the same
        // launch are not printed.
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("Asks for permission: " + String.join(", ", asked.requestedPermissions));
        }
        // Each call removes one started intent, so the loop ends once all of them are consumed.
        // Intents with no component, or with a component in another package, are consumed without
        // being reported.
        for (Intent opened; (opened = shadowOf(first).getNextStartedActivity()) != null; ) {
            if (opened.getComponent() != null && opened.getComponent().getPackageName().equals(first.getPackageName())) {
                Activity over = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                        .asSubclass(Activity.class), opened).setup().get();
                // Idling here lets an activity that finishes itself during setup be recognized by
                // isFinishing and reported as closing at once.
                LauncherTestSupport.idle();
                System.out.println("Opens over it: " + opened.getComponent().getClassName()
                        + (over.isFinishing() ? " (closes at once)" : ""));
                if (!over.isFinishing()) {
                    print(LauncherTestSupport.screenTexts(over));
                }
            }
        }

        // The path is relative to the working directory, and an IOException from opening it is not
        // caught here, so it propagates out of start().
        File picture = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            draw(first, dialogs).compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Picture: " + picture.getPath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No picture: this machine can't draw (" + e + ")");
        }
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            // Newlines are flattened so that each text stays on one indented output line.
            System.out.println("    " + text.replace("\n", " "));
        }
    }

    /** The activity's window with the dialogs over it, as the screen composes them. */
    private static Bitmap draw(Activity activity, List<Dialog> dialogs) {
        // With the class's qualifiers of 393 dp by 851 dp at xxhdpi's factor of 3, the bitmap is
        // expected to be 1179 by 2553 pixels.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        int height = screen.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The activity's decor view is forced to exactly the screen size, so its layout fills the
        // bitmap before it is drawn.
        layOut(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY, width, height);
        activity.getWindow().getDecorView().draw(canvas);
        for (Dialog dialog : dialogs) {
            WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim amount in the range 0 to 1 is scaled to an alpha value, for example 0.6
                // gives 153, and the black fill covers everything drawn so far.
                canvas.drawColor(Color.argb((int) (window.dimAmount * 255), 0, 0, 0));
            }
            View decor = dialog.getWindow().getDecorView();
            // MATCH_PARENT fills the screen exactly, while any other width or height lets the
            // dialog take its content size, capped at the screen size.
            layOut(decor, window.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST,
                    window.height == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST,
                    width, height);
            Rect place = new Rect();
            // A gravity of 0 means none was set and is treated as centered. For example, a
            // 900-pixel-wide decor on a 1179-pixel-wide screen gets a left edge of 139.
            Gravity.apply(window.gravity == 0 ? Gravity.CENTER : window.gravity, decor.getWidth(), decor.getHeight(),
                    new Rect(0, 0, width, height), place);
            // Saving and restoring the canvas limits the translation to this dialog, so the next
            // dialog is placed from the origin again.
            canvas.save();
            canvas.translate(place.left, place.top);
            decor.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void layOut(View view, int widthMode, int heightMode, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode), View.MeasureSpec.makeMeasureSpec(height, heightMode));
        // The view is laid out at the origin, and draw moves it into place by translating the
        // canvas instead.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
