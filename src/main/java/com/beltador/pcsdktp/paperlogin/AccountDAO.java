/*
 * Persists the login history as AccountDB rows through LitePal, and keeps the most recent account
 * and type in static volatile fields. The three-argument updateAccount caches the account and
 * type, then either inserts a row or bumps the existing one. The one-argument overload replays
 * that cache, so it does nothing until the three-argument form has run once. Reads sort rows by
 * lastLoginTime for the history list, or by loginCount to pick the most-used account.
 */
package com.beltador.pcsdktp.paperlogin;

import java.util.List;

import org.litepal.LitePal;

public class AccountDAO {
    /**
     * Set only by cacheAccountInfo. Until then account is null and type stays -1, which the
     * one-argument updateAccount treats as nothing cached.
     */
    private static volatile String account;
    private static volatile int    type = -1;

    private static void cacheAccountInfo(String account, int type) {
        AccountDAO.account = account;
        AccountDAO.type = type;
    }

    /**
     * True only when the history query returns at least one row; a null list counts as none.
     */
    public static boolean hasLocalAccount() {
        List<AccountDB> list = getAllAccount();
        return list != null && !list.isEmpty();
    }

    public static List<AccountDB> getAllAccount() {
        return LitePal.order("lastLoginTime desc").find(AccountDB.class);
    }

    /**
     * Picks the row with the highest loginCount; ties go to whatever order the database returns.
     * With no rows it returns the empty string, never null, so an equals comparison against it
     * needs no null check.
     */
    public static String getUsuallyAccount() {
        List<AccountDB> accounts = LitePal.order("loginCount desc").find(AccountDB.class);
        if (accounts != null && !accounts.isEmpty()) {
            return accounts.get(0).getAccount();
        } else {
            return "";
        }
    }

    public static void updateAccount(String account, int type, String authResult) {
        cacheAccountInfo(account, type);
        // Matches the exact account string, and only the first match is updated.
        List<AccountDB> list = LitePal.where("account = ?", account).find(AccountDB.class);
        if (!list.isEmpty()) {
            AccountDB accountDB = list.get(0);
            accountDB.setLastLoginTime(System.currentTimeMillis());
            accountDB.setAuthResult(authResult);
            // For an existing row the stored account type stays as it was; only the new-row branch
            // writes the type.
            accountDB.setLoginCount(accountDB.getLoginCount() + 1);
            accountDB.setPassword("");
            accountDB.save();
        } else {
            AccountDB accountDB = new AccountDB();
            accountDB.setAccount(account);
            accountDB.setLastLoginTime(System.currentTimeMillis());
            accountDB.setAccountType(type);
            accountDB.setAuthResult(authResult);
            accountDB.setLoginCount(1);
            accountDB.setPassword("");
            accountDB.save();
        }
    }

    /**
     * Reuses the account and type cached by the last three-argument call. For example, after
     * updateAccount("a", 1, r1), calling updateAccount(r2) rewrites row "a" with r2 and raises its
     * loginCount again.
     */
    public static void updateAccount(String authResult) {
        if (account != null && type != -1) {
            updateAccount(account, type, authResult);
        }
    }

    /**
     * Unlike the authResult overloads, this stores the given password, does not touch the static
     * cache, and leaves authResult unchanged on an existing row.
     */
    public static void updateAccount(String account, String password, int type) {
        List<AccountDB> list = LitePal.where("account = ?", account).find(AccountDB.class);
        if (!list.isEmpty()) {
            AccountDB accountDB = list.get(0);
            accountDB.setLastLoginTime(System.currentTimeMillis());
            accountDB.setPassword(password);
            accountDB.setLoginCount(accountDB.getLoginCount() + 1);
            accountDB.save();
        } else {
            AccountDB accountDB = new AccountDB();
            accountDB.setAccount(account);
            accountDB.setLastLoginTime(System.currentTimeMillis());
            accountDB.setAccountType(type);
            accountDB.setPassword(password);
            accountDB.setLoginCount(1);
            accountDB.save();
        }
    }

    /**
     * Renames the row found under guestAccount to account and gives it the new type and
     * authResult, keeping its loginCount plus one. If no row has guestAccount, nothing is written.
     */
    public static void updateGuestAccount(String guestAccount, String account, String authResult, int accountType) {
        List<AccountDB> list = LitePal.where("account = ?", guestAccount).find(AccountDB.class);
        if (!list.isEmpty()) {
            AccountDB accountDB = list.get(0);
            accountDB.setLastLoginTime(System.currentTimeMillis());
            accountDB.setAuthResult(authResult);
            accountDB.setAccount(account);
            accountDB.setAccountType(accountType);
            accountDB.setLoginCount(accountDB.getLoginCount() + 1);
            accountDB.save();
        }
    }

    public static void deleteAllAccount() {
        LitePal.deleteAll(AccountDB.class);
    }

    /**
     * Removes every row whose account equals the argument; the static cache is not cleared.
     */
    public static void deleteAccount(String account) {
        LitePal.deleteAll(AccountDB.class, "account = ?", account);
    }


}
