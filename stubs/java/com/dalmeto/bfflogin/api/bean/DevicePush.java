// Stand-in for the sign-in service SDK's push-device description sent with each login (opaque to the callers).
package com.dalmeto.bfflogin.api.bean;

public class DevicePush {
}
