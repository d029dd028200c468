// Stand-in for the host IDE (not the host itself): the kernel's transactions (change), sagas and revision waits.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

private val transactionLock = Mutex()

private object InChange : AbstractCoroutineContextElement(InChange.Key) {
  object Key : CoroutineContext.Key<InChange>
}

/** The kernel revision, bumped by every write to the store. */
val revisions: StateFlow<Long> = MutableStateFlow(DB.revision).also { flow ->
  DB.listeners.add { flow.value = DB.revision }
}

/** Runs one transaction at a time. */
suspend fun <T> change(f: ChangeScope.() -> T): T {
  if (coroutineContext[InChange.Key] != null) return ChangeScope().f()
  return transactionLock.withLock {
    withContext(InChange) { ChangeScope().f() }
  }
}

fun CoroutineScope.changeAsync(f: ChangeScope.() -> Unit): Job = launch { change(f) }

/** Launches a body tied to the given entities on this scope. */
fun CoroutineScope.saga(vararg entities: Entity?, body: suspend CoroutineScope.() -> Unit): Job = launch { body() }

/** Suspends until the condition holds, re-reading it on each revision. */
suspend fun waitFor(condition: () -> Boolean) {
  revisions.first { condition() }
}
