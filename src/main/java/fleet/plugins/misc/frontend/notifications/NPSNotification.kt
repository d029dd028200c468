/*
 * Schedules a satisfaction survey and shows it as a popup dialog once it is due. The survey mode
 * from settings picks the setup to run. In NPS mode, the setup registers a dialog renderer, events
 * and a manual action, then starts a worker. The worker reads a due instant from global local
 * storage, or creates and stores one. Once that instant has passed, it waits a configured number
 * of seconds and for a focused window. It then claims a shared shown timestamp, and only a
 * successful claim opens the dialog inside a change.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.log
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.frontend.FrontendEntity
import fleet.frontend.actions.actions
import fleet.frontend.dialogRenderer
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.userSatisfaction.UserSatisfactionSurveyMode
import fleet.frontend.userSatisfaction.UserSatisfactionSurveySettingsEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitFor
import fleet.plugins.misc.frontend.fus.NPSReports
import fleet.plugins.misc.frontend.fus.registerNPSEvents
import fleet.util.enumSetOf
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import noria.model.ActionId
import noria.ui.components.DialogFocusPolicy

/**
 * JSON entry in global local storage that holds the scheduled survey time as epoch milliseconds,
 * serialized through SurveyScheduled.
 */
private val surveyDataStorageKey = JsonKey(LocalStorageKey("survey-data", "2"), SurveyScheduled.serializer())

internal fun ContributionScope.setupUserSatisfactionSurveyNotifications() {
  val surveySettings = UserSatisfactionSurveySettingsEntity.singleOrNull()
  // With no settings entity, NPS is the default, so the NPS setup runs unless a setting chooses
  // another mode.
  val mode = surveySettings?.mode ?: UserSatisfactionSurveyMode.NPS
  when (mode) {
    // None and CSAT register nothing here.
    UserSatisfactionSurveyMode.None -> {
    }
    UserSatisfactionSurveyMode.NPS -> setupNpsNotification(this)
    UserSatisfactionSurveyMode.CSAT -> {
    }
  }
}

private fun setupNpsNotification(scope: ContributionScope) {
  // The fallback entity factory gives the popup a no-op callback; rendering only uses the entity's
  // user entity.
  scope.dialogRenderer(NPSSurveyPopupDialogKey, { new(NPSSurveyPopupEntity) { it[NPSSurveyPopupEntity.CallbackAttr] = {} } }) { entity, _ ->
    renderNpsNotification(entity.userEntity)
  }
  scope.registerNPSEvents()

  val pluginScope = scope.contributorScope
  scope.actions {
    // This action shows the survey at once in internal mode, skipping the schedule; it records the
    // first shown time.
    action(ActionId("show-survey-notification"), "Show Survey Notification", NpsNotificationAction(pluginScope))
  }
  scope.worker("show survey notification if needed") {
    val localStorage = LocalStorage.fromContext().global
    val surveyScheduledData = localStorage.getJsonOrNull(surveyDataStorageKey)
    // A stored instant is reused on every later launch, so the wait in days counts from the first
    // setup, not from each start.
    val surveyWillBeShownAtInstant = if (surveyScheduledData != null) {
      // timestamp is already calculated and stored
      Instant.fromEpochMilliseconds(surveyScheduledData.timestamp)
    }
    else {
      // the call is Setup for the first time, so we need to calculate when should the survey be shown
      // and schedule store it into the local storage
      val days = queryFrontendSettings(NPSNotificationSettings.daysAfterFirstRunBeforeShowing)
      calcAndStoreFutureAttempt(days.days)
    }

    val now = Clock.System.now()
    // If the instant has not passed yet, the worker ends without showing anything, and a later
    // launch checks again.
    if (now > surveyWillBeShownAtInstant) {
      val seconds = queryFrontendSettings(NPSNotificationSettings.secondsAfterLaunchBeforeShowing)
      delay(seconds.seconds)
      // Waiting for focus after the delay means the dialog opens in the last focused window
      // layout.
      waitFor(AnyWindowFocused)
      // only the instance that records the shown timestamp first shows the survey
      val recordedFirst = coroutineContext[surveyNotificationShownTimestamp]?.value?.compareAndSet(null, now.toEpochMilliseconds())
      if (recordedFirst == true) {
        change { showSurveyNotification(this, pluginScope) }
      }
    }

  }
}

/**
 * Replaces any stored schedule, and returns the new instant so callers can compare against it
 * without reading storage again.
 */
internal suspend fun calcAndStoreFutureAttempt(days: Duration): Instant {
  val now = Clock.System.now()
  // The next attempt is the configured duration from now; a setting of 7 stores an instant seven
  // days from now.
  val nextAttempt = now.plus(days)
  val localStorage = LocalStorage.fromContext().global
  localStorage.putJson(surveyDataStorageKey, SurveyScheduled(nextAttempt.toEpochMilliseconds()))
  return nextAttempt
}

internal val NPSSurveyPopupDialogKey: DialogKey<NPSSurveyPopupEntity> = DialogKey("nps-survey-popup")

internal fun showSurveyNotification(changeScope: ChangeScope, pluginScope: PluginScope) {
  log(NPSReports.NotificationShownEvent)
  // The dialog closes only on cancel and does not take focus; its callback comes from
  // surveyCallback for the given plugin scope.
  changeScope.showDialog(lastFocusedWindowLayout(), NPSSurveyPopupDialogKey, changeScope.new(NPSSurveyPopupEntity) {
    it[NPSSurveyPopupEntity.CallbackAttr] = surveyCallback(pluginScope)
  }, enumSetOf(CloseOn.CANCEL), DialogFocusPolicy.NON_FOCUSABLE)
}

internal fun issueThankYouNotification(changeScope: ChangeScope) {
  // The message names the product from the single FrontendEntity.
  changeScope.showNotification(commonCategory, "Thank you for your feedback", NotificationIcon.success, "You help make ${FrontendEntity.single().productName} better!")
}
