package com.synotor.myfreecash.trackers

/**
 * Renaming any of these keys drops values already stored.
 */
internal const val KEY_USER_PREFS = "key.userPrefs"

internal const val KEY_PLAYED_GAMES = "key.playedGames"

internal const val KEY_MASTERED_GAMES = "key.masteredGames"
