/*
 * Provides settings-row widgets that each show a setting's label, with matched search text
 * highlighted, beside an editing control: a drop-down list, a checkbox or a link. Labels come from
 * the key's presentable name, or are derived from the raw key string when there is none. The
 * drop-down overloads chain from most to least specific: a settings key and file location are
 * turned into get and set lambdas, a value-to-label map is turned into a list of variants plus
 * cell renderers, and the last overload lays out the row. Values are read during composition,
 * while each write is launched as a coroutine in the plugin scope.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.theme
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.components.dropDownList
import fleet.compose.theme.components.link
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.settings.getPresentableName

import kotlinx.coroutines.launch

import noria.ClosureContext
import noria.NoriaContext
import noria.memo
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.defaultListCell
import noria.ui.components.list.defaultListCellHeight
import noria.ui.events.HandlerScope
import noria.ui.withModifier

/**
 * Default minimum width of the label column, so that the controls of rows sharing it start at the
 * same horizontal offset.
 */
val SettingsKeyNameMinWidth: Dp = 100.dp

@Composable
fun NoriaContext.settingsName(key: SettingsKey<*>, textMatcher: TextMatching.Matcher?) {
  // A key without a presentable name still gets a label, built from its raw key string.
  val name = key.getPresentableName() ?: presentableNameFromSettingsKey(key.key)
  renderName(name, textMatcher)
}

@Composable
fun NoriaContext.renderName(text: String,
                            matcher: TextMatching.Matcher?,
                            textStyle: ThemeKey<TextSpec> = TextStyleKeys.default) {
  // The textStyle parameter only affects how the matcher highlighting is built; the text itself is
  // always drawn with the multiline default style and paragraph style, so long names wrap.
  val string = buildStringWithMatcher(text, matcher, textStyle, theme[ThemeKeys.secondaryButtonTextDefault])
  UiText(string,
         textStyle = TextStyleKeys.defaultMultiline,
         paragraphStyle = NoriaParagraphStyle.multiline)
}

@Composable
fun <T : Any> NoriaContext.dropDownListWithCustomMapping(
  settingsKey: SettingsKey<T>,
  settingsFileLocation: SettingsFileLocation,
  matcher: TextMatching.Matcher?,
  mapping: Map<T, String>,
  minLabelWidth: Dp = SettingsKeyNameMinWidth,
  details: (NoriaContext.() -> Unit)? = null
) {
  // Binds reads and writes to this one settings file location, so the generic overloads stay
  // independent of the settings storage.
  val presentableName = settingsKey.getPresentableName() ?: presentableNameFromSettingsKey(settingsKey.key)
  dropDownListWithCustomMapping(
    presentableName,
    matcher,
    mapping,
    minLabelWidth,
    details,
    get = { querySettingsInLocation(settingsFileLocation, settingsKey) },
    set = { changeInLocation(settingsKey, settingsFileLocation, it) }
  )
}

@Composable
fun <T : Any> NoriaContext.dropDownListWithCustomMapping(
  presentableName: String,
  matcher: TextMatching.Matcher?,
  mapping: Map<T, String>,
  minLabelWidth: Dp = SettingsKeyNameMinWidth,
  details: (NoriaContext.() -> Unit)? = null,
  get: () -> T,
  set: suspend (T) -> Unit
) {
  // variants are listed in the map's iteration order
  val variants = memo { mapping.keys.toList() }
  // The selected row falls back to "<not_selected>" when the current value is not a key of the
  // map, and a list cell falls back to "Unknown value" when its item has no label, so a value
  // outside the map still renders.
  dropDownListWithCustomMapping(
    presentableName,
    matcher,
    variants,
    minLabelWidth,
    details,
    get,
    set,
    selectedItemFn = { selectedItem, colors ->
      val selectedText = mapping[selectedItem] ?: "<not_selected>"
      UiText(
        selectedText,
        colors.foreground,
        modifier = Modifier.weight(1f, false)
      )
    },
    renderFn = { item, opts ->
      defaultListCell(mapping[item] ?: "Unknown value",
                      opts = opts,
                      icon = { _, _ -> },
                      modifier = Modifier.height(defaultListCellHeight))
    }
  )
}

@Composable
fun <T : Any> NoriaContext.dropDownListWithCustomMapping(
  presentableName: String,
  matcher: TextMatching.Matcher?,
  variants: List<T>,
  minLabelWidth: Dp = SettingsKeyNameMinWidth,
  details: (NoriaContext.() -> Unit)? = null,
  get: () -> T,
  set: suspend (T) -> Unit,
  heightKeyFn: ClosureContext.(T) -> Any? = { it },
  selectableFn: ClosureContext.(T) -> Boolean = { true },
  selectedItemFn: RowScope.(T, Colors) -> Unit,
  renderFn: NoriaContext.(T, ListItemOpts) -> Unit
) {
  // Read once here, in composition, because the onSelect callback runs later as an event handler
  // and needs a scope to launch the suspending set.
  val pluginScope = LocalPluginScope.current
  Row {
    withModifier(Modifier.widthIn(min = minLabelWidth)) {
      renderName(presentableName, matcher)
    }
    // The value shown as selected comes from get() wrapped in memo rather than a fresh call on
    // every render.
    val oldValue = memo { get() }
    Spacer(Modifier.width(8.dp))
    Column {
      // Choosing an item does not update the list directly; set runs in a new coroutine, so the
      // write finishes after the handler returns.
      dropDownList(
        variants = variants,
        selected = oldValue,
        heightKeyFn = heightKeyFn,
        selectableFn = selectableFn,
        selectedItemFn = selectedItemFn,
        renderFn = renderFn,
        onSelect = { chosen -> pluginScope.launch { set(chosen) } }
      )
      // Optional extra content goes under the drop-down in the same column, aligned with the
      // control rather than with the label.
      details?.invoke(this)
    }
  }
}

@Composable
fun NoriaContext.checkboxWithDetails(settingsKey: SettingsKey<Boolean>,
                                     settingsFileLocation: SettingsFileLocation,
                                     matcher: TextMatching.Matcher?,
                                     details: NoriaContext.() -> Unit) {
  val pluginScope = LocalPluginScope.current
  Column {
    Spacer(Modifier.height(4.dp))
    // The checked state is queried from the settings location on every render, and a toggle
    // launches the write asynchronously; the label aligns to the top, so a wrapped name stays
    // level with the box.
    Checkbox(querySettingsInLocation(settingsFileLocation, settingsKey),
             { checked -> pluginScope.launch { changeInLocation(settingsKey, settingsFileLocation, checked) } },
             verticalAlignment = Alignment.Top,
             label = { settingsName(settingsKey, matcher) })

    Spacer(Modifier.height(4.dp))

    // Details sit in a row below the checkbox, separated by the 4 dp spacer above.
    Row {
      details()
    }
  }
}

@Composable
fun NoriaContext.editInJsonLink(key: SettingsKey<*>,
                                textMatcher: TextMatching.Matcher,
                                enabled: Boolean,
                                onClick: HandlerScope.() -> Unit) {
  // Keeps the link at least 24 dp high and lets it fill the height of its row, so it lines up with
  // the controls beside it.
  withModifier(Modifier.heightIn(min = 24.dp)) {
    withModifier(Modifier.fillMaxHeight()) {
      // The tooltip shows the raw key string, which tells the user which entry the link edits.
      link(text = "Edit in settings.json",
           matcher = textMatcher,
           enabled = enabled,
           tooltip = key.key,
           onClick = onClick)
    }
  }
}
