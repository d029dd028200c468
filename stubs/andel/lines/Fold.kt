// Stand-in for the host IDE (not the host itself): the content of a fold interval.
package andel.lines

/** What a folded region holds (a language's foldable region, or a user's fold). */
interface Fold
