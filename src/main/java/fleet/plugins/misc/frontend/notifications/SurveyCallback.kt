package fleet.plugins.misc.frontend.notifications

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch

/** The popup's callback: reports the score, or null when closed without one, in the plug-in scope. */
internal fun surveyCallback(pluginScope: PluginScope): (Int?) -> Unit = { score ->
  pluginScope.launch { scheduleSurveyNotification(score) }
}
