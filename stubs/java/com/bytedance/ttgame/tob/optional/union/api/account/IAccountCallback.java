/*
 * Stand-in for the Bytedance game union SDK's IAccountCallback: the answer of a sign-in or sign-out.
 */
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
