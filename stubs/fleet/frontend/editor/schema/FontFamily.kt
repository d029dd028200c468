// Stand-in for the host IDE (not the host itself): the key of the editor font family setting.
package fleet.frontend.editor.schema

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.builtins.serializer

/** The font family of the editor (EditorRenderingSettingsKeys.fontFamily is this key). */
val FontFamilyEditorRenderingKeyKind: SettingsKey<String> = SettingsKey(
  name = "editor.fontFamily",
  serializer = String.serializer(),
  defaultValue = "JetBrains Mono",
  group = SettingsGroups.editorFont,
)
