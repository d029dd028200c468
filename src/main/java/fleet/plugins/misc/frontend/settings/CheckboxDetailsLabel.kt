/*
 * Renders a Boolean setting's presentable name through renderName with the given matcher; the !!
 * throws if the key has no presentable name.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.getPresentableName
import noria.NoriaContext

internal class CheckboxDetailsLabel(private val settingsKey: SettingsKey<Boolean>, private val matcher: TextMatching.Matcher) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    context.renderName(
      getPresentableName(settingsKey)!!,
      matcher
    )
  }
}
