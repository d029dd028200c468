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
  private val key = DialogKey<NPSSurveyPopupEntity>("nps-survey-popup")
  private val data = LocalStorageKey("survey-data", "2")
  private val storage = LocalStorage()
  private val shownAt = SurveyNotificationShownTimestamp()
  private lateinit var host: Host

  private fun survey(mode: UserSatisfactionSurveyMode? = null, focused: Boolean = true, test: suspend () -> Unit) = runBlocking {
    withTimeout(10_000) {
      host = Host(PluginScope(SupervisorJob() + Dispatchers.Default + storage + shownAt))
      FusLog.clear()
      change {
        new(FrontendEntity) { it[FrontendEntity.ProductNameAttr] = "Fleet"; it[FrontendEntity.ShipIdAttr] = "s" }
        createWindow().also { if (focused) focusWindow(it) }
        mode?.let { m -> new(UserSatisfactionSurveySettingsEntity) { it[UserSatisfactionSurveySettingsEntity.ModeAttr] = m } }
      }
      changeInLocation(NPSNotificationSettings.secondsAfterLaunchBeforeShowing, SettingsFileLocation.Local, 0)
      host.load(MiscFrontendPlugin(), startWorkers = false)
      try { test() } finally { host.stop() }
    }
  }

  private suspend fun until(c: () -> Boolean) { while (!c()) delay(10) }
  private fun shown() = shownDialogs(key)
  private fun events() = FusLog.events.filter { it.groupId == "fleet.nps" }.map { it.eventId to it.data["score"] }
  private fun days() = Math.round((storage.global.get(data)!!.filter(Char::isDigit).toLong() - System.currentTimeMillis()) / 864e5)
  private fun <T : Any> mine(k: ContributionKey<T>, f: (T) -> Boolean) = host.contributionScope.contributions(k).filter(f)
  private fun worker() = host.pluginScope.launch(block = mine(WorkersKey) { "survey" in it.name }.single().body)

  private suspend fun popup() = NoriaRuntime().also { ui ->
    assertTrue(host.run("show-survey-notification", ActionContext.of()))
    until { shown().isNotEmpty() }
    ui.render { mine(DialogRenderersKey) { it.key == key }.single().renderShown(this, shown().single()) }
  }

  @Test fun modes() {
    for (mode in listOf(null, NPS, None, CSAT)) survey(mode) {
      val n = mine(DialogRenderersKey) { it.key == key } + mine(EventLogGroupsKey) { it.group.id == "fleet.nps" } +
        mine(ActionsKey) { it.name == "Show Survey Notification" } + mine(WorkersKey) { "survey" in it.name }
      assertEquals(if (mode in listOf(null, NPS)) 4 else 0, n.size, "$mode")
    }
  }

  @Test fun schedule() {
    survey { worker().join(); assertEquals(10, days()); assertTrue(shown().isEmpty()) }
    storage.global.put(data, """{"timestamp":0}""")
    survey(focused = false) {
      val w = worker(); delay(200); assertTrue(shown().isEmpty())
      change { focusWindow(WindowEntity.all().single()) }
      w.join(); assertEquals(1, shown().size); assertNotNull(shownAt.value.value)
      assertEquals(listOf("notification.shown" to null), events())
    }
    survey { worker().join(); assertTrue(shown().isEmpty()) }  // the timestamp was set: another instance showed it
  }

  @Test fun show() = survey { popup(); assertEquals(listOf("notification.shown" to null), events()) }

  @Test fun voteAndTakeSurvey() = survey {
    val ui = popup()
    assertEquals(listOf("How likely are you to recommend Fleet to a friend?") + (1..10).map { "$it" } + "Not likely" + "Very likely", ui.root.texts())
    ui.root.findByText("10")!!.click()
    until { NotificationEntity.all().isNotEmpty() }
    assertEquals("score.selected" to 10, events().last()); assertEquals(30, days())
    assertEquals("Thank you for your feedback", NotificationEntity.all().single().title)
    ui.root.findByText("Take Survey")!!.click()
    until { shown().isEmpty() }
    assertTrue("score=10&os=" in WindowManager.current.openedUrls.single())
  }

  @Test fun closeAndNoThanks() = survey {
    popup().root.findByKind("Button")!!.click()
    until { shown().isEmpty() && events().size == 2 }
    assertEquals("notification.closed" to null, events().last()); assertEquals(15, days())
    assertTrue(NotificationEntity.all().isEmpty())
    val ui = popup()
    ui.root.findByText("3")!!.click(); ui.root.findByText("No, Thanks")!!.click()
    until { shown().isEmpty() }
    assertTrue(WindowManager.current.openedUrls.isEmpty())
  }
}
