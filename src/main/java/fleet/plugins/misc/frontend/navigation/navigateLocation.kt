/*
 * Extension that navigates a view location with the given show options.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.navigation.common.api.ViewLocation

internal suspend fun ViewLocation<*>.navigateLocation(opts: ShowOpts) {
  navigate(opts)
}
