// Stand-in for the host IDE (not the host itself): the keys of the host's icons (placeholders, no images).
package fleet.frontend.icons

data class IconKey(val id: String)

object IconKeys {
  val close = IconKey("close")
  val edit = IconKey("edit")
}
