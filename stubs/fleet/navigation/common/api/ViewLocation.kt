// Stand-in for the host IDE (not the host itself): locations in the IDE's views (a view type and a place in it).
package fleet.navigation.common.api

/** Names a kind of view whose locations are of type [T]. */
data class ViewTypeId<T>(val id: String)

/** A place to show: a location of type [T] in a view of [viewTypeId]. */
data class ViewLocation<T>(val viewTypeId: ViewTypeId<T>, val location: T)
