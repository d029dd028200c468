// Stand-in for the host IDE (not the host itself): durable RPC blocks, restarted when the connection to the service drops.
package fleet.rpc.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** The connection to a remote service dropped; a durable block that meets it starts again. */
class RpcClientDisconnectedException(message: String = "Disconnected") : RuntimeException(message)

suspend fun <T> durable(body: suspend CoroutineScope.() -> T): T {
  while (true) {
    try {
      return coroutineScope { body() }
    } catch (e: RpcClientDisconnectedException) {
      kotlinx.coroutines.yield() // reconnected: run the block again
    }
  }
}
