package com.telvatro.radiolite.models

import androidx.annotation.Keep
import java.io.Serializable

// Keep class
@Keep
data class VersionDTO(
    var forceUpdateMessage: String? = null,
    var updateMessage: String? = null,
    var newAppPackage: String? = null
) : Serializable
