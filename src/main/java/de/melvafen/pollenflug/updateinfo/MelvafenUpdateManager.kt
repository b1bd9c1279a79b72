/*
 * Configures the library's UpdateManager for this app. It uses an FBRemoteConfigUpdateInfoProvider
 * built with 5, a default update dialog styled with UpdateInfoTheme, and the default installer.
 */
package de.melvafen.pollenflug.updateinfo

import android.content.Context
import de.elvivio.update_info.UpdateManager
import de.elvivio.update_info.dialog.implementation.DefaultUpdateDialogProvider
import de.elvivio.update_info.info_provider.implementation.FBRemoteConfigUpdateInfoProvider
import de.elvivio.update_info.installer.implementation.DefaultUpdateInstaller
import de.melvafen.pollenflug.R

class MelvafenUpdateManager(context: Context) : UpdateManager(
    context,
    FBRemoteConfigUpdateInfoProvider(5),
    DefaultUpdateDialogProvider(R.style.UpdateInfoTheme),
    DefaultUpdateInstaller()
)
