// Stand-in for the host IDE (not the host itself): the host's editor setting keys, with their default values.
package fleet.frontend.editor

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer

/** A key with the serializer of its value type. */
internal inline fun <reified T> settingsKey(name: String, default: T, group: SettingsGroup? = null): SettingsKey<T> =
  SettingsKey(name, serializer<T>(), default, group = group)

@Serializable enum class IndentStyle { Spaces, Tabs }
@Serializable enum class CaretShape { Bar, Block, Underscore }
@Serializable enum class RenderWhitespace { None, Selection, Trailing, All }
@Serializable enum class LineNumbers { None, Absolute, Relative }
@Serializable enum class OverscrollKind { None, HalfScreen, FullScreen }
@Serializable enum class FontHinting { None, Slight, Full }
@Serializable enum class FontSmoothing { Grayscale, Subpixel }

object EditorSettingsKeys {
  val markupWithoutSmartMode: SettingsKey<Boolean> = settingsKey("editor.markupWithoutSmartMode", true)
  val previewTab: SettingsKey<Boolean> = settingsKey("editor.previewTab", true, SettingsGroups.editorTabs)
  val pulseEditorCaretWhenBusy: SettingsKey<Boolean> = settingsKey("editor.pulseCaretWhenBusy", true)
  val showTabs: SettingsKey<Boolean> = settingsKey("editor.showTabs", true, SettingsGroups.editorTabs)
  val showTooltipOnHover: SettingsKey<Boolean> = settingsKey("editor.showTooltipOnHover", true, SettingsGroups.editorAppearance)
  val softWrapEnabled: SettingsKey<Boolean> = settingsKey("editor.softWrap", false, SettingsGroups.editorAppearance)
  val tabLimit: SettingsKey<Int> = settingsKey("editor.tabLimit", 10, SettingsGroups.editorTabs)
  val useSelectionForSearch: SettingsKey<Boolean> = settingsKey("editor.useSelectionForSearch", true)
  val honorCamelHumps: SettingsKey<Boolean> = settingsKey("editor.honorCamelHumps", false, SettingsGroups.editorCode)
}

object SharedEditorSettingsKeys {
  val indentStyle: SettingsKey<IndentStyle> = settingsKey("editor.indentStyle", IndentStyle.Spaces, SettingsGroups.editorCode)
  val tabSize: SettingsKey<Int> = settingsKey("editor.tabSize", 4, SettingsGroups.editorCode)
  val autoDetectIndentation: SettingsKey<Boolean> = settingsKey("editor.autoDetectIndentation", true, SettingsGroups.editorCode)
}

object EditorRenderingSettingsKeys {
  val activeLineHighlightEnabled: SettingsKey<Boolean> = settingsKey("editor.activeLineHighlight", true)
  val alwaysShowHorizontalScrollbar: SettingsKey<Boolean> = settingsKey("editor.alwaysShowHorizontalScrollbar", false, SettingsGroups.editorAppearance)
  val alwaysShowVerticalScrollbar: SettingsKey<Boolean> = settingsKey("editor.alwaysShowVerticalScrollbar", false, SettingsGroups.editorAppearance)
  val caretBlinkingEnabled: SettingsKey<Boolean> = settingsKey("editor.caretBlinking", true, SettingsGroups.editorCaret)
  val caretSmoothAnimation: SettingsKey<Boolean> = settingsKey("editor.caretSmoothAnimation", true, SettingsGroups.editorCaret)
  val caretShape: SettingsKey<CaretShape> = settingsKey("editor.caretShape", CaretShape.Bar, SettingsGroups.editorCaret)
  val centerEditorHorizontally: SettingsKey<Boolean> = settingsKey("editor.centerHorizontally", false)
  val distractionFreeMode: SettingsKey<Boolean> = settingsKey("editor.distractionFreeMode", false)
  val fontFamily: SettingsKey<String> = settingsKey("editor.fontFamily", "JetBrains Mono", SettingsGroups.editorFont)
  val fontHinting: SettingsKey<FontHinting> = settingsKey("editor.fontHinting", FontHinting.Slight)
  val fontSmoothing: SettingsKey<FontSmoothing> = settingsKey("editor.fontSmoothing", FontSmoothing.Grayscale)
  val fontFeatures: SettingsKey<List<String>> = settingsKey("editor.fontFeatures", emptyList())
  val fontSize: SettingsKey<Float> = settingsKey("editor.fontSize", 13f, SettingsGroups.editorFont)
  val fontWeight: SettingsKey<Int> = settingsKey("editor.fontWeight", 400, SettingsGroups.editorFont)
  val guideToSoftWrapBy: SettingsKey<Boolean> = settingsKey("editor.guideToSoftWrapBy", false)
  val guides: SettingsKey<List<Int>> = settingsKey("editor.guides", emptyList(), SettingsGroups.editorAppearance)
  val ligatures: SettingsKey<Boolean> = settingsKey("editor.ligatures", true, SettingsGroups.editorFont)
  val lineSpacing: SettingsKey<Float> = settingsKey("editor.lineSpacing", 1.2f, SettingsGroups.editorFont)
  val overscrollKind: SettingsKey<OverscrollKind> = settingsKey("editor.overscrollKind", OverscrollKind.HalfScreen)
  val renderWhitespace: SettingsKey<RenderWhitespace> = settingsKey("editor.renderWhitespace", RenderWhitespace.Selection, SettingsGroups.editorAppearance)
  val showAiPrompt: SettingsKey<Boolean> = settingsKey("editor.showAiPrompt", true)
  val showAutoImportWidget: SettingsKey<Boolean> = settingsKey("editor.showAutoImportWidget", true, SettingsGroups.editorAppearance)
  val showBreakpoints: SettingsKey<Boolean> = settingsKey("editor.showBreakpoints", true)
  val showChooseLanguageSuggestion: SettingsKey<Boolean> = settingsKey("editor.showChooseLanguageSuggestion", true)
  val showFileStatus: SettingsKey<Boolean> = settingsKey("editor.showFileStatus", true, SettingsGroups.editorAppearance)
  val showFileTemplatesSuggestion: SettingsKey<Boolean> = settingsKey("editor.showFileTemplatesSuggestion", true, SettingsGroups.editorNewFile)
  val showFloatingDebugPanel: SettingsKey<Boolean> = settingsKey("editor.showFloatingDebugPanel", true)
  val showFoldings: SettingsKey<Boolean> = settingsKey("editor.showFoldings", true)
  val lineNumbers: SettingsKey<LineNumbers> = settingsKey("editor.lineNumbers", LineNumbers.Absolute, SettingsGroups.editorAppearance)
  val showLineStatus: SettingsKey<Boolean> = settingsKey("editor.showLineStatus", true)
  val showNavBar: SettingsKey<Boolean> = settingsKey("editor.showNavBar", true)
  val showScrollbarMarks: SettingsKey<Boolean> = settingsKey("editor.showScrollbarMarks", true)
  val showStatusBar: SettingsKey<Boolean> = settingsKey("editor.showStatusBar", true)
  val showFileDetails: SettingsKey<Boolean> = settingsKey("editor.showFileDetails", true)
  val showVisualGuides: SettingsKey<Boolean> = settingsKey("editor.showVisualGuides", true, SettingsGroups.editorAppearance)
  val showIndentGuides: SettingsKey<Boolean> = settingsKey("editor.showIndentGuides", true, SettingsGroups.editorAppearance)
  val stickyLinesMaxCount: SettingsKey<Int> = settingsKey("editor.stickyLinesMaxCount", 5)
  val stickyLinesExtraScroll: SettingsKey<Boolean> = settingsKey("editor.stickyLinesExtraScroll", true)
  val showStickyLines: SettingsKey<Boolean> = settingsKey("editor.showStickyLines", true, SettingsGroups.editorAppearance)
  val hoverTooltipDelayMs: SettingsKey<Long> = settingsKey("editor.hoverTooltipDelayMs", 500L, SettingsGroups.editorAppearance)
}
