// Stand-in for the host IDE (not the host itself): plug-in loading, the contribution scope and the plug-in's coroutine scope.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.connectors.SurveyNotificationShownTimestamp
import fleet.frontend.FrontendEntity
import fleet.frontend.keymap.hostKeymapActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Where the plug-in's workers and sagas run; by default with the survey's shown timestamp that the host provides. */
class PluginScope(context: CoroutineContext = SupervisorJob() + Dispatchers.Default + SurveyNotificationShownTimestamp()) : CoroutineScope {
  override val coroutineContext: CoroutineContext = context
}

class ContributionKey<T : Any>(val name: String) {
  override fun toString(): String = name
}

/** Keeps what the plug-in registers. */
class ContributionScope(val contributorScope: PluginScope) {
  private val registry = LinkedHashMap<ContributionKey<*>, MutableList<Any>>()

  @Synchronized fun <T : Any> register(key: ContributionKey<T>, value: T) {
    registry.getOrPut(key) { mutableListOf() }.add(value)
  }

  @Suppress("UNCHECKED_CAST")
  @Synchronized fun <T : Any> contributions(key: ContributionKey<T>): List<T> = registry[key].orEmpty().toList() as List<T>
}

class Worker(val name: String, val body: suspend CoroutineScope.() -> Unit)

val WorkersKey = ContributionKey<Worker>("workers")
val EntityTypesKey = ContributionKey<EntityType<*>>("entity types")

/** Registers a worker; the host starts it in the plug-in scope once the plug-in is loaded. */
fun ContributionScope.worker(name: String, body: suspend CoroutineScope.() -> Unit) {
  register(WorkersKey, Worker(name, body))
}

/** The plug-in's entry class: what the host calls. */
interface Plugin {
  fun ContributionScope.load()
}

/** The stand-in host: loads a plug-in through its entry class and starts its workers. */
class Host(val pluginScope: PluginScope = PluginScope()) {
  val contributionScope = ContributionScope(pluginScope)

  init {
    // One host at a time: a new one stops the previous one and starts on an empty store.
    if (isCurrentSet()) current.stop()
    DB.reset()
    // The frontend this host runs, as the real host always has it.
    ChangeScope().new(FrontendEntity) {
      it[FrontendEntity.ProductNameAttr] = "Editor"
      it[FrontendEntity.ShipIdAttr] = "local"
    }
    current = this
    // The host's own actions.
    contributionScope.hostKeymapActions()
  }

  fun load(plugin: Plugin, startWorkers: Boolean = true): ContributionScope {
    with(plugin) { contributionScope.load() }
    if (startWorkers) {
      contributionScope.contributions(WorkersKey).forEach { w -> pluginScope.launch(block = w.body) }
    }
    return contributionScope
  }

  fun stop() {
    pluginScope.cancel()
  }

  companion object {
    lateinit var current: Host

    private fun isCurrentSet() = ::current.isInitialized
  }
}
