// Stand-in for the sign-in service SDK's callback interface (com.dalmeto.bfflogin): one answer per request.
package com.dalmeto.bfflogin.api;

public interface ICallback<T> {
    void callback(T result);
}
