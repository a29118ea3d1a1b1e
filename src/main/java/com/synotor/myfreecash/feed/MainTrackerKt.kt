@file:JvmName("MainTrackerKt")

package com.synotor.myfreecash.feed

/**
 * Only these exact counts send events; counts between them are ignored.
 */
val PLAYED_GAMES_THRESHOLDS : Array<Int> = arrayOf(5, 8, 10)

val MASTERED_GAMES_THRESHOLDS : Array<Int> = arrayOf(1,2,3)
