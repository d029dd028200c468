/*
 * Registers a frontend worker that first reads an under-Rosetta flag from its coroutine context
 * and, if set, logs a warning and records it with underRosettaChange inside a change block. It
 * then follows every RosettaEmulationEntity and shows at most one warning notification per host,
 * with a Download button that opens a download page.
 */
package fleet.plugins.misc.frontend.workspace

import fleet.api.HostId
import fleet.dock.connectors.isUnderRosetta
import fleet.frontend.actions.getWindowManager
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.commonCategory
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.plugins.misc.common.workspace.RosettaEmulationEntity
import noria.windowManagement.extensions.openUrl

fun ContributionScope.rosettaEmulationWorker() {
    worker("check rosetta emulation on frontend") {
        // Both lookups are null-safe, so a missing element or value counts as not emulated; only
        // an explicit true proceeds.
        val underRosetta = coroutineContext[isUnderRosetta()]?.value?.value
        if (underRosetta == true) {
            FrontendRosettaEmulationWorker.logger.warn { "Fleet Frontend is running under Rosetta" }
            change {
                underRosettaChange()
            }
        }

        // The set lives only for this run of the worker block; add returns false for a host
        // already seen.
        val notifiedAboutHosts = mutableSetOf<HostId>()
        each(RosettaEmulationEntity).collect { e ->
            // notify only once per host
            if (notifiedAboutHosts.add(e.hostId)) {
                change {
                    showNotification(
                        commonCategory,
                        "Fleet for Apple Silicon is available",
                        NotificationIcon.warning,
                        """
            ${e.presentableName} is running under Rosetta.
            Install Fleet for Apple Silicon for better performance and stability.
            """.trimIndent(),
                        true,
                        NotificationButtonPrimary("Download") {
                            // The window manager comes from the button's action context when it is
                            // clicked.
                            openUrl(actionContext.getWindowManager(), "https://apps.example/download")
                        },
                    )
                }
            }
        }
    }
}
