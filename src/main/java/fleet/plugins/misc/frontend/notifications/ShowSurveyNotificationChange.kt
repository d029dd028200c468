/*
 * Turns showSurveyNotification into a change-scope function tied to a plugin scope, so it can run
 * inside shared change blocks.
 */
package fleet.plugins.misc.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.plugins.PluginScope

internal class ShowSurveyNotificationChange(private val pluginScope: PluginScope) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    showSurveyNotification(changeScope, pluginScope)
  }
}
