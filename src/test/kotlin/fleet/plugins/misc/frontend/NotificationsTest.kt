/*
 * Exercises the plug-in's notification features end to end: daemon error entities turned into
 * notifications, the showNotification ship command that decodes a serialized error, the cap on
 * exception notifications, and automatic reporting through FleetITNProxy. Each test runs in a
 * fresh host from withPlugin. That host's exception handler collects IllegalArgumentException
 * messages into failed. Its finally block stops the host and resets InternalMode, so later tests
 * start non-internal. sent is cleared before each body, so assertions on it see only that test's
 * reports.
 */
package fleet.plugins.misc.frontend

import fleet.common.settings.*
import fleet.common.ship.*
import fleet.dock.connectors.UserName
import fleet.frontend.*
import fleet.frontend.notifications.*
import fleet.frontend.notifications.exceptions.*
import fleet.kernel.*
import fleet.kernel.plugins.*
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntityPayload as Fsd
import fleet.preferences.FleetFromSourcesPaths.PROPERTY
import fleet.util.*
import fleet.util.ThrowableHolder as T
import fleet.util.logging.*
import fleet.util.serialization.*
import kotlinx.coroutines.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NotificationsTest {
  /**
   * Points at a list on the proxy object, shared by all instances, which is why withPlugin clears
   * it before every body.
   */
  private val sent = FleetITNProxy.sent
  private val failed = mutableListOf<String?>()
  /**
   * Cause and the one suppressed entry carry the same message, so stripping or keeping it can be
   * checked across the whole tree by comparing with boom called with another message.
   */
  private fun boom(m: String = "secret") = T("E", m, cause = T("C", m), suppressed = listOf(T("S", m)))
  /**
   * The well-formed payload for the ship command: the default boom serialized as a LogErrorHolder.
   */
  private val json = defaultJson.encodeToString(LogErrorHolder.serializer(), LogErrorHolder(boom()))
  private val auto = "Automatically reported exception"

  private fun withPlugin(test: suspend Host.() -> Unit) = runBlocking {
    withTimeout(10_000) {
      // Only IllegalArgumentException is recorded, which is how the decode failures in
      // showNotificationCommand become visible to the test.
      val host = Host(PluginScope(SupervisorJob() + Dispatchers.Default + UserName("ann") + CoroutineExceptionHandler { _, e -> if (e is IllegalArgumentException) failed += e.message }))
      host.load(MiscFrontendPlugin())
      try { sent.clear(); host.test() } finally { host.stop(); InternalMode.enabled = false }
    }
  }

  private suspend fun allow(on: Boolean) = changeInLocation(FleetFrontendSettingsKeys.fusAllowedKey, SettingsFileLocation.User, on)
  private fun shown(category: String) = NotificationEntity.all().filter { it.category.id == category }
  private suspend fun Host.ship(error: Any? = json) = (contributionScope.runShipCommand("showNotification", mapOf("error" to error)).single() as Job).join()

  @Test fun fsdErrors() = withPlugin {
    for (code in listOf("INOTIFY_LIMIT", "EMFILE")) change { new(Fsd) { it[Fsd.ErrorCodeAttr] = code } }
    waitFor { shown("fsdaemon").size == 2 }
    // Sorting by actions.isEmpty puts false first, so a is the notification that has an action
    // (the inotify one with Read More) and b is the generic one with none.
    val (a, b) = shown("fsdaemon").sortedBy { it.actions.isEmpty() }
    assertEquals(listOf(NotificationCategory(a.category, "FSDaemon")), contributionScope.contributions(NotificationCategoriesKey))
    assertEquals(listOf("Inotify watches limit reached", true, NotificationIcon.error, "Read More"), a.run { listOf(title, critical, icon, actions.single().text) })
    assertEquals(listOf("Error has occurred in fsdaemon", "Error code: EMFILE", true, 0), b.run { listOf(title, text, critical, actions.size) })
  }

  @Test fun showNotificationCommand() = withPlugin {
    ship(); assertEquals(listOf("E: secret"), shown("exceptions").map { it.text })
    for (bad in listOf(null, 42, "{oops")) ship(bad)
    assertEquals(List(3) { "Failed to decode error param" }, failed)
    repeat(21) { ship() }  // 20 shown, one at the limit, then none
    // The ship at the start of this test counts too: 22 ships give 20 exception notifications,
    // then the limit notice as the 21st, and nothing for the last one.
    assertEquals(listOf(21, "Exception notifications stopped", "Exceptions limit reached: 20"), shown("exceptions").run { listOf(size, last().title, last().text) })
  }

  @Test fun automaticReport() = withPlugin {
    allow(true); ship()
    while (sent.isEmpty()) delay(10)
    // With statistics allowed, the sent throwable has the message replaced in the top entry, its
    // cause and its suppressed entry alike.
    assertEquals(listOf(auto, boom("The message has been stripped due to GDPR")), sent[0].run { listOf(description, throwableText) })
  }

  @Test fun automaticReportBranches() = withPlugin {
    // The first ship has statistics off and no internal mode; the second has statistics allowed
    // but PROPERTY set; neither may send. The property is cleared in finally so it does not leak
    // into other tests.
    ship(); delay(300)  // statistics off, not internal
    allow(true)
    System.setProperty(PROPERTY, "true")
    try { ship(); delay(300) } finally { System.clearProperty(PROPERTY) }
    assertEquals(0, sent.size)
    FleetITNProxy.nextFailure = java.io.IOException("offline")
    ship()  // logged; the worker goes on
    // Polls the log until the failed send is recorded; the later ship then proves the reporting
    // worker is still running after the IOException.
    while (KLoggers.records.none { it.message.endsWith("not sent: offline") }) delay(10)
    allow(false); InternalMode.enabled = true
    ship()
    while (sent.isEmpty()) delay(10)
    // In internal mode a report is sent even with statistics off. It keeps the original message
    // and throwable, and the notification message names the user from the scope's UserName.
    assertEquals(listOf("secret", boom(), "$auto by ann"), sent[0].run { listOf(description, throwableText, notificationMessage) })
  }
}
