// Stand-in for the host IDE (not the host itself): the frontend's own settings keys.
package fleet.frontend

import fleet.common.settings.SettingsKey
import fleet.frontend.schema.PreferredRenderingApiKeyKind
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * FleetFrontendSettingsKeys declares the frontend's settings keys, each built by this private key
 * helper from a dotted name, a kotlinx serializer, a default value and a settings group, with null
 * as the group wherever none is passed; only preferredRenderingApi skips the helper and reuses
 * PreferredRenderingApiKeyKind as it stands.
 */
private fun <T> key(name: String, serializer: KSerializer<T>, default: T, group: SettingsGroup? = null): SettingsKey<T> =
  SettingsKey(name = name, serializer = serializer, defaultValue = default, group = group)

object FleetFrontendSettingsKeys {
  val enableIndenter: SettingsKey<Boolean> = key("editor.enableIndenter", Boolean.serializer(), true, SettingsGroups.editorCode)
  val filesKeyboardNavigation: SettingsKey<Boolean> = key("files.keyboardNavigation", Boolean.serializer(), true)
  val inputSequenceTimeoutMilliseconds: SettingsKey<Long> = key("input.sequenceTimeoutMilliseconds", Long.serializer(), 1000L)
  val useModifiedKeyIdentifiers: SettingsKey<Boolean> = key("input.useModifiedKeyIdentifiers", Boolean.serializer(), false)
  val keyCodesForShortcutsWithModifiers: SettingsKey<Boolean> = key("input.keyCodesForShortcutsWithModifiers", Boolean.serializer(), false)
  val beepOnUnhandledInput: SettingsKey<Boolean> = key("input.beepOnUnhandledInput", Boolean.serializer(), false)
  val showShortcuts: SettingsKey<Boolean> = key("ui.showShortcuts", Boolean.serializer(), true, SettingsGroups.applicationAppearance)
  val mergeDirectoriesInPlacesTree: SettingsKey<Boolean> = key("files.mergeDirectoriesInPlacesTree", Boolean.serializer(), true)
  val localBigFileMinimumThreshold: SettingsKey<Long> = key("files.localBigFileMinimumThreshold", Long.serializer(), 20L * 1024 * 1024)
  val remoteBigFileMinimumThreshold: SettingsKey<Long> = key("files.remoteBigFileMinimumThreshold", Long.serializer(), 5L * 1024 * 1024)
  val createScratchOnNewFile: SettingsKey<Boolean> = key("files.createScratchOnNewFile", Boolean.serializer(), false, SettingsGroups.editorNewFile)
  val useSystemFileDialog: SettingsKey<Boolean> = key("files.useSystemFileDialog", Boolean.serializer(), false)
  val customTitleBarEnabled: SettingsKey<Boolean> = key("window.customTitleBarEnabled", Boolean.serializer(), true)
  val closeEmptySplit: SettingsKey<Boolean> = key("window.closeEmptySplit", Boolean.serializer(), true)
  val fontHinting: SettingsKey<String> = key("ui.fontHinting", String.serializer(), "normal")
  val fontEdging: SettingsKey<String> = key("ui.fontEdging", String.serializer(), "antialias")
  val allowSubpixelFontPositioning: SettingsKey<Boolean> = key("ui.allowSubpixelFontPositioning", Boolean.serializer(), true)
  val showEmptyWorkspaceOnLastClosedWindow: SettingsKey<Boolean> =
    key("window.showEmptyWorkspaceOnLastClosedWindow", Boolean.serializer(), true, SettingsGroups.applicationWindow)
  val restoreWorkspacesOnStartup: SettingsKey<Boolean> =
    key("window.restoreWorkspacesOnStartup", Boolean.serializer(), true, SettingsGroups.applicationWindow)
  val animationEnabled: SettingsKey<Boolean> = key("ui.animationEnabled", Boolean.serializer(), true, SettingsGroups.applicationAppearance)
  val scrollLatching: SettingsKey<Boolean> = key("ui.scrollLatching", Boolean.serializer(), true)
  val scrollSensitivity: SettingsKey<Float> = key("ui.scrollSensitivity", Float.serializer(), 1f)
  val smoothScrolling: SettingsKey<Boolean> = key("ui.smoothScrolling", Boolean.serializer(), true)
  val preferredRenderingApi: SettingsKey<String> = PreferredRenderingApiKeyKind
  val userName: SettingsKey<String> = key("user.name", String.serializer(), "", SettingsGroups.Collaboration)
  val openPluginToolsOnLoad: SettingsKey<Boolean> = key("plugins.openToolsOnLoad", Boolean.serializer(), false)
  val safeQuitting: SettingsKey<Boolean> = key("window.safeQuitting", Boolean.serializer(), true, SettingsGroups.applicationWindow)
  val keymap: SettingsKey<String> = key("keymap", String.serializer(), "default", SettingsGroups.global)
  val theme: SettingsKey<String> = key("theme", String.serializer(), fleet.frontend.theme.SYNC_WITH_OS.id, SettingsGroups.global)
  val zoomLevel: SettingsKey<Float> = key("ui.zoomLevel", Float.serializer(), 1f, SettingsGroups.global)
  /** Whether usage statistics may be sent (off until the user agrees). */
  val fusAllowedKey: SettingsKey<Boolean> = key("usageStatistics.enabled", Boolean.serializer(), false, SettingsGroups.dataSharing)
}
