/*
 * Retrofit endpoints returning RxJava Flowables: one fetches the pay-way configuration, the other
 * queries one order's trade status by order id, nid and token.
 */
package com.beltador.pcsdktp.paperpay;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrderConfigApi {

    /**
     * 获取支付配置
     */
    @GET("/v1/conf/sdkclient")
    Flowable<PayWayConfig> getConfig();

    /**
     * 订单轮询
     */
    @GET(value = "/v1/3rdcharge/querytrade")
    Flowable<OrderStatus> getTradeStatus(@Query("orderId") String orderId
            , @Query("nid") String nid
            , @Query("token") String token);
}
