/*
 * Declares the Retrofit POST endpoint that takes a query map and a body map and emits the server's
 * callback decision as a Flowable.
 */
package com.beltador.pcsdktp.oceanengine;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BytedanceServerApi {

    @POST("/ads/v1/bytedance/callback")
    Flowable<BytedanceCallbackResult> getCallback(@QueryMap Map<String, String> query, @Body Map<String, String> body);
}
