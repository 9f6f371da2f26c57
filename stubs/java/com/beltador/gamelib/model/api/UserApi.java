// Stand-in for the game SDK core's Retrofit interface of the game server's user calls (served by standin.server.UserEndpoints).
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {
    /** Signs in (or registers) the phone a one-key number-auth token stands for. */
    @FormUrlEncoded
    @POST("user/phone/autologin")
    Flowable<AuthLoginResult> phoneAutoLogin(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/realinfo")
    Flowable<QueryRNResult> getRealInfo(@Field("nid") String nid, @Field("token") String token);
}
