package com.telvatro.radiolite.managers

/**
 * Holds the start time of the current session. PlaybackController resets it when 30 minutes have
 * passed since the last check and the app starts over from the splash.
 */
object SessionTracker {
    var sessionStartTime: Long = 0
        private set

    fun resetTimer() {
        sessionStartTime = System.currentTimeMillis()
    }
}
