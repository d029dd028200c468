/*
 * Builds an action that is available only in internal mode. Its callback records when the survey
 * was shown and then shows the survey notification inside a shared change.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.dock.connectors.surveyNotificationShownTimestamp
import fleet.frontend.actions.FleetDataKeys
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import noria.model.ActionBuilder
import noria.model.Presenter

internal class NpsNotificationAction(private val pluginScope: PluginScope) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.required(FleetDataKeys.internalMode)
    return actionBuilder.callback { performCallbackScope ->
      performCallbackScope.coroutineScope.launch {
        // compareAndSet from null keeps the first recorded time, so later triggers leave it
        // unchanged; if the context element is missing, no time is recorded.
        coroutineContext[surveyNotificationShownTimestamp]?.value?.compareAndSet(null, kotlinx.datetime.Clock.System.now().toEpochMilliseconds())
        change {
          shared {
            ShowSurveyNotificationChange(pluginScope).invoke(this)
          }
        }
      }
    }
  }
}
