// Stand-in for the host IDE (not the host itself): the window manager a render reads.
package noria.ui.loop

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import noria.windowManagement.api.WindowManager

/** The window manager of the rendering window: what the runtime was given, else the host's. */
val LocalWindowManager: ProvidableCompositionLocal<WindowManager> = compositionLocalOf { WindowManager.current }
