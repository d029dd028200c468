/*
 * Checks the plug-in's usage statistics contributions: event group kinds, logging of file-watcher
 * rescan errors, passing the statistics switch to controllers, and reporting and validating
 * settings. The fus helper clears the shared Topology and FusLog, loads the plug-in, optionally
 * with workers, and adds a setting "acme" from another vendor. It then runs the test body on the
 * host and stops the host afterwards. Asynchronous results are awaited by polling under the
 * helper's 10-second timeout.
 */
package fleet.plugins.misc.frontend

import fleet.api.FusControllerApi
import fleet.common.FusLog
import fleet.common.fus.*
import fleet.common.settings.*
import fleet.common.topology.Topology
import fleet.dock.connectors.fus.*
import fleet.frontend.FleetFrontendSettingsKeys as Keys
import fleet.frontend.settings.*
import fleet.frontend.theme.installTheme
import fleet.kernel.plugins.*
import fleet.plugins.misc.common.workspace.*
import fleet.plugins.misc.frontend.fus.reports.*
import kotlinx.coroutines.*
import kotlinx.serialization.builtins.serializer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FusTest {
  private fun fus(workers: Boolean = false, test: suspend Host.() -> Unit) = runBlocking {
    withTimeout(10_000) {
      // Topology and FusLog are shared objects, so they are cleared first to keep registrations
      // and events from earlier tests out of the counts.
      Topology.clear(); FusLog.clear()
      val host = loadPlugin(workers)
      // A second vendor's setting lets the tests check that only the plug-in's own vendor settings
      // are reported and accepted.
      ContributionScope(host.pluginScope).run { setPluginVendor("Acme"); settings { setting(SettingsKey("acme", Boolean.serializer(), false)) } }
      // The host is stopped in finally, so a failing body still shuts down its workers.
      try { host.test() } finally { host.stop() }
    }
  }

  /**
   * Polls every 10 ms; only the surrounding withTimeout stops a condition that never holds.
   */
  private suspend fun until(c: () -> Boolean) { while (!c()) delay(10) }
  private fun rescans() = FusLog.events.count { it.eventId == "rescan" }
  /**
   * Validates v under a rule, with the setting name n as event data; the default rule is the
   * custom setting-value validator.
   */
  private fun Host.ok(v: String, n: String? = null, rule: String = SettingValueCustomValidator.RULE_ID) =
    contributionScope.validationRule(rule)!!.validate(v, EventContext("setting", mapOf("name" to n))) == ValidationResult.ACCEPTED

  @Test
  fun `file-watcher and survey groups are on Main`() = fus {
    val groups = contributionScope.contributions(EventLogGroupsKey).associate { it.group.id to it.kind }
    // Both the file-watcher and survey groups must be of kind Main.
    assertEquals(List(2) { FusApiKind.Main }, listOf(groups["fleet.fsd"], groups["fleet.nps"]))
  }

  @Test
  fun `each rescan is logged once, a restart resumes after the last seen`() = fus(true) {
    // Three queued events hold a single rescan, at timestamp 2.
    val fsd = FsdErrorReportingService().apply { send("OTHER", 1); send("FSEVENTS_RESCAN", 2); send("OTHER", 3) }
    Topology.register(FsdErrorReportingApi, fsd)
    until { rescans() == 1 }
    fsd.disconnect(); fsd.send("FSEVENTS_RESCAN", 4)
    until { rescans() == 2 }
    // The first fetch sends no timestamp; after the reconnect the fetch resumes from 3, the last
    // event seen, not the last rescan at 2, so rescan 4 is logged exactly once.
    assertEquals(listOf(null, ErrorNotificationTimestamp(3)), fsd.fetches)
  }

  /**
   * Marked volatile because the plug-in's worker writes last while the test's polling loop reads
   * it.
   */
  class Controller(@Volatile var last: Boolean? = null) : FusControllerApi { override suspend fun fusSettingUpdate(state: Boolean) { last = state } }

  @Test
  fun `the statistics switch goes to every controller`() = fus(true) {
    val a = Controller(); val b = Controller()
    Topology.register(FusControllerApi, a)
    // A newly registered controller first gets the current switch value, false here.
    until { a.last == false }
    Topology.register(FusControllerApi, b)
    // Turning the switch on in user settings must reach both the earlier and the later controller.
    changeInLocation(Keys.fusAllowedKey, SettingsFileLocation.User, true)
    until { a.last == true && b.last == true }
  }

  @Test
  fun `the report logs reportable vendor settings`() = fus {
    changeInLocation(Keys.keymap, SettingsFileLocation.User, "vscode")
    contributionScope.collectStates(StateReporterType.Project)
    val log = FusLog.events.filter { it.eventId == "setting" }.associateBy { it.data["name"] }
    // The keymap change is reported with its name, value and is_default false.
    assertEquals(mapOf("name" to "keymap", "value" to "vscode", "is_default" to false), log["keymap"]!!.data)
    // Neither the other vendor's "acme" setting nor "workspace.excludeList" appears in the report.
    assertEquals(null, log["acme"] ?: log["workspace.excludeList"])
    // Every reported name passes validation.
    assertEquals(setOf(ValidationResult.ACCEPTED), log.values.map { it.validate(SettingEvent, contributionScope)["name"] }.toSet())
  }

  @Test
  fun `validators accept vendor settings and allowed values only`() = fus {
    installTheme("dark", "Dark", true)
    val n = SettingNameCustomValidator.RULE_ID; val k = "keymap"
    // The name rule accepts "keymap" and rejects both an unknown name and the other vendor's
    // setting.
    assertEquals(listOf(true, false, false), listOf(ok(k, rule = n), ok("no.such", rule = n), ok("acme", rule = n)))
    // For keymap, "default" passes and "emacs" does not; values without a name, for "acme", and
    // for the exclude list are rejected.
    assertEquals(listOf(true, false, false, false, false), listOf(ok("default", k), ok("emacs", k), ok("default"), ok("true", "acme"), ok("[]", "workspace.excludeList")))
    // "dark" passes because that theme was just installed, while "light" was not installed;
    // rendering API "Vulkan" and soft wrap "true" pass, but "Glide" and "yes" do not.
    assertEquals(listOf(true, true, false, true, false, true, false), listOf(ok("dark", "theme"), ok("sync-with-os", "theme"),
      ok("light", "theme"), ok("Vulkan", "preferredRenderingApi"), ok("Glide", "preferredRenderingApi"), ok("true", "editor.softWrap"), ok("yes", "editor.softWrap")))
  }
}
