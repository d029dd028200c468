// Stand-in for the host IDE (not the host itself): the settings registry: keys that plug-ins register, with their UI metadata, groups and reporters.
package fleet.frontend.settings

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.set
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettings
import fleet.common.settings.querySettingsInLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.fus.SettingsReporter
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Host
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext
import noria.StateCell
import noria.state

// ---- groups ----

/** A group of the settings screen. */
open class SettingsGroup(val id: String, val presentableName: String, val parent: SettingsGroup? = null) {
  override fun toString(): String = "SettingsGroup($id)"
}

object SettingsGroups {
  /** Root of the general settings. */
  object Global : SettingsGroup("Global", "Global")

  /** Root of the collaboration settings. */
  object Collaboration : SettingsGroup("Collaboration", "Collaboration")

  object AppearanceAndAccessibility : SettingsGroup("AppearanceAndAccessibility", "Appearance & Accessibility") {
    val common: SettingsGroup = SettingsGroup("AppearanceAndAccessibility.common", "Appearance & Accessibility", this)
  }

  /** Settings in this group are registered and readable but not shown on the settings screen. */
  val HIDE_FROM_UI: SettingsGroup = SettingsGroup("HIDE_FROM_UI", "Hidden")

  /** Holder of keys that are not shown and have no group of their own. */
  val HIDE_ALL_FROM_UI: SettingsGroup = SettingsGroup("HIDE_ALL_FROM_UI", "Hidden settings", Global)

  val global: SettingsGroup = SettingsGroup("global", "General", Global)
  val applicationAppearance: SettingsGroup = SettingsGroup("application.appearance", "Appearance", Global)
  val applicationStatusBar: SettingsGroup = SettingsGroup("application.statusBar", "Status Bar", Global)
  val applicationWindow: SettingsGroup = SettingsGroup("application.window", "Window", Global)
  val dataSharing: SettingsGroup = SettingsGroup("dataSharing", "Data Sharing", Global)
  val editorAppearance: SettingsGroup = SettingsGroup("editor.appearance", "Editor Appearance", Global)
  val editorCaret: SettingsGroup = SettingsGroup("editor.caret", "Editor Caret", Global)
  val editorCode: SettingsGroup = SettingsGroup("editor.code", "Code Editing", Global)
  val editorFont: SettingsGroup = SettingsGroup("editor.font", "Editor Font", Global)
  val editorNewFile: SettingsGroup = SettingsGroup("editor.newFile", "New File", Global)
  val editorTabs: SettingsGroup = SettingsGroup("editor.tabs", "Editor Tabs", Global)
  val git: SettingsGroup = SettingsGroup("git", "Git", Global)
  val runAndDebug: SettingsGroup = SettingsGroup("runAndDebug", "Run & Debug", Global)

  /** Groups whose settings the settings screen doesn't show. */
  val hiddenGroups: Set<SettingsGroup> get() = setOf(HIDE_FROM_UI, HIDE_ALL_FROM_UI)
}

// ---- renderers ----

/** A renderer of a setting on the settings screen (its cell is a per-row state the host keeps). */
typealias SettingRenderer = (NoriaContext, SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>) -> Unit

/** A renderer written with a cell of non-null values. */
fun interface NonNullCellSettingRenderer {
  fun render(context: NoriaContext, location: SettingsFileLocation, matcher: TextMatching.Matcher, cell: StateCell<Any>)
}

/** A predefined UI description, given as second argument of `setting(key, ui)`. */
fun interface SettingUiDescription {
  fun describe(ui: SettingUiBuilder)
}

// ---- builders ----

class SettingUiBuilder internal constructor() {
  var presentableName: String? = null
  var group: SettingsGroup? = null
  var priority: Int? = null
  internal val aliasList = mutableListOf<String>()
  internal var rendererFn: SettingRenderer? = null
  internal var optionsNamesFn: ((SettingsFileLocation) -> Map<Any, String>)? = null
  internal var valuesPresentationFn: (() -> Map<Any, String>)? = null
  internal var suffixRenderFn: ((NoriaContext) -> Unit)? = null

  /** Other names a search finds this setting by. */
  fun aliases(vararg aliases: String) {
    aliasList.addAll(aliases)
  }

  fun renderer(renderer: NoriaContext.(SettingsFileLocation, TextMatching.Matcher, StateCell<Any?>) -> Unit) {
    rendererFn = renderer
  }

  @Suppress("UNCHECKED_CAST")
  fun renderer(renderer: NonNullCellSettingRenderer) {
    rendererFn = { ctx, location, matcher, cell -> renderer.render(ctx, location, matcher, cell as StateCell<Any>) }
  }

  /** The names of the values the setting can take, shown for the settings file at a location. */
  fun optionsNames(names: (SettingsFileLocation) -> Map<Any, String>) {
    optionsNamesFn = names
  }

  /** How each value is presented. */
  fun valuesPresentation(presentation: () -> Map<Any, String>) {
    valuesPresentationFn = presentation
  }

  /** Drawn after the setting's row. */
  fun suffixRender(render: (NoriaContext) -> Unit) {
    suffixRenderFn = render
  }
}

class SettingBuilder internal constructor() {
  internal var reporterValue: SettingsReporter? = null
  internal val uiBlocks = mutableListOf<SettingUiBuilder.() -> Unit>()

  /** The reporter that turns the setting's value into usage statistics. */
  fun reporter(reporter: SettingsReporter) {
    reporterValue = reporter
  }

  fun ui(block: SettingUiBuilder.() -> Unit) {
    uiBlocks.add(block)
  }
}

// ---- the registry ----

/** What the plug-ins registered for one key; later registrations of the key fill in or replace. */
class SettingRegistration internal constructor(val key: SettingsKey<*>, val vendor: String) {
  var hidden: Boolean = false; internal set
  var hidePathValues: Boolean = true; internal set
  var reporter: SettingsReporter? = null; internal set
  var presentableName: String? = null; internal set
  var uiGroup: SettingsGroup? = null; internal set
  var uiPriority: Int? = null; internal set
  val aliases: MutableList<String> = mutableListOf()
  var renderer: SettingRenderer? = null; internal set
  var optionsNames: ((SettingsFileLocation) -> Map<Any, String>)? = null; internal set
  var valuesPresentation: (() -> Map<Any, String>)? = null; internal set
  var suffixRender: ((NoriaContext) -> Unit)? = null; internal set

  /** The group the settings screen puts it in. */
  val group: SettingsGroup? get() = uiGroup ?: key.declaredGroup

  /** Shown on the settings screen: not hidden and not in a hidden group. */
  val isShownOnScreen: Boolean get() = !hidden && group !in SettingsGroups.hiddenGroups

  internal fun apply(ui: SettingUiBuilder) {
    ui.presentableName?.let { presentableName = it }
    ui.group?.let { uiGroup = it }
    ui.priority?.let { uiPriority = it }
    aliases.addAll(ui.aliasList)
    ui.rendererFn?.let { renderer = it }
    ui.optionsNamesFn?.let { optionsNames = it }
    ui.valuesPresentationFn?.let { valuesPresentation = it }
    ui.suffixRenderFn?.let { suffixRender = it }
  }

  /** Draws the setting's row into [context] for the settings file at [location]: its renderer, then its suffix. */
  fun render(context: NoriaContext, location: SettingsFileLocation, matcher: TextMatching.Matcher = TextMatching.None) {
    val r = renderer ?: error("Setting ${key.key} has no renderer")
    r(context, location, matcher, context.state<Any?> { querySettingsInLocation(location, key) })
    suffixRender?.invoke(context)
  }

  override fun toString(): String = "SettingRegistration(${key.key}, name=$presentableName, group=${group?.id})"
}

/** A description that a plug-in gave to a group (`setting(group) { ui { ... } }`). */
class SettingsGroupRegistration(val group: SettingsGroup, val presentableName: String?, val parent: SettingsGroup?)

val SettingsKeysKey: ContributionKey<SettingRegistration> = ContributionKey("settings")
val SettingsGroupsKey: ContributionKey<SettingsGroupRegistration> = ContributionKey("settings groups")
val SettingsPrioritiesKey: ContributionKey<Pair<SettingsKey<*>, Int>> = ContributionKey("settings priorities")

/** The vendor of the plug-in that contributes through a scope; the host's own plug-ins are JetBrains'. */
val PluginVendorKey: ContributionKey<String> = ContributionKey("plugin vendor")
const val JETBRAINS_VENDOR: String = "JetBrains"

val ContributionScope.pluginVendor: String get() = contributions(PluginVendorKey).lastOrNull() ?: JETBRAINS_VENDOR
fun ContributionScope.setPluginVendor(vendor: String) = register(PluginVendorKey, vendor)

private val registeringScope = ThreadLocal<ContributionScope?>()

/** The scope being registered into, else the current host's. */
fun currentSettingsScope(): ContributionScope? =
  registeringScope.get() ?: try { Host.current.contributionScope } catch (e: UninitializedPropertyAccessException) { null }

fun ContributionScope.registeredSettings(): List<SettingRegistration> = contributions(SettingsKeysKey)
fun ContributionScope.settingRegistration(key: SettingsKey<*>): SettingRegistration? = registeredSettings().firstOrNull { it.key == key }
fun ContributionScope.settingRegistration(key: String): SettingRegistration? = registeredSettings().firstOrNull { it.key.key == key }
fun ContributionScope.registeredSettingsGroups(): List<SettingsGroupRegistration> = contributions(SettingsGroupsKey)

/** The priority on the settings screen: the last one set by changeSettingPriority, else its UI's, else 0. */
fun ContributionScope.settingPriority(key: SettingsKey<*>): Int =
  contributions(SettingsPrioritiesKey).lastOrNull { it.first == key }?.second ?: settingRegistration(key)?.uiPriority ?: 0

/** The settings shown in a group, highest priority first. */
fun ContributionScope.settingsOfGroup(group: SettingsGroup): List<SettingRegistration> =
  registeredSettings().filter { it.isShownOnScreen && it.group == group }.sortedByDescending { settingPriority(it.key) }

/** Receiver of `settings { }`: registers keys with their UI and reporters. */
class SettingsRegistrar internal constructor(val contributionScope: ContributionScope) {
  private fun <T> register(key: SettingsKey<T>, hidden: Boolean, hidePathValues: Boolean, builder: SettingBuilder?): SettingRegistration {
    val reg = contributionScope.settingRegistration(key)
              ?: SettingRegistration(key, contributionScope.pluginVendor).also { contributionScope.register(SettingsKeysKey, it) }
    reg.hidden = hidden
    reg.hidePathValues = hidePathValues
    if (builder != null) {
      builder.reporterValue?.let { reg.reporter = it }
      builder.uiBlocks.forEach { block -> reg.apply(SettingUiBuilder().apply(block)) }
    }
    syncEntity(reg)
    return reg
  }

  fun <T> setting(key: SettingsKey<T>) {
    register(key, hidden = false, hidePathValues = true, builder = null)
  }

  fun <T> setting(key: SettingsKey<T>, ui: SettingUiDescription) {
    register(key, hidden = false, hidePathValues = true, builder = SettingBuilder().apply { ui { ui.describe(this) } })
  }

  fun <T> setting(key: SettingsKey<T>, hidePathValues: Boolean = true, builder: SettingBuilder.() -> Unit) {
    register(key, hidden = false, hidePathValues = hidePathValues, builder = SettingBuilder().apply(builder))
  }

  /** Describes a group: its presentable name, and its parent as the UI's group. */
  fun setting(group: SettingsGroup, builder: SettingBuilder.() -> Unit) {
    val b = SettingBuilder().apply(builder)
    val ui = SettingUiBuilder().apply { b.uiBlocks.forEach { it() } }
    contributionScope.register(SettingsGroupsKey, SettingsGroupRegistration(group, ui.presentableName, ui.group))
  }

  /** Registers a key that is readable but never shown on the settings screen. */
  fun <T> hiddenSetting(key: SettingsKey<T>) {
    register(key, hidden = true, hidePathValues = true, builder = null)
  }

  fun changeSettingPriority(key: SettingsKey<*>, priority: Int) {
    contributionScope.register(SettingsPrioritiesKey, key to priority)
  }
}

/** Registers settings of this plug-in. */
fun ContributionScope.settings(block: SettingsRegistrar.() -> Unit) {
  val previous = registeringScope.get()
  registeringScope.set(this)
  try {
    SettingsRegistrar(this).block()
  }
  finally {
    registeringScope.set(previous)
  }
}

// ---- the entity of a registered setting ----

/** A registered setting, as usage statistics and validators see it. */
data class SettingsEntity(override val eid: EID) : Entity {
  val key: String by keyAttr
  val setting: SettingsKey<*> by settingAttr
  val reporter: SettingsReporter? by reporterAttr
  val pluginVendor: String by vendorAttr

  companion object : EntityType<SettingsEntity>(SettingsEntity::class, ::SettingsEntity) {
    val keyAttr = requiredValue("settings.entity.key", String.serializer())
    val settingAttr = requiredTransient<SettingsKey<*>>("settings.entity.setting")
    val reporterAttr = optionalTransient<SettingsReporter>("settings.entity.reporter")
    val vendorAttr = requiredValue("settings.entity.vendor", String.serializer())
  }
}

private fun syncEntity(reg: SettingRegistration) {
  val existing = entity(SettingsEntity.keyAttr, reg.key.key)
  if (existing == null) {
    ChangeScope().new(SettingsEntity) {
      it[SettingsEntity.keyAttr] = reg.key.key
      it[SettingsEntity.settingAttr] = reg.key
      reg.reporter?.let { r -> it[SettingsEntity.reporterAttr] = r }
      it[SettingsEntity.vendorAttr] = reg.vendor
    }
  }
  else if (existing.reporter != reg.reporter) {
    existing[SettingsEntity.reporterAttr] = reg.reporter
  }
}

// ---- reading ----

/** The group of the key: the one its registration gives, else the one it was declared with. */
val SettingsKey<*>.group: SettingsGroup?
  get() = currentSettingsScope()?.settingRegistration(this)?.group ?: declaredGroup

/** The presentable name that a registration gave the key, or null. */
fun SettingsKey<*>.getPresentableName(): String? = currentSettingsScope()?.settingRegistration(this)?.presentableName

@JvmName("getPresentableNameOf")
fun getPresentableName(key: SettingsKey<*>): String? = key.getPresentableName()

/** The value in effect for the frontend. */
fun <T> queryFrontendSettings(key: SettingsKey<T>): T = querySettings(key)

/** The value in the settings file at [location], or the value in effect when [location] is null. */
fun <T> SettingsKey<T>.queryFrontendSettings(location: SettingsFileLocation?): T =
  if (location == null) querySettings(this) else querySettingsInLocation(location, this)

// ---- host keys and reporters ----

/** Folders where the host looks for plug-ins. */
val pluginRoots: SettingsKey<List<String>> =
  SettingsKey(name = "plugins.roots", serializer = ListSerializer(String.serializer()), defaultValue = emptyList())

/** Reports integer values. */
object AllowedIntReporter : SettingsReporter {
  override fun isAllowedToReport(value: String): Boolean = value.toIntOrNull() != null
  override fun reportValue(value: Any?): String? = (value as? Int)?.toString() ?: (value as? Long)?.toString()
}

/** Reports floating-point values. */
object AllowedFloatReporter : SettingsReporter {
  override fun isAllowedToReport(value: String): Boolean = value.toFloatOrNull()?.isFinite() == true
  override fun reportValue(value: Any?): String? = (value as? Number)?.toFloat()?.takeIf { it.isFinite() }?.toString()
}

/** Reporters of font names: only well-known families are reported, any other as "other". */
object FontReports {
  val FONT_NAMES: List<String> = listOf(
    "JetBrains Mono", "Fira Code", "Source Code Pro", "Menlo", "Monaco", "Consolas", "Courier New",
    "DejaVu Sans Mono", "Ubuntu Mono", "Roboto Mono", "Hack", "Inconsolata", "SF Mono", "Cascadia Code",
    "Liberation Mono", "Noto Sans Mono", "IBM Plex Mono", "Inter",
  )
  const val OTHER: String = "other"

  fun createReporter(allowedNames: List<String>): SettingsReporter = object : SettingsReporter {
    override fun isAllowedToReport(value: String): Boolean = value in allowedNames || value == OTHER
    override fun reportValue(value: Any?): String? = (value as? String)?.let { if (it in allowedNames) it else OTHER }
  }
}
