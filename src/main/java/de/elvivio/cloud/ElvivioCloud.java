package de.elvivio.cloud;

import com.google.firebase.FirebaseApp;

import de.elvivio.android.cloud.R;
import de.elvivio.app.BaseApplication;

/**
 * The address of the cloud back end. It is read on every call: the Java system property
 * {@value #PROPERTY_BASE_URL} if set (runs and tests point it at a local server), else the string
 * resource {@code elvivio_cloud_base_url}, in which {@code %1$s} stands for the Firebase project id.
 */
public class ElvivioCloud {

    public static final String PROPERTY_BASE_URL = "de.elvivio.cloud.baseUrl";

    public static String getBaseUrl() {
        final String url = System.getProperty(PROPERTY_BASE_URL);
        return url != null ? url : getBaseUrl(FirebaseApp.getInstance().getOptions().getProjectId());
    }

    public static String getBaseUrl(String projectId) {
        final String url = System.getProperty(PROPERTY_BASE_URL);
        return url != null ? url : BaseApplication.getInstance().getString(R.string.elvivio_cloud_base_url, projectId);
    }
}
