/*
 * Wraps the edit-in-JSON row in a full-width row with vertically centred children, so the setting
 * name and the link share one axis inside the enclosing box.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.common.settings.SettingsKey
import fleet.compose.theme.text.TextMatching

import noria.ui.events.HandlerScope

internal fun BoxScope.EditInJsonLinkBox(key: SettingsKey<*>, textMatcher: TextMatching.Matcher, enabled: Boolean, onClick: HandlerScope.() -> Unit) {
  Row(
    verticalAlignment = Alignment.CenterVertically,
    modifier = Modifier.fillMaxWidth()
  ) {
    // All four arguments pass through unchanged.
    EditInJsonLinkRow(key, textMatcher, enabled, onClick)
  }
}
