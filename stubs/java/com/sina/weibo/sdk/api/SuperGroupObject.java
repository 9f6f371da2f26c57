/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.SuperGroupObject: the super topic (and its section) a post goes to.
 */
package com.sina.weibo.sdk.api;

public class SuperGroupObject {
    public String sgName;
    public String secName;
}
