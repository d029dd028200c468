package fleet.plugins.misc.frontend.settings

import fleet.frontend.schema.PreferredRenderingApiKeyKind
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.api.ExactValueValidator
import fleet.schema.common.api.configSchema
import kotlinx.serialization.builtins.serializer
import noria.windowManagement.extensions.RenderApis

fun ContributionScope.frontendSettingsKeysExt() {
  // The validator accepts only render API names available on the current platform, so a value
  // stored on another platform can fail validation here.
  configSchema(
    key = PreferredRenderingApiKeyKind,
    valueType = String.serializer(),
    validator = ExactValueValidator(allowedValues = RenderApis.availableForCurrentPlatform().map { it.name }.toSet()),
  )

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
    // hidePathValues = false lets the folder paths in this setting be shown as they are rather
    // than hidden.
    setting(workspaceExcludeListKeyKind, hidePathValues = false) {
      ui {
        presentableName = "Workspace exclude folders list"
        group = SettingsGroups.HIDE_FROM_UI
      }
    }
    // This setting and the next one both register the SettingsGroups.HIDE_ALL_FROM_UI key, each
    // with a different presentable name and both in the Global group.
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

    // The reporter is the only configuration this setting gets; it is not given a ui block.
    @OptIn(AddedInNightlyBuild::class)
    setting(key = PreferredRenderingApiKeyKind) {
      reporter(RenderApiVariantReporter())
    }

    @OptIn(ExperimentalMetroApi::class,
           ExperimentalLocalServiceApi::class
    )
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

    // The settings in this block are registered only when runningFromSnapshot is true, so other
    // builds do not know these keys at all.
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
