// Stand-in for the host IDE (not the host itself): the theme's components (text, buttons, toggle, drop-down, link) recording tree nodes.
package fleet.compose.theme.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.Analytics
import fleet.compose.theme.Theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import noria.ClosureContext
import noria.NoriaContext
import noria.UiNode
import noria.ui.components.list.ListItemOpts
import noria.ui.components.Link
import noria.ui.events.HandlerScope

object Thickness {
  val regular: Dp = 1.dp
  val thick: Dp = 2.dp
}

/** Where a text too long for its place is cut. */
enum class Trim { Start, Middle, End }

/** Colours a component hands to the content it lets the caller draw. */
data class Colors(val foreground: Color, val background: Color)

/** Colours of a list cell, as its state (selected or not) gives them. */
data class ItemCellColors(val background: Color, val text: Color, val secondaryText: Color)

/** The options a list cell is drawn with: its index, whether it is selected, and the search matcher. */
data class ItemOpts(
  override val index: Int,
  override val isSelected: Boolean = false,
  override val matcher: TextMatching.Matcher? = null,
  override val isHovered: Boolean = false,
) : ListItemOpts

// ---------------------------------------------------------------- text

/** A span of a styled text: a range with its colour, background and style. */
data class StyledSpan(val range: IntRange, val color: Color?, val background: Color?, val style: ThemeKey<TextSpec>?, val matched: Boolean)

/** A text with styled spans (what buildStringWithMatcher gives). */
data class StyledText(val text: String, val spans: List<StyledSpan>) {
  /** The parts of the text that the matcher hit. */
  val matchedParts: List<String> get() = spans.filter { it.matched }.map { text.substring(it.range) }
  override fun toString(): String = text
}

/**
 * The text in [color], with the parts that [matcher] hits in [matchColor] on [matchBackground].
 */
fun buildStringWithMatcher(
  text: String,
  matcher: TextMatching.Matcher?,
  textStyle: ThemeKey<TextSpec>,
  color: Color,
  matchColor: Color? = null,
  matchBackground: Color? = null,
): StyledText {
  val hits = matcher?.match(text).orEmpty()
    .map { it.first.coerceAtLeast(0)..it.last.coerceAtMost(text.length - 1) }
    .filter { !it.isEmpty() }
    .sortedBy { it.first }
  val spans = ArrayList<StyledSpan>()
  var pos = 0
  for (h in hits) {
    if (h.first < pos) continue
    if (h.first > pos) spans.add(StyledSpan(pos until h.first, color, null, textStyle, false))
    spans.add(StyledSpan(h, matchColor ?: color, matchBackground, textStyle, true))
    pos = h.last + 1
  }
  if (pos < text.length) spans.add(StyledSpan(pos until text.length, color, null, textStyle, false))
  return StyledText(text, spans)
}

private fun NoriaContext.textNode(
  text: String,
  color: Color?,
  modifier: Modifier,
  style: ThemeKey<TextSpec>?,
  paragraphStyle: NoriaParagraphStyle?,
  trim: Trim?,
): UiNode {
  val n = addNode("Text", text, modifier)
  n.props["color"] = color ?: theme[ThemeKeys.textPrimary]
  style?.let { n.props["style"] = it }
  paragraphStyle?.let { n.props["paragraphStyle"] = it }
  trim?.let { n.props["trim"] = it }
  return n
}

/** A text node. */
fun NoriaContext.UiText(
  text: String,
  color: Color? = null,
  modifier: Modifier = Modifier,
  style: ThemeKey<TextSpec>? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
  trim: Trim? = null,
) {
  textNode(text, color, modifier, textStyle ?: style, paragraphStyle, trim)
}

/** A text node in a paragraph style. */
fun NoriaContext.UiText(
  text: String,
  style: NoriaParagraphStyle,
  color: Color? = null,
  modifier: Modifier = Modifier,
) {
  textNode(text, color, modifier, null, style, null)
}

/** A styled text node (its spans recorded). */
fun NoriaContext.UiText(
  text: StyledText,
  modifier: Modifier = Modifier,
  textStyle: ThemeKey<TextSpec>? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
  trim: Trim? = null,
) {
  val n = textNode(text.text, null, modifier, textStyle, paragraphStyle, trim)
  n.props["spans"] = text.spans
  n.props["matched"] = text.matchedParts
}

/** The same, called with the context as argument. */
@JvmName("UiTextIn")
fun UiText(
  context: NoriaContext,
  text: String,
  color: Color? = null,
  modifier: Modifier = Modifier,
  paragraphStyle: NoriaParagraphStyle? = null,
) {
  context.UiText(text, color, modifier, paragraphStyle = paragraphStyle)
}

// ---------------------------------------------------------------- buttons

data class ButtonColors(
  val backgroundDefault: Color,
  val backgroundHovered: Color,
  val backgroundPressed: Color,
  val textDefault: Color,
  val textHovered: Color,
  val textPressed: Color,
  val textDisabled: Color,
  val iconDefault: Color,
  val iconHovered: Color,
  val strokePrimary: Color,
  val strokePrimaryHovered: Color,
  val strokePrimaryPressed: Color,
  val backgroundSecondary: Color,
  val textSecondary: Color,
  val textSecondaryDisabled: Color,
  val strokeSecondary: Color,
  val textLink: Color,
  val focusBorder: Color,
  val focusOutline: Color,
  val separatorDefault: Color,
  val separatorDisabled: Color,
)

data class ButtonDecorations(
  val minWidth: Dp = 72.dp,
  val minHeight: Dp = 28.dp,
  val contentPadding: PaddingValues = PaddingValues(12.dp, 4.dp),
  val defaultFontStyle: ThemeKey<TextSpec> = TextStyleKeys.default,
)

data class ButtonStyle(val name: String, val decorations: ButtonDecorations, val colors: ButtonColors)

data class ToggleButtonStyle(val decorations: ButtonDecorations, val unselected: ButtonColors, val selected: ButtonColors)

private fun Theme.buttonColors(background: Color, text: Color): ButtonColors = ButtonColors(
  backgroundDefault = background, backgroundHovered = background, backgroundPressed = background,
  textDefault = text, textHovered = text, textPressed = text, textDisabled = this[ThemeKeys.textTertiary],
  iconDefault = text, iconHovered = text,
  strokePrimary = this[ThemeKeys.border], strokePrimaryHovered = this[ThemeKeys.border], strokePrimaryPressed = this[ThemeKeys.border],
  backgroundSecondary = this[ThemeKeys.buttonSecondaryBackground], textSecondary = this[ThemeKeys.textSecondary],
  textSecondaryDisabled = this[ThemeKeys.textTertiary], strokeSecondary = this[ThemeKeys.border],
  textLink = this[ThemeKeys.linkText], focusBorder = this[ThemeKeys.surveyButtonFocusBorder],
  focusOutline = this[ThemeKeys.surveyButtonFocusOutline],
  separatorDefault = this[ThemeKeys.secondaryButtonSeparatorDefault], separatorDisabled = this[ThemeKeys.secondaryButtonSeparatorDisabled],
)

fun NoriaContext.buttonStyle(): ButtonStyle =
  ButtonStyle("secondary", ButtonDecorations(), theme.buttonColors(theme[ThemeKeys.buttonSecondaryBackground], theme[ThemeKeys.secondaryButtonTextDefault]))

fun NoriaContext.primaryButtonStyle(): ButtonStyle =
  ButtonStyle("primary", ButtonDecorations(), theme.buttonColors(theme[ThemeKeys.buttonPrimaryBackground], theme[ThemeKeys.buttonPrimaryText]))

fun NoriaContext.ghostButtonStyle(): ButtonStyle =
  ButtonStyle("ghost", ButtonDecorations(minWidth = 0.dp, contentPadding = PaddingValues(4.dp)),
              theme.buttonColors(Color.Transparent, theme[ThemeKeys.textPrimary]))

fun NoriaContext.toggleButtonStyle(): ToggleButtonStyle = ToggleButtonStyle(
  decorations = ButtonDecorations(),
  unselected = theme.buttonColors(theme[ThemeKeys.buttonSecondaryBackground], theme[ThemeKeys.textPrimary]),
  selected = theme.buttonColors(theme[ThemeKeys.listItemSelectedBackground], theme[ThemeKeys.textPrimary]),
)

private fun NoriaContext.buttonNode(
  kind: String,
  text: String?,
  icon: Any?,
  enabled: Boolean,
  modifier: Modifier,
  style: ButtonStyle,
  analyticsMetadata: Analytics.Metadata?,
  onClick: HandlerScope.() -> Unit,
): UiNode {
  val n = addNode(kind, text, modifier)
  n.icon = icon
  n.enabled = enabled
  n.props["style"] = style.name
  analyticsMetadata?.let { n.props["analytics"] = it }
  n.onClick = { scope -> scope.onClick() }
  return n
}

/** A button: node "Button" with [content] as its text (null for an icon-only button). */
fun NoriaContext.Button(
  onClick: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: Any? = null,
  style: ButtonStyle? = null,
  analyticsMetadata: Analytics.Metadata? = null,
  content: String? = null,
) {
  buttonNode("Button", content, icon, enabled, modifier, style ?: buttonStyle(), analyticsMetadata, onClick)
}

/** The primary button: node "PrimaryButton"; its text is [text] or [content]. */
fun NoriaContext.PrimaryButton(
  text: String? = null,
  onClick: HandlerScope.() -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  icon: Any? = null,
  analyticsMetadata: Analytics.Metadata? = null,
  content: String? = null,
) {
  buttonNode("PrimaryButton", text ?: content, icon, enabled, modifier, primaryButtonStyle(), analyticsMetadata, onClick)
}

/** A borderless button: node "GhostButton", usually with an icon only. */
fun NoriaContext.GhostButton(
  icon: Any? = null,
  text: String? = null,
  enabled: Boolean = true,
  modifier: Modifier = Modifier,
  analyticsMetadata: Analytics.Metadata? = null,
  onClick: HandlerScope.() -> Unit,
) {
  buttonNode("GhostButton", text, icon, enabled, modifier, ghostButtonStyle(), analyticsMetadata, onClick)
}

private fun NoriaContext.toggleBackground(style: ToggleButtonStyle?, selected: Boolean, hovered: Boolean): Color {
  val colors = (style ?: toggleButtonStyle()).let { if (selected) it.selected else it.unselected }
  return if (hovered) colors.backgroundHovered else colors.backgroundDefault
}

/** A toggle button with a text and a click handler: node "ToggleButton" (props "hovered"). */
fun NoriaContext.ToggleButton(
  text: String,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle? = null,
  selected: Boolean = false,
  hoveredExternally: Boolean = false,
  enabled: Boolean = true,
  onClick: HandlerScope.() -> Unit,
) {
  val n = addNode("ToggleButton", text, modifier)
  n.selected = selected
  n.enabled = enabled
  val hovered = hoveredExternally || n.hoverSources.any { it.hovered }
  n.props["hovered"] = hovered
  n.props["background"] = toggleBackground(style, selected, hovered)
  n.onClick = { scope -> scope.onClick() }
}

/**
 * A toggle button drawn by [content]: node "ToggleButton" whose text is the content's text; a click
 * calls [onChange] with the other selection, and `change(value)` with the one given.
 */
fun NoriaContext.ToggleButton(
  selected: Boolean,
  onChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  style: ToggleButtonStyle? = null,
  interactionSource: MutableInteractionSource? = null,
  enabled: Boolean = true,
  content: RowScope.() -> Unit,
) {
  val n = addNode("ToggleButton", null, modifier)
  n.selected = selected
  n.enabled = enabled
  interactionSource?.let { n.hoverSources.add(it) }
  val hovered = n.hoverSources.any { it.hovered }
  n.props["hovered"] = hovered
  n.props["background"] = toggleBackground(style, selected, hovered)
  RowScope(runtime, n, nextSlotKey()).content()
  n.text = n.innerText()
  n.onClick = { onChange(!selected) }
  n.onChange = { v -> onChange(v as Boolean) }
}

// ---------------------------------------------------------------- list cells, drop-down, link

/** Colours of a list cell for [opts]: the selected background when selected. */
fun NoriaContext.itemCellColors(opts: ListItemOpts): ItemCellColors = itemCellColors(this, opts)

/** The same, called with the context as argument. */
@JvmName("itemCellColorsIn")
fun itemCellColors(context: NoriaContext, opts: ListItemOpts): ItemCellColors {
  val t = context.theme
  return ItemCellColors(
    background = if (opts.isSelected) t[ThemeKeys.listItemSelectedBackground] else t[ThemeKeys.listItemBackground],
    text = t[ThemeKeys.textPrimary],
    secondaryText = t[ThemeKeys.textSecondary],
  )
}

/**
 * A drop-down list: node "DropDown" (selected = none; props "selected" = the selected variant) with
 * a "DropDownSelection" row drawn by [selectedItemFn], and one "DropDownItem" per variant drawn by
 * [renderFn] (enabled as [selectableFn] says, selected for the current one). Clicking an item, or
 * `change(variant)` on the drop-down, calls [onSelect].
 */
fun <T> NoriaContext.dropDownList(
  variants: List<T>,
  selected: T,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  heightKeyFn: ClosureContext.(T) -> Any? = { it },
  selectableFn: ClosureContext.(T) -> Boolean = { true },
  selectedItemFn: RowScope.(T, Colors) -> Unit,
  renderFn: NoriaContext.(T, ListItemOpts) -> Unit,
  onSelect: (T) -> Unit,
) {
  val n = addNode("DropDown", null, modifier)
  n.enabled = enabled
  n.props["selected"] = selected
  val inner = childContext(n)
  val colors = Colors(theme[ThemeKeys.textPrimary], theme[ThemeKeys.popupBackground])
  val sel = inner.addNode("DropDownSelection")
  RowScope(runtime, sel, inner.nextSlotKey()).selectedItemFn(selected, colors)
  sel.text = sel.innerText()
  n.text = sel.text
  variants.forEachIndexed { index, variant ->
    val item = inner.addNode("DropDownItem")
    item.enabled = enabled && inner.selectableFn(variant)
    item.selected = variant == selected
    item.props["value"] = variant
    item.props["heightKey"] = inner.heightKeyFn(variant)
    inner.childContext(item).renderFn(variant, ItemOpts(index, variant == selected))
    item.text = item.innerText()
    item.onClick = { onSelect(variant) }
  }
  @Suppress("UNCHECKED_CAST")
  n.onChange = { v -> onSelect(v as T) }
}

/** A link: node "Link" with its text (matched parts in props "matched"), enabled flag and tooltip. */
fun NoriaContext.link(
  text: String,
  matcher: TextMatching.Matcher? = null,
  enabled: Boolean = true,
  tooltip: String? = null,
  modifier: Modifier = Modifier,
  onClick: HandlerScope.() -> Unit,
) {
  Link(text, enabled, tooltip, modifier, onClick)
  val styled = buildStringWithMatcher(text, matcher, TextStyleKeys.default,
                                      theme[if (enabled) ThemeKeys.linkText else ThemeKeys.linkDisabledText])
  node.children.last().props["matched"] = styled.matchedParts
}
