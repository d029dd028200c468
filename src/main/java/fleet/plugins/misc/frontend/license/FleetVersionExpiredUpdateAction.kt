package fleet.plugins.misc.frontend.license

import noria.ui.events.HandlerScope
import noria.windowManagement.api.WindowManager
import noria.windowManagement.extensions.openUrl

/** Opens the download page of the newest version. */
internal fun fleetVersionExpiredUpdateAction(windowManager: WindowManager): (HandlerScope) -> Unit = {
  windowManager.openUrl("https://apps.example/download")
}
