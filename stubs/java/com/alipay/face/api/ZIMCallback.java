/* Stand-in for the Aliyun face SDK (ZIM): the answer callback of ZIMFacade.verify. */
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
