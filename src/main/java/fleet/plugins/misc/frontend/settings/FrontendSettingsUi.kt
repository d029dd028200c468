/*
 * Describes how seven settings appear in the settings UI: each description sets a presentable name
 * and a group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiDescription
import fleet.frontend.settings.SettingsGroups

/**
 * Indentation and trim-on-save both go to SettingsGroups.editorCode.
 */
internal val enableIndenterUi = SettingUiDescription { ui ->
  ui.presentableName = "Adjust indentation on typing"
  ui.group = SettingsGroups.editorCode
}
internal val filesKeyboardNavigationUi = SettingUiDescription { ui ->
  ui.presentableName = "Keyboard navigation in the Files view"
  // This one goes to HIDE_FROM_UI, while the other six use the editor, appearance, collaboration
  // or global groups.
  ui.group = SettingsGroups.HIDE_FROM_UI
}
internal val showShortcutsUi = SettingUiDescription { ui ->
  ui.presentableName = "Show shortcuts"
  ui.group = SettingsGroups.applicationAppearance
}
internal val trimTrailingSpacesOnSaveUi = SettingUiDescription { ui ->
  ui.presentableName = "Trim trailing spaces on save"
  ui.group = SettingsGroups.editorCode
}
internal val preferredRenderingApiUi = SettingUiDescription { ui ->
  ui.presentableName = "Preferred rendering API"
  ui.group = SettingsGroups.applicationAppearance
}
internal val userNameUi = SettingUiDescription { ui ->
  ui.presentableName = "User name"
  ui.group = SettingsGroups.Collaboration
}
internal val excludedSettingsUi = SettingUiDescription { ui ->
  ui.presentableName = "Files excluded from the workspace"
  ui.group = SettingsGroups.Global
}
