/*
 * Integer codes for an auth verification state: none, under review, passed, rejected, awaiting
 * face check.
 */
package com.beltador.pcsdktp.constants;

public interface AuthStatus {

    
    /** 0：初始值或未认证 */
    int NONE = 0;

    /** 2：审核中 */
    int ING = 2;

    /** 3：通过 */
    int SUCCESS = 3;

    /** 4：拒绝 */
    int FAILED = 4;

    /** 50: 待人脸认证 */
    int WAIT_FACE_AUTH = 50;
}
