/*
 * Separates the inotify-limit failure from any other fsdaemon error, which carries its own text.
 */
package fleet.plugins.misc.frontend.notifications

sealed class FsdError {
  data object INotifyLimit : FsdError()
  class Other(val text: String) : FsdError()
}
