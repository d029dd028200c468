/*
 * Holds the logger the Rosetta worker uses for its emulation warning.
 */
package fleet.plugins.misc.frontend.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FrontendRosettaEmulationWorker {
    val logger: KLogger = KLoggers.logger(FrontendRosettaEmulationWorker::class)
}
