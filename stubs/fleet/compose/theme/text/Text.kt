// Stand-in for the host IDE (not the host itself): text specs, paragraph styles, and search matchers.
package fleet.compose.theme.text

/** A text style: font family, size and weight. */
data class TextSpec(val fontFamily: String = "Inter", val size: Float = 13f, val weight: Int = 400, val monospace: Boolean = false)

data class NoriaParagraphStyle(val multiline: Boolean, val maxLines: Int = if (multiline) Int.MAX_VALUE else 1) {
  companion object {
    val multiline: NoriaParagraphStyle = NoriaParagraphStyle(multiline = true)
    val oneLine: NoriaParagraphStyle = NoriaParagraphStyle(multiline = false)
  }
}

object TextMatching {
  /** Finds the parts of a text that a search query hits. */
  fun interface Matcher {
    /** The matched ranges of [text], in order; empty when nothing matches. */
    fun match(text: String): List<IntRange>

    fun matches(text: String): Boolean = match(text).isNotEmpty()
  }

  /** Matches nothing. */
  val None: Matcher = Matcher { emptyList() }

  /** Matches each occurrence of [query] (case-insensitive by default); an empty query matches nothing. */
  fun substring(query: String, ignoreCase: Boolean = true): Matcher = Matcher { text ->
    if (query.isEmpty()) emptyList()
    else buildList {
      var i = text.indexOf(query, 0, ignoreCase)
      while (i >= 0) {
        add(i until i + query.length)
        i = text.indexOf(query, i + query.length, ignoreCase)
      }
    }
  }
}
