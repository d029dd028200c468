// Stand-in for the host IDE (not the host itself): goto panels: provider factories registered with a trigger, a panel opened on a provider, its search and confirm.
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsKey
import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Host
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import noria.NoriaContext
import noria.NoriaRuntime
import noria.model.ActionContext
import noria.model.Trigger
import java.util.Collections

/** Whether goto panels show the shortcuts of their items. */
val showShortcuts: SettingsKey<Boolean> = SettingsKey("gotoPanel.showShortcuts", Boolean.serializer(), true)

enum class GotoProviderSearchOption { CaseSensitive, IncludeNonWorkspaceItems }

/** One result of a search: the items found for [query]. */
class GotoProviderWithListResult<T>(val items: List<T>, val query: String, val nextPage: Any?) {
  override fun toString(): String = "GotoProviderWithListResult($query: $items)"
}

/** What a goto panel searches. */
abstract class GotoProvider<R> {
  /** Results follow the data while the panel is open. */
  open val reactive: Boolean get() = false

  abstract suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<R>

  open fun emptyText(): String = "Nothing found"
}

/** A provider whose results are a plain list of items with names. */
abstract class GotoProviderWithSimpleList<T> : GotoProvider<GotoProviderWithListResult<T>>() {
  abstract fun itemName(item: T): String
  open fun tailText(item: T): String? = null
  open fun tooltip(item: T): String? = null
  abstract fun onConfirm(actionContext: ActionContext, confirmedItem: T)
}

/** The id a factory may give itself (declared apart: a nested class of the same name can't sit beside it). */
interface GotoProviderFactoryIdentity {
  val ID: GotoProviderFactory.ID? get() = null
}

/** Makes the provider of a panel opened by [trigger]. */
interface GotoProviderFactory<R> : GotoProviderFactoryIdentity {
  val name: String
  val plaqueText: String?
  val trigger: Trigger
  val NoriaContext.placeholderText: String
  val useSelectionForInitialQuery: Boolean get() = true

  @Composable
  fun NoriaContext.createProvider(actionContext: ActionContext): GotoProvider<R>

  data class ID(val id: String)
}

/** A registered factory and its id. */
class RegisteredGotoProvider(val id: GotoProviderFactory.ID, val factory: GotoProviderFactory<*>) {
  val trigger: Trigger get() = factory.trigger
}

val GotoProvidersKey: ContributionKey<RegisteredGotoProvider> = ContributionKey("goto provider factories")

fun ContributionScope.gotoProviderFactory(id: GotoProviderFactory.ID, factory: GotoProviderFactory<*>) {
  register(GotoProvidersKey, RegisteredGotoProvider(id, factory))
}

fun ContributionScope.gotoProviderFactory(factory: GotoProviderFactory<*>) {
  gotoProviderFactory(factory.ID ?: GotoProviderFactory.ID(factory.name), factory)
}

/** An open goto panel on [provider]; a test searches it and confirms an item. */
class GotoPanel(
  val factory: GotoProviderFactory<*>,
  val provider: GotoProvider<*>,
  val actionContext: ActionContext,
  val placeholderText: String,
) {
  val name: String get() = factory.name
  val plaqueText: String? get() = factory.plaqueText
  val emptyText: String get() = provider.emptyText()

  @Volatile var isOpen: Boolean = true
    private set

  /** The search flow of the provider for [query]. */
  fun search(query: String = "", options: Map<GotoProviderSearchOption, Boolean> = emptyMap(), limit: Int = 100): Flow<Any?> =
    kotlinx.coroutines.flow.flow {
      @Suppress("UNCHECKED_CAST")
      (provider as GotoProvider<Any?>).search(query, options, limit).collect { emit(it) }
    }

  /** The items of the first result of a search for [query]. */
  suspend fun items(query: String = ""): List<Any?> {
    val result = search(query).first()
    return (result as? GotoProviderWithListResult<*>)?.items ?: listOfNotNull(result)
  }

  @Suppress("UNCHECKED_CAST")
  private val simple: GotoProviderWithSimpleList<Any?>
    get() = provider as? GotoProviderWithSimpleList<Any?> ?: error("$provider is not a simple list provider")

  fun itemName(item: Any?): String = simple.itemName(item)
  fun tailText(item: Any?): String? = simple.tailText(item)
  fun tooltip(item: Any?): String? = simple.tooltip(item)

  /** The names of the items of the first result for [query]. */
  suspend fun itemNames(query: String = ""): List<String> = items(query).map { itemName(it) }

  /** Confirms [item]: the provider handles it and the panel closes. */
  fun confirm(item: Any?) {
    check(isOpen) { "The panel is closed" }
    simple.onConfirm(actionContext, item)
    close()
  }

  fun close() {
    isOpen = false
    GotoPanels.opened.remove(this)
  }
}

/** The goto panels open now. */
object GotoPanels {
  val opened: MutableList<GotoPanel> = Collections.synchronizedList(ArrayList())
  val current: GotoPanel? get() = opened.lastOrNull()
}

/** Opens the panel of [factory] for [actionContext]: the provider is made in a render of the stand-in UI. */
fun openGotoPanel(factory: GotoProviderFactory<*>, actionContext: ActionContext): GotoPanel {
  var provider: GotoProvider<*>? = null
  var placeholder = ""
  val runtime = NoriaRuntime()
  runtime.actionContext = actionContext
  runtime.render {
    with(factory) {
      placeholder = placeholderText
      provider = createProvider(actionContext)
    }
  }
  return GotoPanel(factory, provider!!, actionContext, placeholder).also { GotoPanels.opened.add(it) }
}

/** The registered factories of this host. */
fun Host.gotoProviders(): List<RegisteredGotoProvider> = contributionScope.contributions(GotoProvidersKey)

/** Opens the panel whose factory is registered with [trigger]; null when there is none. */
fun Host.openGotoPanel(trigger: Trigger, actionContext: ActionContext): GotoPanel? =
  gotoProviders().lastOrNull { it.trigger == trigger }?.let { openGotoPanel(it.factory, actionContext) }

/** Opens the panel registered under [id]; null when there is none. */
fun Host.openGotoPanel(id: GotoProviderFactory.ID, actionContext: ActionContext): GotoPanel? =
  gotoProviders().lastOrNull { it.id == id }?.let { openGotoPanel(it.factory, actionContext) }

/** Opens, in the current host, the panel registered with [trigger] (what running that trigger does). */
fun showGotoPanel(trigger: Trigger, actionContext: ActionContext): GotoPanel? = Host.current.openGotoPanel(trigger, actionContext)

fun showGotoPanel(id: GotoProviderFactory.ID, actionContext: ActionContext): GotoPanel? = Host.current.openGotoPanel(id, actionContext)
