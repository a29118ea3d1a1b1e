/*
 * Forwards loaded user details to the tracker for milestone events.
 */
package com.synotor.myfreecash.feed

import com.synotor.myfreecash.models.UserDetails

class MainPresenter(private val tracker: MainTracker) {
    fun onUserDetailsLoaded(userDetails: UserDetails) = tracker.trackEventsOnUserDetailsLoaded(userDetails)
}
