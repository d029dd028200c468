/*
 * Outermost wrapper of the edit-in-JSON link. It places the full-width row inside a centre-aligned
 * box and passes the key, matcher, enabled flag and click handler through unchanged.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching

import noria.NoriaContext
import noria.ui.events.HandlerScope

internal fun NoriaContext.EditInJsonLinkWithModifier(key: SettingsKey<*>, textMatcher: TextMatching.Matcher, enabled: Boolean, onClick: HandlerScope.() -> Unit) {
  Box(contentAlignment = Alignment.Center) {
    EditInJsonLinkBox(key, textMatcher, enabled, onClick)
  }
}
