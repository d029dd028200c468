package fleet.plugins.misc.frontend

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.common.ship.runShipCommand
import fleet.dock.connectors.UserName
import fleet.frontend.FleetFrontendSettingsKeys.fusAllowedKey
import fleet.frontend.InternalMode
import fleet.frontend.notifications.*
import fleet.frontend.notifications.exceptions.FleetITNProxy
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitFor
import fleet.plugins.misc.common.notifications.FsdErrorNotificationSharedEntityPayload as Fsd
import fleet.preferences.FleetFromSourcesPaths.PROPERTY
import fleet.util.LogErrorHolder
import fleet.util.ThrowableHolder as T
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class NotificationsTest {
  private val sent = FleetITNProxy.sent
  private val boom = T("E", "secret", cause = T("C", "c"), suppressed = listOf(T("S", "s")))
  private val json = defaultJson.encodeToString(LogErrorHolder.serializer(), LogErrorHolder(boom))

  private fun withPlugin(test: suspend Host.() -> Unit) = runBlocking {
    withTimeout(10_000) {
      sent.clear()
      val host = Host(PluginScope(SupervisorJob() + Dispatchers.Default + UserName("ann") + CoroutineExceptionHandler { _, _ -> }))
      host.load(MiscFrontendPlugin())
      try { host.test() } finally { host.pluginScope.coroutineContext.job.cancelAndJoin(); InternalMode.enabled = false }
    }
  }

  private fun shown(category: String) = NotificationEntity.all().filter { it.category.id == category }

  /** Runs the ship command; the failure of its saga, or null. */
  private suspend fun Host.ship(error: Any? = json): Throwable? {
    var failure: Throwable? = null
    (contributionScope.runShipCommand("showNotification", mapOf("error" to error)).single() as Job).apply { invokeOnCompletion { failure = it } }.join()
    return failure
  }

  private suspend fun allowStatistics(on: Boolean) = changeInLocation(fusAllowedKey, SettingsFileLocation.User, on)

  @Test fun fsdErrorNotifications() = withPlugin {
    for (code in listOf("INOTIFY_LIMIT", "EMFILE")) change { new(Fsd) { it[Fsd.ErrorCodeAttr] = code } }
    waitFor { shown("fsdaemon").size == 2 }
    val (limit, other) = shown("fsdaemon").sortedBy { it.actions.isEmpty() }
    assertEquals("FSDaemon", contributionScope.contributions(NotificationCategoriesKey).single { it.id.id == "fsdaemon" }.name)
    assertEquals(listOf("Inotify watches limit reached", true, NotificationIcon.error, "Read More"),
                 listOf(limit.title, limit.critical, limit.icon, (limit.actions.single() as NotificationLinkExternal).text))
    assertEquals(listOf("Error has occurred in fsdaemon", "Error code: EMFILE", true, 0), listOf(other.title, other.text, other.critical, other.actions.size))
  }

  @Test fun showNotificationCommand() = withPlugin {
    assertEquals(null, ship())
    assertEquals("E: secret", shown("exceptions").single().text)
    for (bad in listOf(null, 42, "{oops")) assertEquals("Failed to decode error param", ship(bad)?.message)
    repeat(21) { ship() }  // 20 shown, then the limit notification, then nothing
    val last = shown("exceptions").last()
    assertEquals(listOf(21, "Exception notifications stopped", "Exceptions limit reached: 20"), listOf(shown("exceptions").size, last.title, last.text))
  }

  @Test fun automaticReport() = withPlugin {
    allowStatistics(true)
    ship()
    while (sent.isEmpty()) delay(10)
    fun T.messages(): List<String?> = listOf(message) + (listOfNotNull(cause) + suppressed.orEmpty()).flatMap { it.messages() }
    assertEquals(List(2) { "Automatically reported exception" }, listOf(sent[0].description, sent[0].notificationMessage))
    assertEquals(List(3) { "The message has been stripped due to GDPR" }, sent[0].throwableText.messages())
  }

  @Test fun automaticReportBranches() = withPlugin {
    ship(); delay(300)  // statistics not allowed, not internal
    allowStatistics(true)
    System.setProperty(PROPERTY, "true")
    try { ship(); delay(300) } finally { System.clearProperty(PROPERTY) }
    assertEquals(0, sent.size)
    FleetITNProxy.nextFailure = java.io.IOException("offline")
    ship()  // logged, and the worker goes on
    while (KLoggers.records.none { it.message == "Automatic exception report was not sent: offline" }) delay(10)
    allowStatistics(false)
    InternalMode.enabled = true
    ship()
    while (sent.isEmpty()) delay(10)
    assertEquals(listOf("secret", boom, "Automatically reported exception by ann"), listOf(sent[0].description, sent[0].throwableText, sent[0].notificationMessage))
  }
}
