/*
 * One shared Gson with default settings, used to turn values into JSON.
 */
package com.dalmeto.sdk.risk.util

import com.google.gson.Gson

val gson: Gson = Gson()
