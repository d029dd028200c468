/*
 * Sets up the settings entry for automatic indentation detection, giving its display name, its
 * place in the editor code group, and DetectIndentationRenderer to draw it.
 */
package fleet.plugins.misc.frontend.settings

internal val DetectIndentationSettings: (fleet.frontend.settings.SettingUiBuilder) -> Unit =
  { builder: fleet.frontend.settings.SettingUiBuilder ->
    builder.presentableName = "Automatically detect indentation based on file content"
    builder.group = fleet.frontend.settings.SettingsGroups.editorCode
    builder.renderer(DetectIndentationRenderer)
  }
