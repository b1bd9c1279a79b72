package de.elvivio.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class FontManager {
    public final static transient String DEFAULT_FONT = "default";

    private static FontManager _singleton = new FontManager();

    private final HashMap<String, Typeface> fontCache = new HashMap<>();
    private final HashMap<String, String> fontMapping = new HashMap<>();

    private boolean enabled = true;

    private FontManager() {
        init();

        // The static initializer already holds this instance. init() has run by now, so the
        // default family is registered before getInstance() returns.
        _singleton = this;
    }

    public static FontManager getInstance() {
        return _singleton;
    }

    private void init() {
        registerFont(DEFAULT_FONT, "fonts/roboto/Roboto-Regular.ttf", "fonts/roboto/Roboto-Bold.ttf", "fonts/roboto/Roboto-Italic.ttf", "fonts/roboto/Roboto-BoldItalic.ttf");
    }

    @SuppressLint("DefaultLocale")
    private void registerSingleFont(String name, String suffix, String file) {
        // The key is the lowercased name plus suffix, so "Default" with "-bold" gives
        // "default-bold". A null file unregisters that style.
        String key = name.toLowerCase() + (suffix != null ? suffix.toLowerCase() : "");

        if (file != null) {
            fontMapping.put(key, file);
        } else {
            fontMapping.remove(key);
        }
    }

    /**
     * Register the font specified font familiy.
     *
     * @param name        The name of the font family
     * @param regular     The normal font asset
     * @param bold        The bold font asset
     * @param italic      The italic font asset
     * @param boldItalic  The bold & italic font asset
     */
    public void registerFont(@NonNull String name, @NonNull String regular, @Nullable String bold, @Nullable String italic, @Nullable String boldItalic) {
        registerSingleFont(name, null, regular);
        registerSingleFont(name, "-bold", bold);
        registerSingleFont(name, "-italic", italic);
        registerSingleFont(name, "-bold-italic", boldItalic);
    }

    /**
     * Gets the registered font with the given family name or default font if no specific style is registered
     *
     * @param family    The family name
     * @param context   The context
     * @param defaultTf The default typeface to use
     * @return The typeface
     */
    public Typeface getRegisteredFont(@NonNull String family, @NonNull Context context, @Nullable Typeface defaultTf) {
        String file = getMappedFontPath(family, defaultTf);
        return getTypefaceFromAssets(context.getAssets(), file);
    }

    /**
     * Gets the mapped font path
     *
     * @param family    The family name
     * @param defaultTf The default typeface
     * @return The path of the mapped font
     */
    @SuppressLint("DefaultLocale")
    private String getMappedFontPath(String family, Typeface defaultTf) {
        if (family == null) {
            family = FontManager.DEFAULT_FONT;
        }

        if (defaultTf != null) {
            if (defaultTf.isBold()) {
                // Bold is appended before italic, giving "-bold-italic" to match the suffix
                // registerFont uses. For example, family "default" with a bold italic typeface
                // gives "default-bold-italic".
                family += "-bold";
            }

            if (defaultTf.isItalic()) {
                family += "-italic";
            }
        }

        // An unregistered family or style returns null here, not the regular file.
        // getTypefaceFromAssets then falls back to Typeface.DEFAULT.
        return fontMapping.get(family.toLowerCase());
    }

    /**
     * Loads a typeface from asset to cache, avoiding unnecessary loading
     *
     * @param assets    The asset manager
     * @param file      The file to load
     * @return The typeface
     */
    private Typeface getTypefaceFromAssets(AssetManager assets, String file) {
        // Lookups and loads are serialized on the cache, so each file is loaded once. Failures are
        // not cached and are retried on every call.
        synchronized (fontCache) {
            Typeface tf = fontCache.get(file);

            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(assets, file);

                    if (tf != null) {
                        fontCache.put(file, tf);
                    }
                } catch (Exception e) {
                    // Together with the finally block, this method never returns null.
                    tf = Typeface.DEFAULT;
                } finally {
                    if (tf == null) {
                        tf = Typeface.DEFAULT;
                    }
                }
            }

            return tf;
        }
    }

    /**
     * Uses the font manager to replace fonts on UI elements using font names provided by UI ASSET
     * definition tag, e.g. "label;font=font.family-name"-> with "font.family-name"
     * being a font name set in the font manager.
     *
     * @param context The context
     * @param root    The view hierarchy root
     * @see FontManager
     */
    public void overrideFonts(Context context, View root) {
        overrideFonts(context, root, null, true);
    }

    /**
     * Enables/disables the font management
     *
     * @param enabled True to enable management false otherwise
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Is font management enabled
     *
     * @return True is enabled false otherwise
     */
    private boolean isEnabled() {
        return enabled;
    }

    /**
     * Same as above but always ignores enabled state.
     *
     * @param context The context
     * @param root    The view hierarchy root
     * @see #overrideFonts(Context, android.view.View, String, boolean)
     * @see FontManager
     */
    public void forceOverrideFonts(Context context, View root, String name, boolean keepStyle) {
        // A null context changes nothing.
        if (context != null) {
            try {
                if (root instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) root;

                    for (int i = 0; i < group.getChildCount(); i++) {
                        // Children go through forceOverrideFonts as well, so the whole hierarchy
                        // ignores the enabled state.
                        forceOverrideFonts(context, group.getChildAt(i), name, keepStyle);
                    }
                } else if (root instanceof TextView) {
                    TextView tv = (TextView) root;
                    Typeface oldTf = tv.getTypeface();
                    TagParser parser = new TagParser(root);

                    // With no name given, the "font" entry of the view tag is used. A given name
                    // is written into the tag so later passes without a name reuse it.
                    if (name == null) {
                        name = parser.getValue("font");
                    } else {
                        parser.setValue("font", name);
                    }

                    // we apply the mapping only if we want to keep the style
                    String mapped = getMappedFontPath(name, keepStyle ? oldTf : null);
                    Typeface tf = getTypefaceFromAssets(context.getAssets(), mapped);

                    if (tf != null) {
                        tv.setTypeface(tf);
                    }
                }
            } catch (Exception e) {
                // Each view has its own try, so a failure on one child does not stop its siblings.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the font manager to replace fonts on UI elements using font names provided by UI ASSET
     * definition tag, e.g. "label;font=font.family-name"-> with "font.family-name"
     * being a font name set in the font manager.
     *
     * @param context      The context
     * @param root         The view hierarchy root
     * @param name         The name of the font to use
     * @param keepFontType If true will keep the current font attributes
     */
    public void overrideFonts(Context context, View root, String name, boolean keepFontType) {
        if (isEnabled()) {
            forceOverrideFonts(context, root, name, keepFontType);
        }
    }
}
