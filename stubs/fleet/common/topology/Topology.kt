// Stand-in for the host IDE (not the host itself): the services of other processes that this frontend can reach.
package fleet.common.topology

import com.jetbrains.rhizomedb.DB
import fleet.kernel.rete.Query
import java.util.concurrent.CopyOnWriteArrayList

/** Names a remote API; an API interface's companion object implements it. */
interface RemoteApiDescriptor<A : Any> {
  val apiName: String get() = this::class.java.name.removeSuffix("\$Companion")
}

/** A reachable implementation of an API. */
class Service<A : Any>(val descriptor: RemoteApiDescriptor<A>, val api: A) {
  override fun toString(): String = "Service(${descriptor.apiName})"
}

/** The services registered now (by a test or the example). */
object Topology {
  private val services = CopyOnWriteArrayList<Service<*>>()

  fun <A : Any> register(descriptor: RemoteApiDescriptor<A>, api: A): Service<A> =
    Service(descriptor, api).also { services.add(it); DB.touch() }

  fun unregister(service: Service<*>) {
    services.remove(service)
    DB.touch()
  }

  @Suppress("UNCHECKED_CAST")
  fun <A : Any> of(descriptor: RemoteApiDescriptor<A>): List<Service<A>> =
    services.filter { it.descriptor == descriptor } as List<Service<A>>

  fun clear() { services.clear(); DB.touch() }
}

/** Each service of the API: those there now and those registered later. */
fun <A : Any> each(api: RemoteApiDescriptor<A>): Query<Service<A>> = Query { Topology.of(api) }
