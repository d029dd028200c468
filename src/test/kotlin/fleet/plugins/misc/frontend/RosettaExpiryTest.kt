/*
 * Covers two start-up checks of the plug-in: a warning when the frontend runs with UnderRosetta
 * set to true, and a version-expiry banner driven by the expirationDate of the running ship's
 * bundle. withPlugin gives the host scope the supplied context, marks the frontend as ship s with
 * two windows in one change, and only then loads the plug-in, so its workers find that state when
 * they start. Expiry dates are epoch seconds built relative to the current time by inSeconds.
 */
package fleet.plugins.misc.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.set
import fleet.api.HostId
import fleet.dock.api.*
import fleet.dock.connectors.UnderRosetta
import fleet.frontend.DialogRenderersKey
import fleet.frontend.FrontendEntity
import fleet.frontend.layout.ShownDialog
import fleet.frontend.layout.createWindow
import fleet.frontend.notifications.*
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitFor
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity as Rosetta
import fleet.plugins.misc.frontend.license.*
import fleet.util.logging.KLoggers
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import noria.NoriaRuntime
import noria.model.ActionContext
import noria.windowManagement.api.WindowManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import kotlin.coroutines.CoroutineContext

class RosettaExpiryTest {
  /**
   * The download link that both the notification button and the banner's primary button are
   * expected to open.
   */
  private val url = listOf("https://apps.example/download")

  /** Loads the plug-in with workers and [context], on a frontend of ship "s" with two windows. */
  private fun withPlugin(context: CoroutineContext, body: suspend (Host) -> Unit) = runBlocking {
    // A supervisor job keeps one failing plug-in coroutine from cancelling the others.
    val host = Host(PluginScope(SupervisorJob() + Dispatchers.Default + context))
    try {
      withTimeout(5000) {
        change {
          FrontendEntity.single()[FrontendEntity.ShipIdAttr] = "s"
          repeat(2) { createWindow() }
        }
        host.load(MiscFrontendPlugin())
        body(host)
      }
    } finally { host.stop() }
  }

  /** Waits for [n] of [type], read after the change that made them. */
  private suspend fun <E : Entity> await(type: EntityType<E>, n: Int) = waitFor { type.all().size >= n }.let { change { type.all() } }

  @Test
  fun `under Rosetta it warns, records this host, notifies a host once`() = withPlugin(UnderRosetta(MutableStateFlow(true))) {
    // The first notification is the one for the frontend itself.
    assertTrue(await(NotificationEntity, 1)[0].text!!.startsWith("Fleet Frontend is running under Rosetta"))
    // The frontend host is recorded as an emulation entity with id frontend.
    assertEquals(HostId("frontend"), Rosetta.all().single().hostId)
    assertTrue(KLoggers.records.any { it.level == "WARN" && it.message.endsWith("under Rosetta") })
    (NotificationEntity.all()[0].actions.single() as NotificationButtonPrimary).onClick(NotificationActionScope(ActionContext()))
    assertEquals(url, WindowManager.current.openedUrls)
    change {
      // Adds entities for frontend again and for remote; the second notification must be the one
      // for remote.
      for (id in listOf("frontend", "remote")) new(Rosetta) { it[Rosetta.HostIdAttr] = HostId(id); it[Rosetta.PresentableNameAttr] = id }
    }
    assertTrue(await(NotificationEntity, 2)[1].text!!.startsWith("remote is running"))
  }

  private fun ships(date: String?) =
    ShipScope(MutableStateFlow(mapOf("s" to RunningShipInfo(ShipBundleDescriptor(date?.let { mapOf("expirationDate" to it) })))))

  /**
   * The current time in seconds plus s, as a decimal string; a negative s gives a time in the
   * past.
   */
  private fun inSeconds(s: Long) = (System.currentTimeMillis() / 1000 + s).toString()

  @Test
  fun `an expired version shows the banner in every window until closed`() = withPlugin(ships(inSeconds(-3600))) { host ->
    val shown = await(ShownDialog, 2)
    // One banner per window: the two shown dialogs belong to different layouts.
    assertEquals(2, shown.distinctBy { it.layout }.size)
    val renderer = host.contributionScope.contributions(DialogRenderersKey).single { it.key == FleetVersionExpiredDialogKey }
    val ui = NoriaRuntime().render { renderer.renderShown(this, shown[0]) }
    assertNotNull(ui.findByText("This Fleet version has expired", exact = false))
    // The primary button opens the download link; the ghost button closes the banner, which
    // removes every shown dialog.
    ui.findByKind("PrimaryButton")!!.click()
    assertEquals(url, WindowManager.current.openedUrls)
    ui.findByKind("GhostButton")!!.click()
    waitFor { ShownDialog.all().isEmpty() }
  }

  @Test
  fun `two days left gives its message, no date or no number no banner`() {
    // With 36 hours until expiry, the banner's message reads two days.
    withPlugin(ships(inSeconds(36 * 3600))) {
      assertEquals("This Fleet version will expire in two days", (await(ShownDialog, 2)[0].userEntity as FleetVersionExpiredEntity).message)
    }
    // Both a missing date and a date that is not a number show no banner; the 300 ms delay gives
    // the workers time to act before the check.
    for (date in listOf(null, "soon")) withPlugin(ships(date)) { delay(300); assertTrue(ShownDialog.all().isEmpty()) }
  }
}
