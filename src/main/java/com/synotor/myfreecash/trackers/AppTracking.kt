package com.synotor.myfreecash.trackers

import com.tenjin.android.TenjinSDK

/**
 * Queues tracked events until the Tenjin SDK is set, then forwards them to it.
 */
class AppTracking {
    private val events: MutableList<String> = mutableListOf()
    private var tenjinSDK: TenjinSDK? = null

    fun setTenjinSDK(tenjinSDK: TenjinSDK) {
        this@AppTracking.tenjinSDK = tenjinSDK

        // The field is set before replaying, so each queued event goes straight to the SDK instead
        // of being queued again during iteration.
        events.forEach { eventName -> track(eventName) }
        events.clear()
    }

    fun track(event: String) {
        val tenjinSDK = tenjinSDK
        if (tenjinSDK != null) {
            tenjinSDK.eventWithName(event)
        } else {
            events.add(event)
        }
    }
}
