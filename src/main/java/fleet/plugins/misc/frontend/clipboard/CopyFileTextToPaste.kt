/*
 * Maps a file address to its bare name for the copied clipboard text.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress

internal object CopyFileTextToPaste : (FileAddress) -> CharSequence {
  override fun invoke(address: FileAddress) = address.name
}
