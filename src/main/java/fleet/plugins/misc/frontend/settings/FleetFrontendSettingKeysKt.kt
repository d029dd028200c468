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

/**
 * Registers the frontend settings keys when applied to a SettingsRegistrar. A key passed with a
 * second argument takes that predefined UI description, and one given a trailing block builds its
 * UI inline. A key with neither is registered without UI metadata from this file.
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
    // Inline ui blocks set the shown name and the group together. A setting needs both to be
    // placed correctly.
    ui {
      presentableName = "Create temporary file using New File action"
      group = SettingsGroups.editorNewFile
    }
  }
  setting(FleetFrontendSettingsKeys.useSystemFileDialog) {
    ui {
      presentableName = "Use native file chooser for local workspaces"
      // HIDE_FROM_UI keeps this setting registered and readable while keeping it out of the
      // settings screen.
      group = SettingsGroups.HIDE_FROM_UI
    }
  }

  setting(FleetFrontendSettingsKeys.customTitleBarEnabled)
  setting(FleetFrontendSettingsKeys.closeEmptySplit)


  setting(FleetFrontendSettingsKeys.fontHinting)
  setting(FleetFrontendSettingsKeys.fontEdging)
  setting(FleetFrontendSettingsKeys.allowSubpixelFontPositioning)
  setting(FleetFrontendSettingsKeys.showEmptyWorkspaceOnLastClosedWindow) {
    // This setting and restoreWorkspacesOnStartup share the applicationWindow group, so they
    // appear together.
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
