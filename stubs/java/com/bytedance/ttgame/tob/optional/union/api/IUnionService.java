/*
 * Stand-in for the Bytedance game union SDK's account service IUnionService. Its one instance (INSTANCE) signs a
 * game account in when the game's delegate hands it a login code for it, and signs it out again; both answer from
 * their input. While a test's own call sets SLOW (a slow network), a login waits in LATE, code exchange and answer
 * both, until the test runs it.
 */
package com.bytedance.ttgame.tob.optional.union.api;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.union.api.account.GameLoginInfo;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.IGameLoginCodeGenDelegate;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface IUnionService {
    /** Set by a test: logins wait in LATE instead of answering at once. */
    AtomicBoolean SLOW = new AtomicBoolean();
    /** The logins waiting for the network, oldest first; running one exchanges its code and answers. */
    List<Runnable> LATE = new CopyOnWriteArrayList<>();

    IUnionService INSTANCE = new IUnionService() {
        /** The game user signed in, or null. */
        private String mUser;

        @Override
        public void loginByGameAccount(Activity activity, GameLoginInfo info, IGameLoginCodeGenDelegate delegate,
                                       IAccountCallback<UserInfoResult> callback) {
            if (SLOW.get()) {
                LATE.add(() -> login(info, delegate, callback));
            } else {
                login(info, delegate, callback);
            }
        }

        private synchronized void login(GameLoginInfo info, IGameLoginCodeGenDelegate delegate,
                                        IAccountCallback<UserInfoResult> callback) {
            if (!GBCommonSDK.isInitialized()) {
                callback.onFailed(new UserInfoResult(-1, "not initialized"));
            } else if (info == null || TextUtils.isEmpty(info.getGameUserId())) {
                callback.onFailed(new UserInfoResult(-1, "no game user id"));
            } else if (TextUtils.isEmpty(delegate.onGetLoginCode(0, "{}"))) {
                callback.onFailed(new UserInfoResult(-1, "no login code for " + info.getGameUserId()));
            } else {
                mUser = info.getGameUserId();
                callback.onSuccess(new UserInfoResult(0, "ok"));
            }
        }

        @Override
        public synchronized void logout(Activity activity, IAccountCallback<UserInfoResult> callback) {
            if (mUser == null) {
                callback.onFailed(new UserInfoResult(-1, "not logged in"));
            } else {
                mUser = null;
                callback.onSuccess(new UserInfoResult(0, "ok"));
            }
        }
    };

    void loginByGameAccount(Activity activity, GameLoginInfo info, IGameLoginCodeGenDelegate delegate,
                            IAccountCallback<UserInfoResult> callback);

    void logout(Activity activity, IAccountCallback<UserInfoResult> callback);
}
