/*
 * Stand-in for the game server's user and play-limit endpoints (gamelib UserApi, YouthApi), answering from the
 * sign-in service's state (com.dalmeto.bfflogin.AccountStore): the number-auth tokens, nids and tokens it issued.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.bfflogin.AccountStore;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;

public final class UserEndpoints {
    private UserEndpoints() {
    }

    public static void register() {
        StubServer.route("/user/phone/autologin", request -> {
            BaseResult<LoginResult> result = AccountStore.oneClickLogin(request.param("token"));
            JSONObject answer = new JSONObject();
            answer.put("ret", result.getCode());
            answer.put("msg", result.getInfo());
            LoginResult login = result.getData();
            if (login != null) {
                answer.put("nid", login.getNid());
                answer.put("token", login.getToken());
                answer.put("refresh_token", login.getRefreshToken());
                answer.put("accounttype", login.getAccountType());
                answer.put("isnew", login.getIsNew());
            }
            return answer;
        });
        StubServer.route("/user/realinfo", request -> AccountStore.realInfo(request.param("nid"), request.param("token")));
        StubServer.route("/youth/checklogin", request -> AccountStore.checkPlay(request.param("nid"), request.param("token")));
    }
}
