/*
 * Shows caller-supplied details inside a settings hint that fills the available space and is tied
 * to the current bring-into-view requester.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import noria.NoriaContext

internal fun RowScope.DropDownListWithCustomMappingRowDetails(details: NoriaContext.() -> Unit) {
  // The start inset is the panel start minus 16 dp, so a 40 dp panel start gives 24 dp.
  SettingsHint(Modifier.fillMaxSize().padding(LocalPlatformProps.current.settingsConfig.settingsPanelStart - 16.dp,
    0.dp, 0.dp, 0.dp).bringIntoViewRequester(LocalBringIntoViewRequester.current)) {
    details()
  }
}
