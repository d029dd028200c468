/*
 * Draws one settings line: the setting's name, rendered with the text matcher, then a 16 dp gap,
 * then an "Edit in settings.json" link. The caller supplies the link's enabled state and its click
 * handler.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching

import noria.ui.components.Link
import noria.ui.events.HandlerScope
import noria.ui.withModifier

internal fun RowScope.EditInJsonLinkRow(key: SettingsKey<*>, textMatcher: TextMatching.Matcher, enabled: Boolean, onClick: HandlerScope.() -> Unit) {
  // The name keeps at least SettingsKeyNameMinWidth, so links on many rows start at the same x.
  withModifier(Modifier.widthIn(min = SettingsKeyNameMinWidth)) {
    EditInJsonLinkSettingsName(key, textMatcher)
  }
  Spacer(Modifier.width(16.dp))
  // The link is drawn whatever the value of enabled; the flag is only passed on.
  Link("Edit in settings.json", enabled = enabled, onClick = onClick)
}
