/*
 * Registers the frontend's setting keys and their settings-screen metadata with the settings
 * registry. A lambda with a SettingsRegistrar receiver lists keys, and only some of them get UI
 * data: either a prebuilt descriptor passed as a second argument, or an inline ui block with a
 * display name and group. The ContributionScope function first declares the schema for the
 * preferred rendering API key, then applies that lambda, then a second registrar block with hidden
 * keys, a reporter and keys that exist only in snapshot runs.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.FleetCommonSettingsKeys
import fleet.common.document.autoSaveDelaySettingsKey
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.fs.excludedSettings
import fleet.common.fs.ignoredProjectGlobs
import fleet.common.plugins.pluginsRepositoriesKey
import fleet.common.plugins.pluginsToInstallKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.ui.gotoPanel.showShortcuts
import fleet.frontend.schema.PreferredRenderingApiKeyKind
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.api.ExactValueValidator
import fleet.schema.common.api.configSchema
import kotlinx.serialization.builtins.serializer
import noria.windowManagement.extensions.RenderApis

/**
 * Nothing runs when this value is defined; the calls only happen once it is passed to settings
 * inside the function below. Keys with no second argument and no block are registered without any
 * UI data from this call.
 */
val frontendSettingsKeysExt: SettingsRegistrar.() -> Unit = {
  setting(showShortcuts)
  setting(FleetCommonSettingsKeys.internalMode)
  setting(pluginsToInstallKey)
  setting(pluginsRepositoriesKey)

  setting(FleetFrontendSettingsKeys.enableIndenter, enableIndenterUi)
  setting(FleetFrontendSettingsKeys.filesKeyboardNavigation, filesKeyboardNavigationUi)
  setting(FleetFrontendSettingsKeys.inputSequenceTimeoutMilliseconds)
  setting(FleetFrontendSettingsKeys.useModifiedKeyIdentifiers)
  setting(FleetFrontendSettingsKeys.keyCodesForShortcutsWithModifiers)
  setting(FleetFrontendSettingsKeys.beepOnUnhandledInput)

  setting(FleetFrontendSettingsKeys.showShortcuts, showShortcutsUi)

  setting(autoSaveDelaySettingsKey)

  setting(trimTrailingSpacesOnSave, trimTrailingSpacesOnSaveUi)

  setting(FleetFrontendSettingsKeys.mergeDirectoriesInPlacesTree)

  setting(FleetFrontendSettingsKeys.localBigFileMinimumThreshold)
  setting(FleetFrontendSettingsKeys.remoteBigFileMinimumThreshold)
  setting(FleetFrontendSettingsKeys.createScratchOnNewFile) {
    // An inline ui block sets the display name and group directly on the key, as an alternative to
    // passing a prebuilt descriptor value.
    ui {
      presentableName = "Create temporary file using New File action"
      group = SettingsGroups.editorNewFile
    }
  }
  setting(FleetFrontendSettingsKeys.useSystemFileDialog) {
    // The key still gets a display name even though its group is HIDE_FROM_UI.
    ui {
      presentableName = "Use native file chooser for local workspaces"
      group = SettingsGroups.HIDE_FROM_UI
    }
  }

  setting(FleetFrontendSettingsKeys.customTitleBarEnabled)
  setting(FleetFrontendSettingsKeys.closeEmptySplit)


  setting(FleetFrontendSettingsKeys.fontHinting)
  setting(FleetFrontendSettingsKeys.fontEdging)
  setting(FleetFrontendSettingsKeys.allowSubpixelFontPositioning)
  setting(FleetFrontendSettingsKeys.showEmptyWorkspaceOnLastClosedWindow) {
    ui {
      presentableName = "Show startup page when closing the last workspace"
      group = SettingsGroups.applicationWindow
    }
  }
  setting(FleetFrontendSettingsKeys.restoreWorkspacesOnStartup) {
    ui {
      presentableName = "Reopen workspaces on startup"
      group = SettingsGroups.applicationWindow
    }
  }

  setting(FleetFrontendSettingsKeys.animationEnabled) {
    ui {
      presentableName = "Enable UI animations"
      group = SettingsGroups.applicationAppearance
    }
  }

  setting(FleetFrontendSettingsKeys.scrollLatching)
  setting(FleetFrontendSettingsKeys.scrollSensitivity)
  setting(FleetFrontendSettingsKeys.smoothScrolling)
  setting(FleetFrontendSettingsKeys.preferredRenderingApi, preferredRenderingApiUi)
  setting(FleetFrontendSettingsKeys.userName, userNameUi)
  setting(excludedSettings, excludedSettingsUi)
  setting(ignoredProjectGlobs)

  setting(FleetFrontendSettingsKeys.openPluginToolsOnLoad)
}

fun ContributionScope.frontendSettingsKeysExt() {
  // The allowed values are the names of the render APIs available on the current platform,
  // collected into a set, so the accepted strings depend on the platform the process runs on.
  configSchema(
    key = PreferredRenderingApiKeyKind,
    valueType = String.serializer(),
    validator = ExactValueValidator(allowedValues = RenderApis.availableForCurrentPlatform().map { it.name }.toSet()),
  )

  // A bare function name is not a value in Kotlin, so this passes the lambda property of the same
  // name, not a recursive call to this function.
  settings(frontendSettingsKeysExt)
  // A second registrar block. Its keys are referenced by their own identifiers rather than through
  // the FleetFrontendSettingsKeys object used above.
  settings {
    setting(autoIndentKeyKind) {
      ui {
        presentableName = "Auto-indent on code editing"
        group = SettingsGroups.editorCode
      }
    }
    setting(keyboardNavigationKeyKind) {
      ui {
        presentableName = "Keyboard navigation"
        group = SettingsGroups.HIDE_FROM_UI
      }
    }
    setting(showKeyCombinationsKeyKind) {
      ui {
        presentableName = "Show key combinations when using shortcuts"
        group = SettingsGroups.applicationAppearance
      }
    }
    setting(removeTrailingSpacesKeyKind) {
      ui {
        presentableName = "Remove trailing spaces on save"
        group = SettingsGroups.editorCode
      }
    }

    // hiddenSetting registers the key with no ui block, so no display name or group is given for
    // it.
    @OptIn(ExperimentalKernelApi::class)
    hiddenSetting(fleet.frontend.settings.pluginRoots)
    setting(key = pluginRemoteReposKeyKind) {
      ui {
        presentableName = "Fleet Plugin Marketplaces"
        group = SettingsGroups.HIDE_FROM_UI
      }
    }

    setting(hideSpaceBetweenInlayEditorElementsKeyKind) {
      ui {
        presentableName = "Hide space between inlay elements inside editor"
        group = SettingsGroups.HIDE_FROM_UI
      }
    }
    // hidePathValues is passed explicitly as false for this key because its value is a list of
    // folders.
    setting(workspaceExcludeListKeyKind, hidePathValues = false) {
      ui {
        presentableName = "Workspace exclude folders list"
        group = SettingsGroups.HIDE_FROM_UI
      }
    }
    // The group constant itself is registered as a key, with its display metadata placed under
    // Global.
    setting(SettingsGroups.HIDE_ALL_FROM_UI) {
      ui {
        presentableName = "Hidden settings holder, it is used for keys that are not related with UI and do not have own groups."
        group = SettingsGroups.Global
      }
    }
    setting(SettingsGroups.HIDE_ALL_FROM_UI) {
      ui {
        presentableName = "Plugins"
        group = SettingsGroups.Global
      }
    }

    @OptIn(AddedInNightlyBuild::class)
    setting(key = PreferredRenderingApiKeyKind) {
      reporter(RenderApiVariantReporter())
    }

    @OptIn(ExperimentalMetroApi::class,
           ExperimentalLocalServiceApi::class
    )
    // Registered without UI data, whereas the username key that follows is shown under
    // Collaboration.
    hiddenSetting(collaborationUserName)
    setting(usernameKeyKind) {
      ui {
        presentableName = "Username"
        group = SettingsGroups.Collaboration
      }
    }
    setting(excludeFoldersKeyKind) {
      ui {
        presentableName = "Exclude folders from workspace"
        group = SettingsGroups.Global
      }
    }

    setting(useFirstFolderNameKeyKind){
      ui {
        presentableName = "Use the root folder name when a workspace has a single folder"
        group = SettingsGroups.AppearanceAndAccessibility.common
      }
    }

    // The two keys inside this block are registered only when runningFromSnapshot is true.
    // Otherwise this block adds neither key at all, not even as a hidden setting.
    @OptIn(AddedInNightlyBuild::class)
    if (runningFromSnapshot) {
      setting(FocusFeaturesEnabled) {
        ui {
          presentableName = "Enable experimental Focus features"
          group = SettingsGroups.HIDE_FROM_UI
        }
      }
      setting(markdownPreviewFormatting) {
        ui {
          presentableName = "Enable formatting when using markdown preview"
          group = SettingsGroups.HIDE_FROM_UI
        }
      }
    }

  }
}
