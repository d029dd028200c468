/*
 * Maps a file address to its bare name for the cut clipboard text.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress

internal object CutFileTextToPaste : (FileAddress) -> CharSequence {
  override fun invoke(address: FileAddress) = address.name
}
