/*
 * Stand-in for the game SDK's Retrofit client (com.beltador.eki_library): real Retrofit with fastjson's converter and
 * the RxJava 2 call adapter, against the base URL in the setting "papersdk.server.url" (the server stand-in sets it).
 */
package com.beltador.eki_library.model.networkTool;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class RetrofitClient {
    public static final String BASE_URL_PROPERTY = "papersdk.server.url";
    private static Retrofit retrofit;

    private RetrofitClient() {
    }

    public static <T> T create(Class<T> api) {
        return retrofit().create(api);
    }

    private static synchronized Retrofit retrofit() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IllegalStateException("setting " + BASE_URL_PROPERTY + " is not set");
        }
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
