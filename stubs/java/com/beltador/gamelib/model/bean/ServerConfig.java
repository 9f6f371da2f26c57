/* Stand-in for the game SDK core's server-sent config (com.beltador.gamelib): the login age limit. */
package com.beltador.gamelib.model.bean;

public class ServerConfig {
    private final LoginLimitAge loginLimitAge;

    public ServerConfig(LoginLimitAge loginLimitAge) {
        this.loginLimitAge = loginLimitAge;
    }

    public LoginLimitAge getLoginLimitAge() {
        return loginLimitAge;
    }

    public static class LoginLimitAge {
        private final int min;

        public LoginLimitAge(int min) {
            this.min = min;
        }

        public int getMin() {
            return min;
        }
    }
}
