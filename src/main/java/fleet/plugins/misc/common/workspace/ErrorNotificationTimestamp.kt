package fleet.plugins.misc.common.workspace

/**
 * When the file-watcher error service sent a notification; fetching resumes after it.
 */
data class ErrorNotificationTimestamp(val epochMillis: Long)
