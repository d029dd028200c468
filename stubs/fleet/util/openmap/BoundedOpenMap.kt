// Stand-in for the host IDE (not the host itself): a map of typed keys bound to a domain (here a plain map).
package fleet.util.openmap

class BoundedOpenMap<Domain, V>(private val map: Map<Any, V> = emptyMap()) {
  operator fun get(key: Any): V? = map[key]
  fun plus(key: Any, value: V): BoundedOpenMap<Domain, V> = BoundedOpenMap(map + (key to value))
}
