package com.synotor.myfreecash.trackers

import android.content.Context
import android.content.SharedPreferences

class TrackingPreferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        KEY_USER_PREFS,
        Context.MODE_PRIVATE
    )

    /**
     * apply() writes to disk asynchronously, but an immediate read still returns the new value.
     */
    fun storeReportedPlayedGames(playedGames: Int) {
        prefs.edit().putInt(KEY_PLAYED_GAMES, playedGames).apply()
    }

    /**
     * Returns 0 until a count has been stored.
     */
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
