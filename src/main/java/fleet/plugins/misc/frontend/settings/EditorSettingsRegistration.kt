/*
 * Registers editor settings keys with a SettingsRegistrar, drawing keys from
 * SharedEditorSettingsKeys, EditorSettingsKeys and EditorRenderingSettingsKeys. Each key is
 * registered in one of three ways: bare, with only the key; with a block that hands its receiver
 * to a helper function such as IndentUsingSetting; or with an inline ui block that sets
 * presentableName and group directly. The only state touched is the registrar passed in.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.editor.SharedEditorSettingsKeys
import fleet.frontend.settings.AllowedIntReporter
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar

/**
 * Everything is done through repeated setting calls on the given registrar, and nothing is
 * returned. A new key is added by one more call here, using whichever of the three shapes it
 * needs.
 */
fun EditorSettingsRegistration(settings: SettingsRegistrar) {
  // The configuration block's receiver is passed on as this, so the helper configures this key's
  // registration rather than building a separate one.
  settings.setting(SharedEditorSettingsKeys.indentStyle) {
    IndentUsingSetting(this)
  }
  // Registered with no configuration block, so this key gets none of the ui metadata that the
  // inline blocks below assign.
  settings.setting(EditorSettingsKeys.markupWithoutSmartMode)
  settings.setting(EditorSettingsKeys.previewTab) {
    EnablePreviewTabSetting(this)
  }
  settings.setting(EditorSettingsKeys.pulseEditorCaretWhenBusy)
  settings.setting(EditorSettingsKeys.showTabs) {
    ShowTabsSetting(this)
  }
  settings.setting(EditorSettingsKeys.showTooltipOnHover) {
    ShowTooltipOnHoverSetting(this)
  }
  // Unlike the helper-based entries, the display name, group and aliases are set inline. The alias
  // "Word wraps" is a second name for the same soft wrap setting.
  settings.setting(EditorSettingsKeys.softWrapEnabled) {
    ui {
      presentableName = "Enable soft wraps"
      group = SettingsGroups.editorAppearance
      aliases("Word wraps")
    }
  }
  settings.setting(EditorSettingsKeys.tabLimit) {
    ui {
      presentableName = "Tab limit"
      group = SettingsGroups.editorTabs
    }
  }
  // This is the only registration in the function that attaches a reporter (AllowedIntReporter)
  // before its ui block. It is one of the two keys taken from SharedEditorSettingsKeys; the other
  // is indentStyle.
  settings.setting(SharedEditorSettingsKeys.tabSize) {
    reporter(AllowedIntReporter)
    ui {
      presentableName = "Tab size"
      group = SettingsGroups.editorCode
    }
  }
  settings.setting(EditorSettingsKeys.useSelectionForSearch)

  // Editor rendering settings
  settings.setting(EditorRenderingSettingsKeys.activeLineHighlightEnabled)
  // Both scrollbar settings follow the inline ui pattern and share the editorAppearance group with
  // the soft wrap setting above.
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
    CaretBlinkingSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.caretSmoothAnimation) {
    SmoothCaretAnimationSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.caretShape) {
    CaretShapeSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.centerEditorHorizontally)
  settings.setting(EditorRenderingSettingsKeys.distractionFreeMode) {
    DistractionFreeModeSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.fontFamily) {
    FontSetting(this)
  }
  // Font hinting, smoothing and features are registered bare, while font family and font size each
  // get a helper.
  settings.setting(EditorRenderingSettingsKeys.fontHinting)
  settings.setting(EditorRenderingSettingsKeys.fontSmoothing)
  settings.setting(EditorRenderingSettingsKeys.fontFeatures)
  settings.setting(EditorRenderingSettingsKeys.fontSize) {
    FontSizeSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.guideToSoftWrapBy)
  settings.setting(EditorRenderingSettingsKeys.guides) {
    VisualGuidesPositionSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.ligatures) {
    LigaturesSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.lineSpacing) {
    LineHeightSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.overscrollKind)
  settings.setting(EditorRenderingSettingsKeys.renderWhitespace) {
    ShowWhitespaceSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showAiPrompt)
  // The helper's name does not mirror this key's name, so look up by key rather than by helper
  // when tracing this setting.
  settings.setting(EditorRenderingSettingsKeys.showAutoImportWidget) {
    ShowBuildToolWidgetSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showBreakpoints)
  settings.setting(EditorRenderingSettingsKeys.showChooseLanguageSuggestion)

  settings.setting(EditorRenderingSettingsKeys.showFileStatus) {
    ShowInspectionsStatusSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showFileTemplatesSuggestion) {
    SuggestFileTemplatesSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showFloatingDebugPanel) {
    ShowDebugToolbarSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showFoldings)
  settings.setting(EditorRenderingSettingsKeys.lineNumbers) {
    LineNumbersSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showLineStatus) {
    ShowLineStatusSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showNavBar) {
    ShowNavBarSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showScrollbarMarks) {
    ShowScrollbarMarksSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showStatusBar) {
    ShowStatusBarSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showFileDetails) {
    ShowFileDetailsSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showVisualGuides) {
    ShowVisualGuidesSetting(this)
  }
  settings.setting(EditorRenderingSettingsKeys.showIndentGuides) {
    ShowIndentGuidesSetting(this)
  }
  // The two sticky-lines keys close the function and are registered bare, with no helper and no ui
  // block.
  settings.setting(EditorRenderingSettingsKeys.stickyLinesMaxCount)
  settings.setting(EditorRenderingSettingsKeys.stickyLinesExtraScroll)
}
