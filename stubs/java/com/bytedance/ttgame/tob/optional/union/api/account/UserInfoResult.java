/*
 * Stand-in for the Bytedance game union SDK's UserInfoResult: a code (0 for success) and its message.
 */
package com.bytedance.ttgame.tob.optional.union.api.account;

public class UserInfoResult {
    public int code;
    public String message;

    public UserInfoResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
