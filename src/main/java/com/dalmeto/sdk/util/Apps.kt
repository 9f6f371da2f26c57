package com.dalmeto.sdk.util

import android.annotation.SuppressLint
import android.app.Application

object Apps {
    /** The running Application, as the platform's ActivityThread holds it. */
    val application: Application
        @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
