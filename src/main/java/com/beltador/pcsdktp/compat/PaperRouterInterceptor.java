/*
 * Vetoes router requests on entry, where returning true stops the route. Only the two login routes
 * are stopped, and only while DeDup.LOGIN reports a login screen already on top. Results always
 * pass through.
 */
package com.beltador.pcsdktp.compat;

import com.beltador.compat.router.RouterInterceptor;
import com.beltador.eki_library.log.PGLog;
import com.beltador.pcsdktp.compat.dedup.DeDup;

public class PaperRouterInterceptor implements RouterInterceptor {
    @Override
    public boolean interceptOnEnter(String route, String routeContent) {
        return inLogin(route, routeContent) || inPaying(route, routeContent);
    }

    @Override
    public boolean interceptOnResult(String route, String routeContent) {
        return false;
    }

    // Drops a new login request while a login page is already showing.
    private boolean inLogin(String route, String routeContent) {
        switch (route) {
            case "papersdk://api/account/youth/login":
            case "papersdk://api/account/login":
                if (DeDup.LOGIN.isBusy()) {
                    PGLog.d("request " + route + ", ignored because of " + DeDup.LOGIN.peek() + " on top already");
                    return true;
                }
            // When DeDup.LOGIN is not busy, the login cases fall through to here and return false,
            // letting the request proceed.
            default:
                return false;
        }
    }

    private boolean inPaying(String route, String routeContent) {
        return false;
    }
}
