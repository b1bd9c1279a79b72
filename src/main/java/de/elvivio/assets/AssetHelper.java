/*
 * Finds asset files for a locale by trying a fixed order of candidate folders and using the first
 * or every one that exists. The order is the full locale code, then the language only, then the
 * unlocalized base folder, and last the optional fallback locale. getLocalizedDirPaths builds that
 * list. The file, path and stream lookups probe it against the app's AssetManager, and
 * readLocalizedJson parses the first hit as UTF-8 JSON. The locale is fixed when the helper is
 * built. The fallback can be set at any time and applies to every lookup after that.
 */
package de.elvivio.assets;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elvivio.preferences.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetHelper
{
    /**
     * The Charset instance is taken from StandardCharsets where the API level has it, and looked
     * up by name on older levels.
     */
    private static final Charset CHARTSET_UTF8 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ? StandardCharsets.UTF_8
            : Charset.forName("UTF-8");

    private final Context context;
    private final Locale locale;
    /**
     * Stays null until setFallbackLocale is called, and while null no fourth candidate folder is
     * added.
     */
    @Nullable
    private Locale fallback;

    public AssetHelper(@NonNull Context context)
    {
        this(context, Locale.getDefault());
    }

    public AssetHelper(@NonNull Context context, @NonNull Locale locale)
    {
        this.context = context;
        this.locale = locale;
    }

    public void setFallbackLocale(@NonNull Locale fallback)
    {
        this.fallback = fallback;
    }

    /*** access */

    @NonNull
    private Context getContext()
    {
        return this.context;
    }

    @NonNull
    private String appendIfNotIsPathPrefix(@NonNull String path, @NonNull String append)
    {
        // Returns the path unchanged when it is empty or already ends with a slash; otherwise the
        // separator is appended. For example "help" with "-" gives "help-", while "help/" and ""
        // stay as they are.
        return path.isEmpty() || path.endsWith("/") ? path : path + append;
    }

    @NonNull
    private List<String> getLocalizedDirPaths(@Nullable String subfolderPath, @NonNull Locale locale)
    {
        if (subfolderPath == null)
        {
            subfolderPath = "";
        }

        // For locale de_DE this gives "de-DE" and language "de". With subfolder "help" and
        // fallback en, the candidates are "help-de-DE/", "help-de/", "help/" and "help-en/". With
        // a null or empty subfolder they are "de-DE/", "de/", the asset root "" and "en/". A
        // locale without a country yields the same code twice, so that folder is simply probed
        // twice.
        String localeCode = locale.toString().replace('_', '-');
        String languageCode = localeCode.split("-")[0];
        String fallbackCode = this.fallback != null ? this.fallback.toString().replace('_', '-') : null;

        List<String> paths = new ArrayList<>();
        paths.add(appendIfNotIsPathPrefix(subfolderPath, "-") + localeCode + "/");
        paths.add(appendIfNotIsPathPrefix(subfolderPath, "-") + languageCode + "/");
        paths.add(appendIfNotIsPathPrefix(subfolderPath, "/"));

        if (fallbackCode != null)
        {
            paths.add(appendIfNotIsPathPrefix(subfolderPath, "-") + fallbackCode + "/");
        }

        return paths;
    }

    @NonNull
    public List<String> getLocalizedDirPaths(@Nullable String subfolderPath)
    {
        return getLocalizedDirPaths(subfolderPath, this.locale);
    }

    @NonNull
    public List<String> getLocalizedFilePaths(@Nullable String subfolderPath, @NonNull String filenamePrefix)
    {
        List<String> paths = getLocalizedDirPaths(subfolderPath);

        List<String> result = new ArrayList<>();
        for (String path : paths)
        {
            String filePath = path + filenamePrefix;
            //noinspection EmptyCatchBlock
            try
            {
                // Existence is checked by opening and closing the asset at once; an IOException
                // means it is absent and the candidate is skipped.
                getContext().getAssets().open(filePath).close();
                result.add(filePath);
            }
            catch (IOException e)
            {
            }
        }

        return result;
    }

	/**
	 * Same probe as getLocalizedFilePaths, but stops at the first candidate that opens, so the
	 * order of getLocalizedDirPaths decides priority; null when none exists.
	 */
	@Nullable
    public String getLocalizedFilePath(@Nullable String subfolderPath, @NonNull String filenamePrefix)
    {
        List<String> paths = getLocalizedDirPaths(subfolderPath);

        for (String path : paths)
        {
            String filePath = path + filenamePrefix;
			//noinspection EmptyCatchBlock
			try
			{
				getContext().getAssets().open(filePath).close();
				return filePath;
			}
			catch (IOException e)
			{
			}
        }

        return null;
    }

    @Nullable
    public InputStream getLocalizedInputStream(@Nullable String subfolderPath, @NonNull String filenamePrefix)
    {
        List<String> paths = getLocalizedDirPaths(subfolderPath);

        for (String path : paths)
        {
            String filePath = path + filenamePrefix;
            try
            {
                // The first stream that opens is returned still open, and the caller owns it and
                // must close it.
                return getContext().getAssets().open(filePath);
            }
            catch (IOException e)
            {
                //noinspection UnnecessaryContinue
                continue;
            }
        }

        return null;
    }

	@Nullable
    public <T> T readLocalizedJson(@Nullable String subfolderPath, @NonNull String filenamePrefix, Class<T> type)
    {
        // When no candidate exists, is is null and the InputStreamReader constructor throws
        // NullPointerException, which the catch below turns into a null result.
        InputStream is = getLocalizedInputStream(subfolderPath, filenamePrefix);
		try
		{
			return JsonUtils.readFromReader(new InputStreamReader(is, CHARTSET_UTF8), type);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Nullable
	public <T> T readLocalizedJson(@Nullable String subfolderPath, @NonNull String filenamePrefix, Type type)
	{
		InputStream is = getLocalizedInputStream(subfolderPath, filenamePrefix);
		try
		{
			return JsonUtils.readFromReader(new InputStreamReader(is, CHARTSET_UTF8), type);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
			return null;
		}
    }
}
