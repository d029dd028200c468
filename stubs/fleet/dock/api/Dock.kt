// Stand-in for the host IDE (not the host itself): the dock's local storage (in memory) and the ships it runs.
package fleet.dock.api

import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

data class LocalStorageKey(val name: String, val version: String)

/** Values kept on this machine, by key. */
class LocalStorageScope {
  val values = ConcurrentHashMap<LocalStorageKey, String>()

  fun get(key: LocalStorageKey): String? = values[key]
  fun put(key: LocalStorageKey, value: String?) {
    if (value == null) values.remove(key) else values[key] = value
  }
}

/** The dock's local storage; [global] is shared by every workspace of this machine. */
class LocalStorage(val global: LocalStorageScope = LocalStorageScope()) : AbstractCoroutineContextElement(LocalStorage) {
  companion object : CoroutineContext.Key<LocalStorage> {
    /** The storage of this process, used when the coroutine context carries none. */
    @Volatile var default: LocalStorage = LocalStorage()

    suspend fun fromContext(): LocalStorage = coroutineContext[LocalStorage] ?: default
  }
}

data class ShipBundleDescriptor(val meta: Map<String, String>? = null)

data class RunningShipInfo(val shipBundleDescriptor: ShipBundleDescriptor?)

/** The ships the dock runs, by ship id. */
class ShipScope(val ships: MutableStateFlow<Map<String, RunningShipInfo>> = MutableStateFlow(emptyMap())) :
  AbstractCoroutineContextElement(ShipScope) {
  companion object : CoroutineContext.Key<ShipScope> {
    /** The ships of this process, used when the coroutine context carries none. */
    @Volatile var default: ShipScope = ShipScope()

    suspend fun fromContext(): ShipScope = coroutineContext[ShipScope] ?: default
  }
}
