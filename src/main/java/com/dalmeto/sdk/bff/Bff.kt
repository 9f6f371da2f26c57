/*
 * Builds Retrofit clients with Gson conversion over an OkHttp client that adds a "doid" header.
 * The header value is read from a ValueFactory on each request. The shared client comes from
 * getClient, and newBuilder gives a copy with a different factory.
 */
package com.dalmeto.sdk.bff

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The bff HTTP client: each request carries the DOID its factory yields (header "doid") when there is one.
 */
class Bff private constructor(private val doid: ValueFactory<String>) {

    fun newBuilder(): Builder = Builder(doid)

    fun retrofit(baseUrl: String): Retrofit {
        // Each retrofit call builds its own OkHttpClient, so each call gets a separate connection
        // pool.
        val http = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                // Read on every request, so a DOID that becomes available later is still sent.
                // When the value is null, the request goes out unchanged.
                val value = doid.get()
                // header replaces any existing doid value rather than adding a second one.
                chain.proceed(if (value == null) request else request.newBuilder().header("doid", value).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    class Builder internal constructor(private var doid: ValueFactory<String>) {
        /**
         * apply returns this Builder so calls can chain. build passes the current factory into a
         * new Bff.
         */
        fun setDoid(doid: ValueFactory<String>): Builder = apply { this.doid = doid }
        fun build(): Bff = Bff(doid)
    }

    companion object {
        /**
         * Created once; getClient always returns this same instance.
         */
        private val client = Bff(FixedValueFactory(null))

        @JvmStatic
        fun getClient(): Bff = client
    }
}
