package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.common.document.AutoSaveState
import fleet.common.document.autoSaveSettingKey
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.changeInLocation
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.dropDownList
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.keymap.allKeymapsWithPresentableNames
import fleet.frontend.settings.SettingRenderer
import fleet.frontend.theme.ThemeEntity
import kotlinx.coroutines.CoroutineScope
import noria.NoriaContext
import noria.memo
import noria.model.FleetActionIds
import noria.state
import noria.ui.components.list.ListItemOpts
import noria.ui.events.HandlerScope
import noria.ui.withModifier

/**
 * A name made from a raw key: its last segment split into words, e.g. "editor.showTabs" -> "Show tabs".
 */
fun presentableNameFromSettingsKey(key: String): String =
  key.substringAfterLast('.').replace(Regex("(?<=[a-z0-9])(?=[A-Z])|[_-]+"), " ").trim().lowercase().replaceFirstChar { it.uppercase() }

/**
 * Map keys are invariant, so widening them to Any needs this unchecked cast, and generics are
 * erased at runtime. The location argument is ignored, so every location gets the same names.
 */
@Suppress("UNCHECKED_CAST")
internal fun AutoSaveOptionNames(names: Map<AutoSaveState, String>): (SettingsFileLocation) -> Map<Any, String> = { names as Map<Any, String> }

/**
 * The fourth renderer argument is ignored. The drop-down shows each stored auto-save state under
 * its name from the map.
 */
internal fun AutoSaveRenderer(names: Map<AutoSaveState, String>): SettingRenderer =
  { ctx, location, matcher, _ -> ctx.dropDownListWithCustomMapping(autoSaveSettingKey, location, matcher, names) }

/**
 * Only the first element of each keymap pair is offered as an allowed value.
 */
internal val KeymapAllowedValues: () -> List<String> = { allKeymapsWithPresentableNames().map { it.first } }

// The edit button next to the keymap drop-down runs the host's action that edits keymaps.
internal val KeymapEditClick: HandlerScope.() -> Unit = { runAction(FleetActionIds.EditKeymap) }

// Choosing a theme writes its id into the user's settings.
internal suspend fun ThemeSelectSaga(item: ThemeEntity) = changeInLocation(FleetFrontendSettingsKeys.theme, SettingsFileLocation.User, item.themeId.id)

// Built-in themes come first, dark ones before light ones, then by name.
internal val ThemeSortKeyFirst: (ThemeEntity) -> Comparable<*>? = { !it.isBuiltIn }
/**
 * Boolean compares false before true, which is why the flags are negated to put built-in and dark
 * themes first.
 */
internal val ThemeSortKeySecond: (ThemeEntity) -> Comparable<*>? = { !it.isDark }
internal val ThemeSortKeyThird: (ThemeEntity) -> Comparable<*>? = { it.name }

internal val UsageStatisticsDetails = DescriptionDetails("Help improve the product by sending anonymous data about features and plug-ins used, and about the settings.")

// The chooser is a `PluginScope.(T) -> Unit`: its first argument is the scope it runs in.
internal fun CoroutineScope.setDropDownValue(setValue: (Any?, Any) -> Unit?, chosen: Any) {
  setValue(this, chosen)
}

internal fun NoriaContext.SettingsHint(modifier: Modifier, content: NoriaContext.() -> Unit) = withModifier(modifier, content)

internal class ComboProps(val height: Dp = 24.dp, val minWidth: Dp = 200.dp, val maxHeight: Dp = 300.dp)
internal class SettingsConfig(val settingsPanelStart: Dp = 32.dp)
/**
 * The drop-down item and the drop-down itself each default to a separate ComboProps with the same
 * sizes.
 */
internal class PlatformProps(val comboDropdownItem: ComboProps = ComboProps(), val comboDropdown: ComboProps = ComboProps(), val settingsConfig: SettingsConfig = SettingsConfig())

/**
 * Readers with no provider above them get a default PlatformProps.
 */
internal val LocalPlatformProps = compositionLocalOf { PlatformProps() }
/**
 * This is null when no requester is provided.
 */
internal val LocalBringIntoViewRequester = compositionLocalOf<Any?> { null }

/**
 * Uses then, so the requester element is appended after the modifiers already on the chain.
 */
internal fun Modifier.bringIntoViewRequester(requester: Any?): Modifier = then(ModifierElement("bringIntoViewRequester", requester))

/**
 * A drop-down of the loaded items that remembers the chosen one; the popup size is recorded on it.
 */
internal fun <T> NoriaContext.DropDown(
  onLoad: () -> List<T>,
  onRenderSelection: (T?, Boolean, Colors) -> Unit,
  itemToKey: (T?) -> Any?,
  isSelectable: (T) -> Boolean,
  onSelect: (T) -> Unit,
  renderDropdownItem: (T, ListItemOpts) -> Unit,
  itemHeight: Dp,
  popupWidth: IntSize,
) {
  // The choice is kept in local state and starts at null. Until the user picks an item, the
  // selection renders with its null flag set.
  val chosen = state<T?> { null }
  // Null is never selectable and renders nothing in the list, and onSelect drops null. So chosen
  // only ever changes to a real item, and only after it is set is the caller's onSelect run.
  dropDownList<T?>(
    variants = memo { onLoad() },
    selected = chosen.value,
    modifier = ModifierElement("popup", itemHeight, popupWidth),
    heightKeyFn = { itemToKey(it) },
    selectableFn = { it != null && isSelectable(it) },
    selectedItemFn = { item, colors -> onRenderSelection(item, item == null, colors) },
    renderFn = { item, opts -> item?.let { renderDropdownItem(it, opts) } },
    onSelect = { it?.let { chosen.set(it); onSelect(it) } },
  )
}
