/* Stand-in for the game SDK core's route interceptor (com.beltador.compat): true claims the call or the result. */
package com.beltador.compat.router;

public interface RouterInterceptor {
    boolean interceptOnEnter(String route, String content);

    boolean interceptOnResult(String route, String content);
}
