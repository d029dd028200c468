// Stand-in for the host IDE (not the host itself): the keymaps the host offers.
package fleet.frontend.keymap

import java.util.concurrent.CopyOnWriteArrayList

/** A keymap: its id (the value of the keymap setting) and the name shown for it. */
data class Keymap(val id: String, val presentableName: String)

/** The host's keymaps; a test or the example may add more. */
object Keymaps {
  val builtIn: List<Keymap> = listOf(
    Keymap("default", "Default"),
    Keymap("classic", "Classic"),
    Keymap("vscode", "VS Code"),
    Keymap("sublime", "Sublime Text"),
  )
  private val extra = CopyOnWriteArrayList<Keymap>()
  fun add(keymap: Keymap) { extra.add(keymap) }
  fun reset() = extra.clear()
  val all: List<Keymap> get() = builtIn + extra
}

/** Each keymap's id with its presentable name. */
fun allKeymapsWithPresentableNames(): List<Pair<String, String>> = Keymaps.all.map { it.id to it.presentableName }
