/*
 * Registers the frontend's settings with the settings registry: some get custom labels, renderers
 * or reporters, and others are registered with empty blocks. It then fixes how each settings group
 * orders its keys. Everything runs inside one `settings { }` block. The per-key `setting` calls
 * come first, and the `propertiesOrderForGroup` calls that follow turn each list position into a
 * priority through `changeSettingPriority`.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.document.AutoSaveState
import fleet.common.document.autoSaveSettingKey
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.SettingsKey
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.group
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

/**
 * Builds a renderer that shows a Boolean key as a checkbox, with `description` in the secondary
 * text colour as its details; the renderer's third argument is ignored.
 */
fun SettingUiBuilder.registerSettingsCheckboxWithDetails(key: SettingsKey<Boolean>, description: String) {
  renderer { location, matcher, _ ->
    checkboxWithDetails(key, location, matcher) {
      UiText(description, theme[ThemeKeys.textSecondary])
    }
  }
}

fun ContributionScope.frontendCustomSettingsUI(pluginScope: PluginScope) {
  settings {
    // Its priority of -1000 sits far below the 100-and-down range that `propertiesOrderForGroup`
    // hands out, and `aliases` adds another phrase the settings search can match.
    setting(FleetFrontendSettingsKeys.safeQuitting) {
      ui {
        presentableName = "Warn before quitting"
        group = SettingsGroups.applicationWindow
        priority = -1000
        aliases("Warn on exit")

        // The renderer is written out in full rather than through
        // `registerSettingsCheckboxWithDetails`, but it builds the same checkbox-with-details
        // layout with a fixed hint.
        renderer { location, textMatcher, _ ->
          checkboxWithDetails(FleetFrontendSettingsKeys.safeQuitting, location, textMatcher) {
            UiText("When enabled, hold \u2318Q or press it twice to quit", theme[ThemeKeys.textSecondary])
          }
        }
      }
    }
    // Empty blocks register keys without custom UI, so they can be ordered below and found
    // in settings.
    setting(FleetFrontendSettingsKeys.keymap) { reporter(KeymapReporter()); ui(KeymapSettingUi) }
    setting(FleetFrontendSettingsKeys.theme) {
      reporter(ThemeSettingsReporter())
      ui {
        presentableName = "Theme"
        optionsNames(ThemeOptionNames)
        // The suppression covers the unchecked cast of `ThemeOptionNames(location)` to the map the
        // dropdown takes.
        @Suppress("UNCHECKED_CAST")
        renderer { location, textMatcher, _ ->
          dropDownListWithCustomMapping(FleetFrontendSettingsKeys.theme, location, textMatcher, ThemeOptionNames(location) as Map<String, String>)
        }
      }
    }
    setting(FleetFrontendSettingsKeys.zoomLevel) { }

    setting(FleetFrontendSettingsKeys.fusAllowedKey) { ui(UsageStatisticsSettings) }
    // This sets the priority directly to 100, the same value that `propertiesOrderForGroup` gives
    // the first key of any ordered list.
    changeSettingPriority(FleetFrontendSettingsKeys.fusAllowedKey, 100)

    setting(EditorRenderingSettingsKeys.fontWeight) { ui(FontWeightSettings) }
    setting(SharedEditorSettingsKeys.autoDetectIndentation) { ui(DetectIndentationSettings) }
    setting(EditorSettingsKeys.honorCamelHumps) { }
    setting(EditorRenderingSettingsKeys.showStickyLines) { }

    setting(autoSaveSettingKey) {
      ui {
        // Each `AutoSaveState` constant maps to its own enum name, so the dropdown shows raw
        // constant names. One map feeds both `valuesPresentation` and the renderer, so the two
        // stay in step.
        val names: Map<AutoSaveState, String> = AutoSaveState.entries.associateWith { it.name }
        valuesPresentation { names as Map<Any, String> }
        renderer { location, textMatcher, _ ->
          dropDownListWithCustomMapping(autoSaveSettingKey, location, textMatcher, names)
        }
      }
    }

    setting(EditorRenderingSettingsKeys.hoverTooltipDelayMs) { }

    // Theme, zoom level, keymap and auto-save get priorities 100, 95, 90 and 85 in that order.
    propertiesOrderForGroup(SettingsGroups.global, keys = listOf(
      FleetFrontendSettingsKeys.theme,
      FleetFrontendSettingsKeys.zoomLevel,
      FleetFrontendSettingsKeys.keymap,
      autoSaveSettingKey,
    ))

    propertiesOrderForGroup(SettingsGroups.editorFont, keys = listOf(
      EditorRenderingSettingsKeys.fontFamily,
      EditorRenderingSettingsKeys.fontSize,
      EditorRenderingSettingsKeys.lineSpacing,
      EditorRenderingSettingsKeys.ligatures,
    ))

    propertiesOrderForGroup(SettingsGroups.editorCode, keys = listOf(
      SharedEditorSettingsKeys.indentStyle,
      SharedEditorSettingsKeys.tabSize,
      SharedEditorSettingsKeys.autoDetectIndentation,
      FleetFrontendSettingsKeys.enableIndenter,
      trimTrailingSpacesOnSave,
      EditorSettingsKeys.honorCamelHumps,
    ))

    // With thirteen keys this is the longest list; `hoverTooltipDelayMs` at index 12 gets 100 − 60
    // = 40.
    propertiesOrderForGroup(SettingsGroups.editorAppearance, keys = listOf(
      EditorSettingsKeys.softWrapEnabled,
      EditorRenderingSettingsKeys.renderWhitespace,
      EditorRenderingSettingsKeys.showIndentGuides,
      EditorRenderingSettingsKeys.showStickyLines,
      EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar,
      EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar,
      EditorRenderingSettingsKeys.showFileStatus,
      EditorRenderingSettingsKeys.showAutoImportWidget,
      EditorRenderingSettingsKeys.lineNumbers,
      EditorRenderingSettingsKeys.showVisualGuides,
      EditorRenderingSettingsKeys.guides,
      EditorSettingsKeys.showTooltipOnHover,
      EditorRenderingSettingsKeys.hoverTooltipDelayMs,
    ))

    propertiesOrderForGroup(SettingsGroups.editorTabs, keys = listOf(
      EditorSettingsKeys.showTabs,
      EditorSettingsKeys.tabLimit,
      EditorSettingsKeys.previewTab,
    ))

    propertiesOrderForGroup(SettingsGroups.editorCaret, keys = listOf(
      EditorRenderingSettingsKeys.caretBlinkingEnabled,
      EditorRenderingSettingsKeys.caretSmoothAnimation,
      EditorRenderingSettingsKeys.caretShape,
    ))

    // Two keys get priorities 100 and 95.
    propertiesOrderForGroup(SettingsGroups.editorNewFile, keys = listOf(
      FleetFrontendSettingsKeys.createScratchOnNewFile,
      EditorRenderingSettingsKeys.showFileTemplatesSuggestion,
    ))
  }
}

// Gives the keys descending priorities in list order; every key must belong to the group.
fun SettingsRegistrar.propertiesOrderForGroup(group: SettingsGroup, keys: List<SettingsKey<*>>) {
  // Keys are handled one at a time, so when the check fails, the keys before the failing one have
  // already had their priority changed.
  keys.forEachIndexed { index, key ->
    require(key.group == group) { "SettingsKey ${key.key} is not inside the group ${group.presentableName}" }
    // Priorities drop by 5 per position, giving 100, 95, 90 and so on. From index 21 the value
    // turns negative (100 − 105 = −5).
    changeSettingPriority(key, 100 - index * 5)
  }
}
