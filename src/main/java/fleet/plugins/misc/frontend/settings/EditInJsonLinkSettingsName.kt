/*
 * Renders a setting's name by delegating to settingsName with the same key and matcher.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching

import noria.NoriaContext

internal fun NoriaContext.EditInJsonLinkSettingsName(key: SettingsKey<*>, textMatcher: TextMatching.Matcher) {
  settingsName(key, textMatcher)
}
