// Stand-in for the sign-in service SDK's real-name calls (answers from the in-memory com.dalmeto.bfflogin.AccountStore).
package com.dalmeto.bfflogin.api;

import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;

public interface IAntiAddictionService {
    void getRealNameInfo(String nid, String token, String region, ICallback<BaseResult<YouthMsgResult>> callback);

    void addRealNameInfo(String nid, String token, String idNo, String name, String region, ICallback<BaseResult<YouthMsgResult>> callback);
}
