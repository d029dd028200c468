/*
 * Declares four opt-in marker annotations and the frontend's settings keys. Each key pairs a
 * dotted settings name with the serializer of its value and a value of that type as its third
 * argument. runningFromSnapshot reads the fleet.snapshot system property on every access.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * RequiresOptIn is used at its default level, so code that uses a declaration marked with one of
 * these does not compile unless it opts in.
 */
@RequiresOptIn annotation class ExperimentalKernelApi
@RequiresOptIn annotation class AddedInNightlyBuild
@RequiresOptIn annotation class ExperimentalMetroApi
@RequiresOptIn annotation class ExperimentalLocalServiceApi

val autoIndentKeyKind = SettingsKey("editor.autoIndent", Boolean.serializer(), true)
val keyboardNavigationKeyKind = SettingsKey("keyboardNavigation", Boolean.serializer(), true)
val showKeyCombinationsKeyKind = SettingsKey("showKeyCombinations", Boolean.serializer(), false)
val removeTrailingSpacesKeyKind = SettingsKey("editor.removeTrailingSpaces", Boolean.serializer(), false)
/**
 * List-valued keys start out empty, for example no remote repositories and no excluded folders.
 */
val pluginRemoteReposKeyKind = SettingsKey("plugins.remoteRepositories", ListSerializer(String.serializer()), emptyList())
val hideSpaceBetweenInlayEditorElementsKeyKind = SettingsKey("editor.hideSpaceBetweenInlayElements", Boolean.serializer(), false)
val workspaceExcludeListKeyKind = SettingsKey("workspace.excludeList", ListSerializer(String.serializer()), emptyList())
val usernameKeyKind = SettingsKey("collaboration.username", String.serializer(), "")
val excludeFoldersKeyKind = SettingsKey("workspace.excludeFolders", ListSerializer(String.serializer()), emptyList())
val useFirstFolderNameKeyKind = SettingsKey("workspace.useFirstFolderName", Boolean.serializer(), true)
/**
 * Code that uses this key must opt in to both ExperimentalMetroApi and
 * ExperimentalLocalServiceApi.
 */
@ExperimentalMetroApi @ExperimentalLocalServiceApi
val collaborationUserName = SettingsKey("metro.userName", String.serializer(), "")
val FocusFeaturesEnabled = SettingsKey("focus.enabled", Boolean.serializer(), false)
val markdownPreviewFormatting = SettingsKey("markdown.previewFormatting", Boolean.serializer(), false)

/** True in snapshot (nightly) builds, which run with the system property fleet.snapshot=true. */
@AddedInNightlyBuild
val runningFromSnapshot: Boolean get() = System.getProperty("fleet.snapshot").toBoolean()
