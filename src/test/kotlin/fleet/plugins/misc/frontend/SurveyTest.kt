/*
 * Tests the user-satisfaction survey: which contributions the plug-in registers in each survey
 * mode, when the survey worker shows the dialog, and how the dialog's controls change storage, FUS
 * events, notifications and opened links. survey builds a host whose scope carries this test's
 * storage and shown timestamp, clears FusLog, focuses a new window, sets the delay after launch to
 * zero and loads the plug-in without workers. worker() then starts the survey worker by hand, so
 * each test controls when it runs. days() turns the stored timestamp into whole days from now.
 */
package fleet.plugins.misc.frontend

import fleet.common.*
import fleet.common.fus.*
import fleet.common.settings.*
import fleet.dock.api.*
import fleet.dock.connectors.*
import fleet.frontend.*
import fleet.frontend.actions.*
import fleet.frontend.layout.*
import fleet.frontend.notifications.*
import fleet.frontend.userSatisfaction.*
import fleet.frontend.userSatisfaction.UserSatisfactionSurveyMode.*
import fleet.kernel.change
import fleet.kernel.plugins.*
import fleet.plugins.misc.frontend.notifications.*
import kotlinx.coroutines.*
import noria.NoriaRuntime
import noria.model.ActionContext
import noria.windowManagement.api.WindowManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class SurveyTest {
  val key = NPSSurveyPopupDialogKey
  /**
   * The storage and shownAt belong to the test instance and outlive each host, so state written by
   * one survey call is read by the next.
   */
  val data = LocalStorageKey("survey-data", "2")
  val storage = LocalStorageScope()
  val shownAt = SurveyNotificationShownTimestamp()
  lateinit var host: Host

  /** Runs [test] on a host with this test's storage and shown timestamp, or on a host as it starts by default. */
  fun survey(mode: UserSatisfactionSurveyMode? = null, default: Boolean = false, test: suspend () -> Unit) = runBlocking {
    withTimeout(10_000) {
      // With default=true the host gets neither of these, which is why schedule also copies the
      // data into LocalStorage.default.global.
      host = if (default) Host() else Host(PluginScope(SupervisorJob() + LocalStorage(storage) + shownAt))
      FusLog.clear()
      change {
        focusWindow(createWindow())
        mode?.let { m -> UserSatisfactionSurveySettingsEntity.let { e -> new(e) { it[e.ModeAttr] = m } } }
      }
      // A zero delay after launch lets the worker act without waiting.
      changeInLocation(NPSNotificationSettings.secondsAfterLaunchBeforeShowing, SettingsFileLocation.Local, 0)
      host.load(MiscFrontendPlugin(), startWorkers = false)
      try { test() } finally { host.stop() }
    }
  }

  suspend fun until(c: () -> Boolean) { while (!c()) delay(10) }
  fun shown() = shownDialogs(key)
  /**
   * Joins event ids, appending any score, as in score.selected10.
   */
  fun events() = FusLog.events.joinToString { it.eventId + (it.data["score"] ?: "") }
  /**
   * Keeps only the digits of the stored JSON ({"timestamp":0} gives 0), subtracts the current time
   * and divides by 864e5 ms per day, rounding to whole days.
   */
  fun days() = Math.round((storage.get(data)!!.filter(Char::isDigit).toLong() - System.currentTimeMillis()) / 864e5)
  fun notes() = NotificationEntity.all().map { it.title }
  fun <T : Any> mine(k: ContributionKey<T>, f: (T) -> Boolean) = host.contributionScope.contributions(k).filter(f)
  /**
   * Launches the body of the single worker whose name contains survey.
   */
  fun worker() = host.pluginScope.launch(block = mine(WorkersKey) { "survey" in it.name }.single().body)

  suspend fun popup() = NoriaRuntime().also { ui ->
    assertTrue(host.run("show-survey-notification", ActionContext.of(FleetDataKeys.internalMode to true)))
    until { shown().isNotEmpty() }
    ui.render { mine(DialogRenderersKey) { it.key == key }.single().renderShown(this, shown().single()) }
  }.root

  @Test fun modes() {
    for (mode in listOf(null, NPS, None, CSAT)) survey(mode) {
      val n = mine(DialogRenderersKey) { it.key == key } + mine(EventLogGroupsKey) { it.group.id == "fleet.nps" } +
        mine(ActionsKey) { "Survey" in it.name } + mine(WorkersKey) { "survey" in it.name }
      // Null and NPS register four matching contributions in total; None and CSAT register none.
      assertEquals(if (mode in listOf(null, NPS)) 4 else 0, n.size)
    }
  }

  @Test fun schedule() {
    // The first run schedules the survey ten days ahead and shows nothing.
    survey { worker().join(); assertEquals(10, days()); assertTrue(shown().isEmpty()) }
    // A timestamp of 0 lies in the past; it is copied into the global storage the default host
    // uses and removed in finally.
    storage.put(data, """{"timestamp":0}""")
    LocalStorage.default.global.put(data, storage.get(data))
    try {
      survey(default = true) {
        change { focusWindow(null) }
        // With no window focused the worker holds the dialog back; refocusing lets it finish and
        // show the dialog once.
        val w = worker(); delay(200); assertTrue(shown().isEmpty())
        change { focusWindow(WindowEntity.all().single()) }
        w.join(); assertEquals(1, shown().size); assertEquals("notification.shown", events())
      }
    } finally { LocalStorage.default.global.put(data, null) }
    // Once a shown timestamp exists, the worker shows nothing.
    shownAt.value.value = 1L
    survey { worker().join(); assertTrue(shown().isEmpty()) }
  }

  @Test fun show() = survey {
    // Without internal mode in the context, the action is not performed.
    assertFalse(host.run("show-survey-notification", ActionContext.of()))
    popup(); assertEquals("notification.shown", events()); assertNotNull(shownAt.value.value)
  }

  @Test fun voteAndTakeSurvey() = survey {
    val ui = popup()
    assertEquals("How likely are you to recommend Editor to a friend? 1 2 3 4 5 6 7 8 9 10 Not likely Very likely", ui.texts().joinToString(" "))
    ui.findByText("10")!!.click()
    until { notes().isNotEmpty() }
    // A score sets the next showing about 30 days out and records the score event.
    assertEquals("notification.shown, score.selected10", events()); assertEquals(30, days())
    assertEquals(listOf("Thank you for your feedback"), notes())
    ui.runtime!!.root.findByText("Take Survey")!!.click()
    until { shown().isEmpty() }
    // Take Survey closes the dialog and opens one link carrying the score.
    assertTrue("score=10&os=" in WindowManager.current.openedUrls.single())
  }

  @Test fun closeAndNoThanks() = survey {
    popup().findByKind("Button")!!.click()
    until { shown().isEmpty() && storage.get(data) != null }
    // Closing records the event, sets the next showing 15 days out and adds no thank-you
    // notification.
    assertEquals("notification.shown, notification.closed", events()); assertEquals(15, days()); assertTrue(notes().isEmpty())
    val ui = popup().runtime!!
    // Choosing 3 and then No, Thanks closes the dialog without opening any link.
    ui.root.findByText("3")!!.click(); ui.root.findByText("No, Thanks")!!.click()
    until { shown().isEmpty() }
    assertTrue(WindowManager.current.openedUrls.isEmpty())
  }
}
