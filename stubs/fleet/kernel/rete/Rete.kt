// Stand-in for the host IDE (not the host itself): reactive queries that re-read the store on each revision.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import fleet.kernel.revisions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** A query: the matches it reads now (in one piece, while nothing writes); read again on each revision. */
class Query<T>(private val reader: () -> List<T>) {
  fun read(): List<T> = synchronized(DB) { reader() }
}

class Match<T>(val value: T)

fun <T> query(f: () -> T): Query<T> = Query { listOf(f()) }

/** The entities of the type there now and those created later. */
fun <E : Entity> each(type: EntityType<E>): Query<E> = Query { type.all() }

fun <T> Query<T>.asValuesFlow(): Flow<T> = revisions.map { read().single() }.distinctUntilChanged()

fun <T> matchesFlow(query: Query<T>): Flow<Match<T>> = query.asValuesFlow().map { Match(it) }

/** Calls f for each match, the present ones and each new one, one after another; never returns. */
suspend fun <T> Query<T>.collect(f: suspend (T) -> Unit) {
  val seen = HashSet<T>()
  revisions.collect {
    for (m in read()) if (seen.add(m)) f(m)
  }
}

/** Launches f for each match; a match that goes away has its coroutine cancelled. Never returns. */
suspend fun <T> Query<T>.launchOnEach(f: suspend CoroutineScope.(T) -> Unit) {
  coroutineScope {
    val jobs = HashMap<T, Job>()
    revisions.collect {
      val now = read()
      for (m in now) if (m !in jobs) jobs[m] = launch { f(m) }
      (jobs.keys - now.toSet()).forEach { gone -> jobs.remove(gone)?.cancel() }
      jobs.keys.filter { it is Entity && !(it as Entity).exists() }.forEach { jobs.remove(it)?.cancel() }
    }
  }
}
