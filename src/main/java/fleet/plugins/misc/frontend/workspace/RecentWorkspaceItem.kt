/*
 * Bundles three strings, a Long date and a suspending no-argument action into one value.
 */
package fleet.plugins.misc.frontend.workspace

/**
 * Generated equals and hashCode include the open lambda, so two items are equal only if they share
 * the same function instance.
 */
data class RecentWorkspaceItem(
  val name: String,
  val tailText: String,
  val tooltip: String,
  val loadedDate: Long,
  val open: suspend () -> Unit,
)
