// Stand-in for the host IDE (not the host itself): the keymaps the host offers.
package fleet.frontend.keymap

import fleet.frontend.actions.actions
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import kotlinx.coroutines.launch
import noria.model.FleetActionIds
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

/** The keymap editor, a view of the host. */
val keymapEditorViewTypeId: ViewTypeId<Unit> = ViewTypeId("keymap-editor")

/** The host's own Edit Keymap action: it opens the keymap editor, recorded as an opened view, in the window of its context. */
fun ContributionScope.hostKeymapActions() = actions {
  action(FleetActionIds.EditKeymap.id, "Edit Keymap") {
    callback { coroutineScope.launch { ViewLocation(keymapEditorViewTypeId, Unit).navigate(ShowOpts(window = actionContext.windowEntity)) } }
  }
}

/** Each keymap's id with its presentable name. */
fun allKeymapsWithPresentableNames(): List<Pair<String, String>> = Keymaps.all.map { it.id to it.presentableName }
