package com.telvatro.radiolite.models

import androidx.annotation.Keep

// Keep class
@Keep
data class Alarm(
    var hourOfDay: Int? = null,
    var minute: Int? = null,
    var timeInMilliSec: Long = 0,
    var isActive: Boolean = false,
    var isRecurring: Boolean = false, // check enable or not
    var sunday: Boolean = false,// every sunday
    var monday: Boolean = false,// every monday
    var tuesday: Boolean = false,// every tuesday
    var wednesday: Boolean = false,// every wednesday
    var thursday: Boolean = false,// every thursday
    var friday: Boolean = false,// every friday
    var saturday: Boolean = false,// every saturday
)
