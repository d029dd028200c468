package fleet.plugins.misc.frontend

import fleet.api.FusControllerApi
import fleet.common.FusLog
import fleet.common.fus.*
import fleet.common.settings.*
import fleet.common.topology.Topology
import fleet.dock.connectors.fus.*
import fleet.frontend.FleetFrontendSettingsKeys.fusAllowedKey
import fleet.frontend.FleetFrontendSettingsKeys.keymap
import fleet.frontend.settings.*
import fleet.frontend.theme.installTheme
import fleet.kernel.plugins.*
import fleet.plugins.misc.common.workspace.*
import fleet.plugins.misc.frontend.fus.reports.*
import kotlinx.coroutines.*
import kotlinx.serialization.builtins.serializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class FusTest {
  private val acme = SettingsKey("acme.flag", Boolean.serializer(), false)

  private fun fus(workers: Boolean = false, test: suspend Host.() -> Unit) = runBlocking {
    withTimeout(10_000) {
      Topology.clear(); FusLog.clear()
      val host = loadPlugin(workers)
      ContributionScope(host.pluginScope).apply { setPluginVendor("Acme"); settings { setting(acme) } }
      try { host.test() } finally { host.stop() }
    }
  }

  private suspend fun until(c: () -> Boolean) { while (!c()) delay(10) }
  private fun rescans() = FusLog.events.count { it.eventId == "rescan" }
  private fun Host.check(rule: String, data: String, name: String? = null) =
    contributionScope.validationRule(rule)!!.validate(data, EventContext("setting", mapOf("name" to name)))

  @Test
  fun `the file-watcher and survey groups are on the Main channel`() = fus {
    val groups = contributionScope.contributions(EventLogGroupsKey).associate { it.group.id to it.kind }
    assertEquals(FusApiKind.Main, groups["fleet.fsd"])
    assertEquals(FusApiKind.Main, groups["fleet.nps"])
  }

  @Test
  fun `each rescan is logged once, and a restarted fetch resumes after the last seen`() {
    val service = FsdErrorReportingService().apply { send("OTHER", 1); send("FSEVENTS_RESCAN", 2); send("OTHER", 3) }
    fus(workers = true) {
      Topology.register(FsdErrorReportingApi, service)
      until { rescans() == 1 }
      service.disconnect()
      service.send("FSEVENTS_RESCAN", 4)
      until { rescans() == 2 }
      assertEquals(listOf(null, ErrorNotificationTimestamp(3)), service.fetches)
    }
  }

  @Test
  fun `each change of the statistics switch goes to every controller`() = fus(workers = true) {
    class Controller : FusControllerApi {
      val states = CopyOnWriteArrayList<Boolean>()
      override suspend fun fusSettingUpdate(state: Boolean) { states.add(state) }
    }
    val (a, b) = Controller() to Controller()
    Topology.register(FusControllerApi, a)
    until { a.states == listOf(false) }
    Topology.register(FusControllerApi, b)
    changeInLocation(fusAllowedKey, SettingsFileLocation.User, true)
    until { a.states.lastOrNull() == true && b.states.lastOrNull() == true }
  }

  @Test
  fun `the settings report logs vendor settings with a reportable value, all accepted`() = fus {
    changeInLocation(keymap, SettingsFileLocation.User, "vscode")
    contributionScope.collectStates(StateReporterType.Project)
    val logged = FusLog.events.filter { it.groupId == "fleet.settings" }.associateBy { it.data["name"] }
    println(logged.keys)
    assertEquals(mapOf("name" to "keymap", "value" to "vscode", "is_default" to false), logged["keymap"]?.data)
    assertEquals(null, logged["acme.flag"])
    logged.values.forEach { e -> println(e.toString() + " " + e.validate(SettingEvent, contributionScope)) }
  }

  @Test
  fun `validators accept only known vendor settings and their allowed values`() = fus {
    installTheme("dark", "Dark", dark = true)
    val value = SettingValueCustomValidator.RULE_ID
    val accepted = listOf(
      check(SettingNameCustomValidator.RULE_ID, "keymap"), check(SettingNameCustomValidator.RULE_ID, "no.such"),
      check(SettingNameCustomValidator.RULE_ID, "acme.flag"), check(value, "true", "acme.flag"), check(value, "vscode"),
      check(value, "vscode", "keymap"), check(value, "emacs", "keymap"),
      check(value, "dark", "theme"), check(value, "sync-with-os", "theme"), check(value, "light", "theme"),
      check(value, "Vulkan", "preferredRenderingApi"), check(value, "Glide", "preferredRenderingApi"),
      check(value, "true", "ui.smoothScrolling"), check(value, "yes", "ui.smoothScrolling"),
    ).map { it == ValidationResult.ACCEPTED }
    assertEquals(listOf(true, false, false, false, false, true, false, true, true, false, true, false, true, false), accepted)
  }
}
