package fleet.plugins.misc.frontend.editor

import andel.editor.Editor

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import fleet.util.openmap.BoundedOpenMap

import noria.ClosureContext

// Shifts the popup 8dp to the left of its anchor
internal val EditorPopupOffset: ClosureContext.(DpOffset, BoundedOpenMap<Editor, Any>) -> DpOffset = { offset, _ ->
  offset.copy(x = offset.x - 8.dp)
}
