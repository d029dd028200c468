// Stand-in for the host IDE (not the host itself): handlers of commands sent to this frontend by its ship.
package fleet.common.ship

import fleet.kernel.plugins.ContributionKey
import fleet.kernel.plugins.ContributionScope

class ShipCommandHandler(val command: String, val handle: (params: Map<String, Any?>) -> Any?)

val ShipCommandHandlersKey = ContributionKey<ShipCommandHandler>("ship command handlers")

fun ContributionScope.shipCommandHandler(command: String, handle: (params: Map<String, Any?>) -> Any?) {
  register(ShipCommandHandlersKey, ShipCommandHandler(command, handle))
}

/** Runs [command] with [params] through the handlers registered for it, as the ship does; returns their results. */
fun ContributionScope.runShipCommand(command: String, params: Map<String, Any?>): List<Any?> =
  contributions(ShipCommandHandlersKey).filter { it.command == command }.map { it.handle(params) }
