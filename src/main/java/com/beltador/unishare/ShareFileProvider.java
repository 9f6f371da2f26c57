/*
 * Empty FileProvider subclass, used by FileProviderUtil below SDK 1.7.9 with the caller's
 * authority.
 */
package com.beltador.unishare;

import android.support.v4.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
