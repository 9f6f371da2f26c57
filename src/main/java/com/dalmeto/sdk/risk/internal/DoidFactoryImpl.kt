package com.dalmeto.sdk.risk.internal

import android.annotation.SuppressLint
import android.provider.Settings
import com.dalmeto.sdk.bff.ValueFactory
import com.dalmeto.sdk.util.Apps
import com.dalmeto.sdk.util.persis.XPref

/**
 * The device's DOID, sent with each risk request. A DOID that is set is also stored, so the next start
 * reads it back as [persistenceValue].
 */
internal object DoidFactoryImpl : ValueFactory<String> {
    var id: String? = null
        set(value) {
            field = value
            if (value != null) XPref.doid = value
        }

    val persistenceValue: String?
        get() = XPref.doid

    /** The device id the SDK reports: the Android id. */
    val SDK_DEVICE_ID: String?
        @SuppressLint("HardwareIds")
        get() = Settings.Secure.getString(Apps.application.contentResolver, Settings.Secure.ANDROID_ID)

    /** A DOID the game SDK stored before this one (none on a fresh device). */
    val SDK_DOID: String?
        get() = XPref.sdkDoid

    override fun get(): String? = id
}
