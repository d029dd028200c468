package fleet.plugins.misc.common.workspace

import fleet.common.topology.RemoteApiDescriptor
import kotlinx.coroutines.flow.Flow

/**
 * The file-watcher (fsdaemon) error service of the workspace side.
 */
interface FsdErrorReportingApi {
  /**
   * The error notifications sent after [since], or all of them when it is null, and those that follow.
   */
  suspend fun fetchNotifications(since: ErrorNotificationTimestamp?): Flow<FsdErrorReportingNotification>

  companion object : RemoteApiDescriptor<FsdErrorReportingApi>
}

/**
 * ts is what a caller passes back as since, so that fetching resumes after the last notification
 * it received.
 */
data class FsdErrorReportingNotification(val errorCode: String, val ts: ErrorNotificationTimestamp)
