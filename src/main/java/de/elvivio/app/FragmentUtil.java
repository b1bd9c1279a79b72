/*
 * Starts an activity of a FragmentContainerActivity subclass that hosts a given fragment class,
 * optionally titled, and animates the launch. The constructor chosen fixes how the launch is
 * animated: with a pair of animation resources, with an ActivityOptionsCompat, or with neither.
 * Title and subtitle overloads write string extras and feed into the varargs
 * startFragmentAsActivity. The ForResult variants launch through a fragment, an activity or an
 * ActivityStarter callback. Every launch builds its intent through createIntentWithExtras, and
 * after a plain start the static overridePendingTransition helper plays the animation pair when
 * one was given.
 */
package de.elvivio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import de.elvivio.content.ContextHelper;

public class FragmentUtil {

    /**
     * A value of -1 in either animation field means no custom transition; the helper overrides
     * only when both are zero or more.
     */
    private final int enterAnim;

    private final int exitAnim;

    /**
     * Null unless the options constructor was used; when set, launches pass its bundle instead of
     * the animation pair.
     */
    @Nullable
    private final ActivityOptionsCompat options;

    @NonNull
    private final Context context;

    public FragmentUtil(@NonNull Context context) {
        // With -1 for both animations, launches from this instance keep the system default
        // transition.
        this(context, -1, -1);
    }

    public FragmentUtil(@NonNull Context context, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        this.context = context;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.options = null;
    }

    public FragmentUtil(@NonNull Context context, @Nullable ActivityOptionsCompat options) {
        this.context = context;
        // Both animations are -1 here, so a launch that falls back from the options path plays no
        // override.
        this.exitAnim = enterAnim = -1;
        this.options = options;
    }

    public void startFragmentAsActivity(@NonNull Class<? extends Fragment> contentClazz,
                                        @NonNull Class<? extends FragmentContainerActivity> hostClazz,
                                        @NonNull CharSequence title, @Nullable Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        // The title goes into the same bundle after any caller extras, so it replaces a
        // string_title the caller put there.
        extras.putString("string_title", title.toString());
        startFragmentAsActivity(contentClazz, hostClazz, extras);
    }

    public void startFragmentAsActivity(@NonNull Class<? extends Fragment> contentClazz, @NonNull Class<? extends FragmentContainerActivity> hostClazz, @NonNull CharSequence title) {
        startFragmentAsActivity(contentClazz, hostClazz, title, new Bundle());
    }

    public void startFragmentAsActivity(@NonNull Class<? extends Fragment> contentClazz, @NonNull Class<? extends FragmentContainerActivity> hostClazz, @NonNull CharSequence title, @NonNull String subtitle, @Nullable Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }

        // The subtitle goes in first, then the title overload adds string_title to the same
        // bundle, so one bundle carries both.
        extras.putString("string_subtitle", subtitle);
        startFragmentAsActivity(contentClazz, hostClazz, title, extras);
    }

    public void startFragmentAsActivity(@NonNull Class<? extends Fragment> contentClazz, @NonNull Class<? extends FragmentContainerActivity> hostClazz, @NonNull CharSequence title, @NonNull String subtitle) {
        startFragmentAsActivity(contentClazz, hostClazz, title, subtitle, null);
    }

    public void startFragmentAsActivity(@NonNull Class<? extends Fragment> contentClazz, @NonNull Class<? extends FragmentContainerActivity> hostClazz, @NonNull Bundle... extras) {
        Intent intent = createIntentWithExtras(contentClazz, hostClazz, extras);

        Activity activity = ContextHelper.getActivityFromContext(context);

        // Options are used only on API 16 and up with a resolvable activity; otherwise this falls
        // through to a plain start from the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activity != null) {
                if (options != null) {
                    activity.startActivity(intent, options.toBundle());
                    // Returning here skips the animation pair, which the options constructor
                    // leaves at -1 anyway.
                    return;
                }
            }
        }

        context.startActivity(intent);
        // This runs after the start call so the pair applies to this launch. For example, new
        // FragmentUtil(ctx, a, b) with both ids zero or more overrides, while the one-argument
        // constructor leaves -1 and nothing changes. A context that resolves to no activity also
        // skips it.
        overridePendingTransition(activity, enterAnim, exitAnim);
    }

    public void startFragmentAsActivityForResult(@NonNull Fragment fragment,
                                                 @NonNull Class<? extends Fragment> contentClazz,
                                                 @NonNull Class<? extends FragmentContainerActivity> hostClazz,
                                                 int requestCode, @NonNull Bundle... extras) {

        Intent intent = createIntentWithExtras(contentClazz, hostClazz, extras);

        // Unlike the activity variant, this path uses the options bundle without an API level
        // check.
        if (options != null) {
            fragment.startActivityForResult(intent, requestCode, options.toBundle());
            return;
        }

        fragment.startActivityForResult(intent, requestCode);
        overridePendingTransition(fragment.getActivity(), enterAnim, exitAnim);
    }

    public void startFragmentAsActivityForResult(@NonNull Activity activity,
                                                 @NonNull Class<? extends Fragment> contentClazz,
                                                 @NonNull Class<? extends FragmentContainerActivity> hostClazz,
                                                 int requestCode, @NonNull Bundle... extras) {

        Intent intent = createIntentWithExtras(contentClazz, hostClazz, extras);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (options != null) {
                activity.startActivityForResult(intent, requestCode, options.toBundle());
                return;
            }
        }

        activity.startActivityForResult(intent, requestCode);
        overridePendingTransition(activity, enterAnim, exitAnim);
    }

    public void startFragmentAsActivityForResult(@NonNull ActivityStarter starter,
                                                 @Nullable ActivityStarter.OnActivityResultCallback callback,
                                                 @NonNull Class<? extends Fragment> contentClazz,
                                                 @NonNull Class<? extends FragmentContainerActivity> hostClazz,
                                                 int requestCode, @NonNull Bundle... extras) {

        Intent intent = createIntentWithExtras(contentClazz, hostClazz, extras);

        // This variant ignores options. The result reaches the callback through the starter, and
        // the transition applies to the activity resolved from the starter's context.
        starter.startActivityForResultWithCallback(callback, intent, requestCode);
        overridePendingTransition(ContextHelper.getActivityFromContext(starter.getContext()), enterAnim, exitAnim);
    }

    private static void overridePendingTransition(@Nullable Activity activity, int enterAnim, int exitAnim) {
        if (activity != null && enterAnim >= 0 && exitAnim >= 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Creates the intent starting the host activity with the content fragment.
     *
     * @param contentClazz the fragment that represents the content.
     * @param hostClazz    the activity class hosting the content fragment.
     * @param extras       the bundles with title and subtitle eventually combined with content arguments.
     * @return the intent of {@code hostClazz}.
     * @see Activity#startActivity(Intent)
     */
    private Intent createIntentWithExtras(@NonNull Class<? extends Fragment> contentClazz,
                                          @NonNull Class<? extends FragmentContainerActivity> hostClazz,
                                          @NonNull Bundle... extras) {

        // the extras are optional. They contain e.g. title and subtitle
        Intent intent = FragmentContainerActivity.createIntent(context, hostClazz, contentClazz, null);

        // Bundles merge in order, so a key found in several of them keeps the value from the last
        // one.
        for (Bundle bundle : extras) {
            intent.putExtras(bundle);
        }

        return intent;
    }
}
