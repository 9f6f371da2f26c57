/*
 * Stand-in for the Aliyun tools' com.alicom.tools.networking.SerializationName: the field annotation naming a
 * field's key in JSON, as the project uses it.
 */
package com.alicom.tools.networking;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializationName {
    String value();
}
