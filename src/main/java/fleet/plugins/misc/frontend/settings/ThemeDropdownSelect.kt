/*
 * Handles a theme dropdown choice by starting a theme-selection saga in the plugin scope; a null
 * choice does nothing.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.theme.ThemeEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import noria.ui.events.HandlerScope

private class ThemeDropdownSelect(private val pluginScope: PluginScope) : Function2<HandlerScope, ThemeEntity?, Unit> {
  override fun invoke(dropdownScope: HandlerScope, item: ThemeEntity?) {
    if (item != null) pluginScope.saga { ThemeSelectSaga(item) }
  }
}
