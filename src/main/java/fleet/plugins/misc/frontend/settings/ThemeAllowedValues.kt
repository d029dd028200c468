/*
 * Lists every known theme id plus the sync-with-OS option, which comes last, as plain id strings.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.allThemesIds

internal object ThemeAllowedValues : Function0<List<String>> {
    override fun invoke(): List<String> {
        return (allThemesIds() + SYNC_WITH_OS).map { it.id }
    }
}
