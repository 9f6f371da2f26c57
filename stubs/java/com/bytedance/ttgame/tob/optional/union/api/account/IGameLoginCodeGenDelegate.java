/*
 * Stand-in for the Bytedance game union SDK's IGameLoginCodeGenDelegate: the game hands the SDK a login code for
 * its user (empty when it has none).
 */
package com.bytedance.ttgame.tob.optional.union.api.account;

public interface IGameLoginCodeGenDelegate {
    String onGetLoginCode(int loginCodeReason, String loginRiskInfo);
}
