/*
 * Persists two counters, the played-games and mastered-games totals last reported, in a private
 * SharedPreferences file named by KEY_USER_PREFS. Each store writes asynchronously with apply(),
 * and each read returns 0 until a value has been stored.
 */
package com.synotor.myfreecash.trackers

import android.content.Context
import android.content.SharedPreferences

internal const val KEY_USER_PREFS = "key.userPrefs"

internal const val KEY_PLAYED_GAMES = "key.playedGames"

internal const val KEY_MASTERED_GAMES = "key.masteredGames"

class TrackingPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        KEY_USER_PREFS,
        Context.MODE_PRIVATE
    )

    fun storeReportedPlayedGames(playedGames: Int) {
        prefs.edit().putInt(KEY_PLAYED_GAMES, playedGames).apply()
    }

    fun reportedPlayedGames(): Int {
        return prefs.getInt(KEY_PLAYED_GAMES, 0)
    }

    fun storeReportedMasteredGames(masteredGames: Int) {
        prefs.edit().putInt(KEY_MASTERED_GAMES, masteredGames).apply()
    }

    fun reportedMasteredGames(): Int {
        return prefs.getInt(KEY_MASTERED_GAMES, 0)
    }
}
