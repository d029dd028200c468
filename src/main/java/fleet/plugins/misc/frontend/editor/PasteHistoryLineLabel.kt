/*
 * Uses each history line as its own label, unchanged.
 */
package fleet.plugins.misc.frontend.editor

import noria.ClosureContext

internal fun ClosureContext.pasteHistoryLineLabel(line: String) = line
