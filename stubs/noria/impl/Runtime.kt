// Stand-in for the host IDE (not the host itself): the runtime hooks compiled UI code calls (closures, entered scopes).
package noria.impl

import noria.NoriaContext

/** A closure with its capture keys; the stand-in renders every time, so it is the closure itself. */
fun <T> RTclosure(keys: Array<*>, closure: T): T = closure

/** Enters a numbered scope: position-keyed calls until RTexitScope are keyed under it. */
fun NoriaContext.RTenterScope(id: Int) {
  enterScope(id)
}

fun NoriaContext.RTexitScope() {
  exitScope()
}
