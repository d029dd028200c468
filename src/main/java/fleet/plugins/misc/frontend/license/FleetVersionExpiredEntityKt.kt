/*
 * Reads an expiration timestamp from the running ship's bundle metadata and, once it is less than
 * two days away or already past, shows a warning dialog in each open window. A worker polls the
 * clock every five seconds until a message applies, creates one message entity per window under a
 * shared dialog key, then stops. The renderer for that key draws the message with update and close
 * buttons.
 */
@file:JvmName("FleetVersionExpiredEntityKt")

package fleet.plugins.misc.frontend.license

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.layout.topDialog
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.ShipScope
import fleet.frontend.FrontendEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.dialogRenderer
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.frontend.layout.shownDialogs
import fleet.kernel.change
import fleet.kernel.changeAsync
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.util.enumSetOfNone
import kotlinx.coroutines.delay
import kotlinx.datetime.Clock
import noria.ui.components.DialogFocusPolicy
import noria.ui.loop.LocalWindowManager
import kotlin.time.Duration.Companion.seconds

/**
 * The worker's showDialog call, the renderer and the close handler all use this key, so all three
 * address the same dialogs.
 */
internal val FleetVersionExpiredDialogKey = DialogKey<FleetVersionExpiredEntity>("fleet-version-expired-dialog")

fun ContributionScope.fleetExpirationWorker() {


  worker("fleet expiration worker") {
    val shipId = FrontendEntity.single().shipId
    val info: RunningShipInfo? = ShipScope.fromContext().ships.value[shipId]
    val descriptor = info?.shipBundleDescriptor
    val expirationDate = descriptor?.meta?.get("expirationDate")
    val expirationDateEpochSeconds = expirationDate?.toLongOrNull()
    // Missing ship info, missing metadata or a non-numeric value all end the worker here, so no
    // dialog is ever shown.
    if (expirationDateEpochSeconds == null) {
      return@worker
    }
    while (true) {
      val currentEpochSeconds = Clock.System.now().epochSeconds
      // This is recomputed on each pass; with 200000 seconds left, days is 2, no case matches, and
      // the loop sleeps and retries.
      val secondsToExpiration = expirationDateEpochSeconds - currentEpochSeconds
      // inWholeDays truncates toward zero. For example, 36 hours left gives 1 (two-days message).
      val days = secondsToExpiration.seconds.inWholeDays
      val msg = when {
        // This case is checked first because a negative remainder would also give days below 1 and
        // would otherwise select the one-day message.
        secondsToExpiration < 0 -> "This Fleet version has expired. Once you close it, you will not longer be able to use it"
        days < 1 -> "This Fleet version will expire in one day"
        days < 2 -> "This Fleet version will expire in two days"
        else -> null
      }
      if (msg != null) {
        contributorScope.saga {
          change {
            // show the dialog in every open window
            for (window in WindowEntity.all()) {
              val fleetExpirationDialog = new(FleetVersionExpiredEntity.Companion) {
                it[FleetVersionExpiredEntity.MessageAttr] = msg
              }
              val layout = window.layout()
              showDialog(layout,
                         FleetVersionExpiredDialogKey,
                         fleetExpirationDialog,
                         enumSetOfNone<CloseOn>(),
                         DialogFocusPolicy.NON_FOCUSABLE)
            }
          }
        }
        // Stops after the first message is shown, so a later change from the two-day text to the
        // one-day or expired text is not shown in this run.
        break
      }
      delay(5.seconds)
    }
  }

  dialogRenderer(FleetVersionExpiredDialogKey, { null }) { dialog, _ ->
    Row(Modifier
          .topDialog(ThemeKeys.islandBackground, null)
          .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically) {
      // Reads the text stored on the entity the worker created for this window.
      UiText(dialog.userEntity.message)
      Spacer(Modifier.width(12.dp))
      val windowManager = LocalWindowManager.current
      PrimaryButton(text = "Update Fleet", onClick = fleetVersionExpiredUpdateAction(windowManager))
      Spacer(Modifier.width(12.dp))
      val pluginScope = LocalPluginScope.current
      GhostButton(icon = IconKeys.close, onClick = {
        pluginScope.changeAsync {
          // Deletes each entity that shownDialogs returns for the key, not only the one that was
          // clicked.
          shownDialogs(FleetVersionExpiredDialogKey).forEach { dialog ->
            delete(dialog)
          }
        }
      })
    }
  }
}
