package de.melvafen.pollenflug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;



import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import de.elvivio.consent.PrivacySettingStorage;
import de.elvivio.events.EventEngine;

/**
 * What a test sets so that a launch shows the home tab directly, and how it launches the app from
 * the manifest's launcher intent, as the home screen does.
 */
public final class LauncherTestSupport {

    private LauncherTestSupport() {
    }

    /**
     * The state after a first run: the first start (its prefs wipe and permission requests) is
     * done, the onboarding completed and the consent choice made (analytics off). A launch then
     * shows the home tab with no screen or dialog over it.
     */
    public static void skipFirstStart() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("first_start", false).commit();
        EventEngine.fire("APP_ONBOARDING_COMPLETED");
        PrivacySettingStorage.setConsentStateKnown(true);
    }

    /** Chooses the pollen (keys of the array pollen, lower case) the app shows; the others are off. */
    public static void choosePollen(String... keys) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> chosen = java.util.Arrays.asList(keys);
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String pollen : context.getResources().getStringArray(de.melvafen.pollenflug.R.array.pollen)) {
            prefs.putBoolean(pollen.toLowerCase(), chosen.contains(pollen.toLowerCase()));
        }
        prefs.commit();
    }

    /** The manifest's launcher intent, resolved through the PackageManager. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.size() != 1) {
            throw new IllegalStateException("The manifest must declare one launcher activity, found " + found.size());
        }
        return main.setClassName(context, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Launches the launcher activity (created, started, resumed and shown) and lets the tasks it
     * started finish.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Intent intent = launcherIntent();
        Class<T> activityClass;
        try {
            activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs what the main thread has queued until the app's background tasks (AsyncTasks,
     * coroutines on the IO pool) have posted their results, at most 10 s.
     */
    public static void idle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Idles (see {@link #idle()}) until the condition holds, for work on threads that idle() does
     * not watch (e.g. Firebase's tasks), at most 20 s; false if it never held.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            idle();
        }
        return true;
    }

    /** The texts an activity's window shows, views and Compose alike, in drawing order. */
    public static List<String> screenTexts(Activity activity) {
        return screenTexts(activity.getWindow().getDecorView());
    }

    /** The texts a view tree (e.g. a dialog's window) shows, views and Compose alike. */
    public static List<String> screenTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // views scrolled out of the window (e.g. a pager's next page) are not shown
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof RootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                    ((RootForTest) view).getSemanticsOwner(), false, true)) {
                List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                if (text != null) {
                    for (AnnotatedString part : text) {
                        texts.add(part.getText());
                    }
                }
                AnnotatedString edit = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getEditableText(), () -> null);
                if (edit != null) {
                    texts.add(edit.getText());
                }
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Clicks the Compose node that shows the given text or has it as content description (or its
     * nearest clickable parent).
     */
    public static void clickText(Activity activity, String text) {
        clickNode(activity, node -> {
            List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            List<String> description = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
            return shown != null && shown.stream().anyMatch(part -> part.getText().equals(text))
                    || description != null && description.contains(text);
        });
    }

    /** Clicks the first Compose node that matches (or its nearest clickable parent). */
    public static void clickNode(Activity activity, Predicate<SemanticsNode> matches) {
        SemanticsNode node = findNode(activity.getWindow().getDecorView(), matches);
        if (node == null) {
            throw new AssertionError("No such node in " + screenTexts(activity));
        }
        while (node != null && !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
        }
        if (node == null) {
            throw new AssertionError("The node is not clickable");
        }
        AccessibilityAction<Function0<Boolean>> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        click.getAction().invoke();
        idle();
    }

    /** Types the text into the first Compose text field of the activity. */
    public static void enterText(Activity activity, String text) {
        SemanticsNode field = findNode(activity.getWindow().getDecorView(),
                node -> node.getConfig().contains(SemanticsActions.INSTANCE.getSetText()));
        if (field == null) {
            throw new AssertionError("No text field in " + screenTexts(activity));
        }
        AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                field.getConfig().get(SemanticsActions.INSTANCE.getSetText());
        setText.getAction().invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
        idle();
    }

    private static SemanticsNode findNode(View view, Predicate<SemanticsNode> matches) {
        if (view instanceof RootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                    ((RootForTest) view).getSemanticsOwner(), false, true)) {
                if (matches.test(node)) {
                    return node;
                }
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SemanticsNode found = findNode(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
