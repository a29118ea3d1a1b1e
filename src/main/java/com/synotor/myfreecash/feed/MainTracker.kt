/*
 * Sends one analytics event when a user's played or mastered game count reaches a new listed
 * milestone. It records that count in preferences so the same event is not sent again.
 */
package com.synotor.myfreecash.feed

import com.synotor.myfreecash.models.UserDetails
import com.synotor.myfreecash.trackers.AppTracking
import com.synotor.myfreecash.trackers.TrackingPreferences

val PLAYED_GAMES_THRESHOLDS : Array<Int> = arrayOf(5, 8, 10)

val MASTERED_GAMES_THRESHOLDS : Array<Int> = arrayOf(1,2,3)

class MainTracker(private val prefs : TrackingPreferences, private val tracking: AppTracking) {
    fun trackEventsOnUserDetailsLoaded(userDetails: UserDetails) {
        val playedGames = userDetails.playedGamesToReport
        // For example, with 5 stored and 8 played, 8 is stored and played_8_games is tracked; a
        // count between milestones, such as 7, is skipped.
        if (playedGames > prefs.reportedPlayedGames() && playedGames in PLAYED_GAMES_THRESHOLDS) {
            prefs.storeReportedPlayedGames(playedGames)
            tracking.track("played_${playedGames}_games")
        }
        val masteredGames = userDetails.masteredGamesToReport
        if (masteredGames > prefs.reportedMasteredGames() && masteredGames in MASTERED_GAMES_THRESHOLDS) {
            prefs.storeReportedMasteredGames(masteredGames)
            tracking.track("mastered_${masteredGames}_games")
        }
    }
}
