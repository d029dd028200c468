// Stand-in for the host IDE (not the host itself): the workspace's file-watcher error service; register it with Topology.register(FsdErrorReportingApi, it).
package fleet.plugins.misc.common.workspace

import fleet.rpc.client.RpcClientDisconnectedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

/** Holds the notifications sent so far; a fetch emits those after its `since`, then each new one. */
class FsdErrorReportingService : FsdErrorReportingApi {
  private val sent = MutableStateFlow<List<FsdErrorReportingNotification>>(emptyList())
  private val connection = MutableStateFlow(0)

  /** The `since` of each fetch, in order. */
  val fetches: MutableList<ErrorNotificationTimestamp?> = java.util.concurrent.CopyOnWriteArrayList()

  fun send(errorCode: String, epochMillis: Long) =
    sent.update { it + FsdErrorReportingNotification(errorCode, ErrorNotificationTimestamp(epochMillis)) }

  /** Drops the connection: each open fetch fails with RpcClientDisconnectedException. */
  fun disconnect() = connection.update { it + 1 }

  override suspend fun fetchNotifications(since: ErrorNotificationTimestamp?): Flow<FsdErrorReportingNotification> {
    fetches.add(since)
    val opened = connection.value
    return flow {
      var next = 0
      combine(sent, connection) { list, _ -> list }.collect { list ->
        if (connection.value != opened) throw RpcClientDisconnectedException()
        while (next < list.size) list[next++].takeIf { since == null || it.ts.epochMillis > since.epochMillis }?.let { emit(it) }
      }
    }
  }
}
