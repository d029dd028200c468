/*
 * Serializable list of path strings, read back from the clipboard's CUT_FILES format when pasting.
 */
package fleet.plugins.misc.frontend.clipboard

import kotlinx.serialization.Serializable

@Serializable
public data class FilePaths(val paths: List<String>)
