// Stand-in for the host IDE (not the host itself): the global undo settings key and running the attribute parts of an undo group.
package fleet.common.undo

import andel.undo.UndoAttribute
import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

/** Whether the new (kernel-wide) undo API is used. */
val newUndoEnabled: SettingsKey<Boolean> = SettingsKey("undo.newUndoEnabled", Boolean.serializer(), false)

/** Undoes (or redoes) one attribute change of an undo group. */
fun runUndoOperation(attribute: UndoAttribute, isRedo: Boolean) {
  if (isRedo) attribute.redo() else attribute.undo()
}
