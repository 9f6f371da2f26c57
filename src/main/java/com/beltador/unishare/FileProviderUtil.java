package com.beltador.unishare;

import android.content.Context;
import android.net.Uri;

import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.provider.PCProvider;

import java.io.File;

public class FileProviderUtil {
    private static final String NEW_AUTHORITY_SUFFIX = ".dalremex.provider";
    /**
     * From SDK 1.7.9 on, the authority argument is ignored and PCProvider is used with
     * "<package>.dalremex.provider"; below that, ShareFileProvider with the given authority.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return SdkVersion.ge("1.7.9") ? PCProvider.getUriForFile(context,context.getPackageName()+NEW_AUTHORITY_SUFFIX , file):ShareFileProvider.getUriForFile(context, authority, file);
    }

    public static String getAuthority(String packageName,String oldSuffix)
    {
        // Must match getUriForFile: package "com.example.app" gives
        // "com.example.app.dalremex.provider" on 1.7.9 or later.
        return SdkVersion.ge("1.7.9") ? packageName+NEW_AUTHORITY_SUFFIX:packageName+oldSuffix;
    }
}
