package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.AllowedIntReporter
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar

/**
 * Registers every editor and editor-rendering setting key with the registrar; keys given with no
 * block get only the registrar's default behaviour, with no reporter and no ui entry.
 */
fun EditorSettingsRegistration(settings: SettingsRegistrar) {
  // Indent style and tab size come from the shared key set, not the frontend-only editor keys.
  settings.setting(SharedEditorSettingsKeys.indentStyle) {
    reporter(IndentStyleSetting)
  }
  settings.setting(EditorSettingsKeys.markupWithoutSmartMode)
  settings.setting(EditorSettingsKeys.previewTab) {
    reporter(PreviewTabSetting)
  }
  settings.setting(EditorSettingsKeys.pulseEditorCaretWhenBusy)
  settings.setting(EditorSettingsKeys.showTabs) {
    reporter(ShowTabsSetting)
  }
  settings.setting(EditorSettingsKeys.showTooltipOnHover) {
    reporter(ShowTooltipOnHoverSetting)
  }
  settings.setting(EditorSettingsKeys.softWrapEnabled) {
    // A ui block gives the key a presentable name and a settings group; keys without one get no
    // name or group from this function.
    ui {
      presentableName = "Enable soft wraps"
      group = SettingsGroups.editorAppearance
      // The alias lets a search for "Word wraps" find this entry as well as its presentable name.
      aliases("Word wraps")
    }
  }
  settings.setting(EditorSettingsKeys.tabLimit) {
    ui {
      presentableName = "Tab limit"
      group = SettingsGroups.editorTabs
    }
  }
  settings.setting(SharedEditorSettingsKeys.tabSize) {
    // Unlike the other reporters here, this one is shared rather than specific to the key, so tab
    // size reports values through the generic integer reporter.
    reporter(AllowedIntReporter)
    // Only tab size gets both a reporter and a ui entry; the other ui-configured keys here have no
    // reporter.
    ui {
      presentableName = "Tab size"
      group = SettingsGroups.editorCode
    }
  }
  settings.setting(EditorSettingsKeys.useSelectionForSearch)

  // Editor rendering settings
  settings.setting(EditorRenderingSettingsKeys.activeLineHighlightEnabled)
  settings.setting(EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar) {
    ui {
      presentableName = "Always show horizontal scrollbar"
      group = SettingsGroups.editorAppearance
    }
  }
  settings.setting(EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar) {
    ui {
      presentableName = "Always show vertical scrollbar"
      group = SettingsGroups.editorAppearance
    }
  }
  settings.setting(EditorRenderingSettingsKeys.caretBlinkingEnabled) {
    reporter(CaretBlinkingEnabledSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.caretSmoothAnimation) {
    reporter(CaretSmoothAnimationSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.caretShape) {
    reporter(CaretShapeSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.centerEditorHorizontally)
  settings.setting(EditorRenderingSettingsKeys.distractionFreeMode) {
    reporter(DistractionFreeModeSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.fontFamily) {
    reporter(FontFamilySetting)
  }
  settings.setting(EditorRenderingSettingsKeys.fontHinting)
  settings.setting(EditorRenderingSettingsKeys.fontSmoothing)
  settings.setting(EditorRenderingSettingsKeys.fontFeatures)
  settings.setting(EditorRenderingSettingsKeys.fontSize) {
    reporter(FontSizeSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.guideToSoftWrapBy)
  settings.setting(EditorRenderingSettingsKeys.guides) {
    reporter(GuidesSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.ligatures) {
    reporter(LigaturesSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.lineSpacing) {
    reporter(LineSpacingSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.overscrollKind)
  settings.setting(EditorRenderingSettingsKeys.renderWhitespace) {
    reporter(RenderWhitespaceSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showAiPrompt)
  settings.setting(EditorRenderingSettingsKeys.showAutoImportWidget) {
    reporter(ShowAutoImportWidgetSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showBreakpoints)
  settings.setting(EditorRenderingSettingsKeys.showChooseLanguageSuggestion)

  settings.setting(EditorRenderingSettingsKeys.showFileStatus) {
    reporter(ShowFileStatusSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showFileTemplatesSuggestion) {
    reporter(ShowFileTemplatesSuggestionSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showFloatingDebugPanel) {
    reporter(ShowFloatingDebugPanelSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showFoldings)
  settings.setting(EditorRenderingSettingsKeys.lineNumbers) {
    reporter(LineNumbersSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showLineStatus) {
    reporter(ShowLineStatusSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showNavBar) {
    reporter(ShowNavBarSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showScrollbarMarks) {
    reporter(ShowScrollbarMarksSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showStatusBar) {
    reporter(ShowStatusBarSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showFileDetails) {
    reporter(ShowFileDetailsSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showVisualGuides) {
    reporter(ShowVisualGuidesSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.showIndentGuides) {
    reporter(ShowIndentGuidesSetting)
  }
  settings.setting(EditorRenderingSettingsKeys.stickyLinesMaxCount)
  settings.setting(EditorRenderingSettingsKeys.stickyLinesExtraScroll)
}
