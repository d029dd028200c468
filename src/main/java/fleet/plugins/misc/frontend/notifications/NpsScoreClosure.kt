package fleet.plugins.misc.frontend.notifications

/** The content of one score button of NpsScoreRowContent. */
internal val npsScoreClosure = ::ScoreToggleButton
