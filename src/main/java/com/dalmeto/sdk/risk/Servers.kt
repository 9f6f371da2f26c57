package com.dalmeto.sdk.risk

import com.dalmeto.sdk.bff.Result
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The risk server's init parameters. */
class InitParams {
    var captcha_id: String? = null
}

/** The captcha server: its init, and the check of a captcha's answer. */
interface FigureServer {
    @POST("risk/captcha/init")
    suspend fun init(): Result<InitParams>

    @FormUrlEncoded
    @POST("risk/captcha/check")
    suspend fun check(
        @Field("captcha_id") captcha_id: String,
        @Field("lot_number") lot_number: String,
        @Field("pass_token") pass_token: String,
        @Field("gen_time") gen_time: String,
        @Field("captcha_output") captcha_output: String,
        @Field("nonce") nonce: String,
    ): ResponseBody
}

/** The DOID server. */
interface DoidServer {
    @GET("risk/doid")
    suspend fun doid(
        @Query("sdk_device_id") sdkDeviceId: String?,
        @Query("shumei_id") shumeiId: String?,
        @Query("sdk_doid") sdkDoid: String?,
    ): Result<Map<String, String?>>
}

/** Asks for the device's DOID (data.DOID); null ids are left out of the request. */
suspend fun DoidServer.getDoid(sdkDeviceId: String?, shumeiId: String?, sdkDoid: String?): Result<Map<String, String?>> =
    doid(sdkDeviceId, shumeiId, sdkDoid)
