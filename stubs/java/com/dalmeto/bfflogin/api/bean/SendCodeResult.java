// Stand-in for the sign-in service SDK's answer to a sent verification code (opaque to the callers).
package com.dalmeto.bfflogin.api.bean;

public class SendCodeResult {
}
