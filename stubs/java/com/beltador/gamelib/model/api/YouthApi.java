// Stand-in for the game SDK core's Retrofit interface of the game server's play-limit check (served by standin.server.UserEndpoints).
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.result.YouthResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface YouthApi {
    /** The form of SDK versions before 1.7.3: the channel. */
    @FormUrlEncoded
    @POST("youth/checklogin")
    Flowable<YouthResult> checkLogin(@Field("nid") String nid, @Field("token") String token,
                                     @Field("channel") String channel, @Field("androidid") String androidId);

    /** Later versions: the assembled region and the region. */
    @FormUrlEncoded
    @POST("youth/checklogin")
    Flowable<YouthResult> checkLogin(@Field("nid") String nid, @Field("token") String token,
                                     @Field("assembled_region") String assembledRegion, @Field("androidid") String androidId,
                                     @Field("region") String region);
}
