/*
 * Sets the display label for the project auto-import widget toggle and files the setting under the
 * editor appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowBuildToolWidgetSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show Gradle / Maven project auto-import widget in the top-right corner"
    ui.group = SettingsGroups.editorAppearance
  }
}
