package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

/**
 * Serialized file addresses, with their hosts, for the file-addresses clipboard formats.
 */
@Serializable
data class FileAddresses(val fileAddress: List<FileAddress>)
