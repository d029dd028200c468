package fleet.plugins.misc.frontend.notifications.exceptions

/**
 * Exists only to give the automatic exceptions reporter's logger a stable class name.
 */
internal class ExceptionDiagnosticsNotificationProducer
