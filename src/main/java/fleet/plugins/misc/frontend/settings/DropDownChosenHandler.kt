/*
 * When an item is chosen, starts a saga in the plugin scope that passes setValue and the chosen
 * item to setDropDownValue.
 */
package fleet.plugins.misc.frontend.settings

import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.ui.events.HandlerScope

private class DropDownChosenHandler(private val pluginScope: PluginScope, private val setValue: (Any?, Any) -> Unit?) : (HandlerScope, Any) -> Unit {
  override fun invoke(handlerScope: HandlerScope, chosen: Any) {
    pluginScope.saga {
      setDropDownValue(setValue, chosen)
    }
  }
}
