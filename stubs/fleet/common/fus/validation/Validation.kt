// Stand-in for the host IDE (not the host itself): the check of which plug-in vendor registered a setting.
package fleet.common.fus.validation

import fleet.dock.connectors.fus.ValidationRule
import fleet.frontend.settings.JETBRAINS_VENDOR
import fleet.frontend.settings.SettingsEntity

/** Whether the setting was registered by a plug-in of JetBrains (the vendor of the contributing plug-in). */
fun ValidationRule.Companion.isFromJetbrainsPlugin(setting: SettingsEntity): Boolean = setting.pluginVendor == JETBRAINS_VENDOR
