/*
 * Gives the whole app one preferences store, built eagerly when this class is first initialized
 * and handed out by getInstance.
 */
package de.elvivio.app;

import de.elvivio.preferences.PreferencesStore;

/**
 * <p>Singleton ApplicationPreferencesStore which is derived from {@link PreferencesStore}.</p>
 */
public class ApplicationPreferencesStore extends PreferencesStore {

    //---------------------------------------------------------------------------------------------------------------------------
    // VARIABLES
    //---------------------------------------------------------------------------------------------------------------------------

    private static final ApplicationPreferencesStore _singleton = new ApplicationPreferencesStore();

    //---------------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTOR (SINGLETON)
    //---------------------------------------------------------------------------------------------------------------------------

    public static ApplicationPreferencesStore getInstance() {
        return _singleton;
    }

    /**
     * Runs during static initialization, so BaseApplication.getInstance() must already return the
     * running application the first time this class is touched; the store is named by
     * getPreferencesStoreName().
     */
    private ApplicationPreferencesStore() {
        super(BaseApplication.getInstance(), BaseApplication.getInstance().getPreferencesStoreName());
    }

}
