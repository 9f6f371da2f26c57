// Stand-in for the sign-in service SDK's answer envelope: a code (0 = success), its text and the data.
package com.dalmeto.bfflogin.api.bean;

public class BaseResult<T> {
    private final int code;
    private final String info;
    private final T data;

    public BaseResult(int code, String info, T data) {
        this.code = code;
        this.info = info;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
