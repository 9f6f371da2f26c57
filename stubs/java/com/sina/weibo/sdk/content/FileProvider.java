/*
 * Stand-in for the Weibo SDK's own com.sina.weibo.sdk.content.FileProvider, declared on "<package>.fileprovider":
 * serves the roots of its xml of paths as the support FileProvider does.
 */
package com.sina.weibo.sdk.content;

public class FileProvider extends android.support.v4.content.FileProvider {
}
