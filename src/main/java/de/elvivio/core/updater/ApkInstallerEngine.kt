/*
 * Hands a downloaded APK to the system package installer. On Android N and above the file is
 * shared through ApkInstallerFileProvider under the authority of the package name plus ".updater",
 * with a read grant. Older levels pass a plain file URI with the APK MIME type.
 */
package de.elvivio.core.updater

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build

import java.io.File

class ApkInstallerEngine {
    companion object {
        private const val REQUEST_CODE = 7361

        @JvmStatic
        fun startInstallation(activity: Activity, file: File, isSelfUpdate: Boolean): Int? {
            val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // grants the installer read access to the content uri
                val uri = ApkInstallerFileProvider.getUriForFile(activity, activity.packageName + ".updater", file)
                intent.data = uri
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                val uri = Uri.fromFile(file)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }

            // A self-update replaces the running app, so no result is awaited and null is
            // returned. Otherwise the installer is asked to return a result, and the caller gets
            // REQUEST_CODE to match in onActivityResult.
            return if (isSelfUpdate) {
                activity.startActivity(intent)
                null
            } else {
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
                activity.startActivityForResult(intent, REQUEST_CODE)
                REQUEST_CODE
            }
        }
    }
}
