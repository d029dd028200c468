/*
 * Returns a per-service coroutine body that passes the given Boolean to fusSettingUpdate on a
 * FusControllerApi service, inside durable.
 */
package fleet.plugins.misc.frontend.fus

import fleet.api.FusControllerApi
import fleet.common.topology.Service
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal fun fusControllerUpdate(
    state: Boolean,
): suspend CoroutineScope.(Service<FusControllerApi>) -> Unit = { service ->
    durable {
        service.api.fusSettingUpdate(state)
    }
}
