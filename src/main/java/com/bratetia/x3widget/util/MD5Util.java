/*
 * Computes MD5 digests as lower-case hex, either of a string's UTF-8 bytes or of a file read in 8
 * KB chunks. checkFileMD5 then compares the file's digest with an expected hash. Both methods
 * share newDigest and toHex.
 */
package com.bratetia.x3widget.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String getMD5(String s) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * False for an empty md5 or a file that can't be read.
     */
    public static boolean checkFileMD5(String path, String md5) {
        // An empty expected hash counts as a mismatch, not as a skipped check.
        if (StringUtil.isEmpty(md5)) {
            return false;
        }
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // Runs until read signals end of file. A chunk may be shorter than the buffer, so only
            // its n bytes are fed to the digest.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A missing or unreadable file gives false instead of throwing.
            return false;
        }
        // Case is ignored, so an upper-case expected hash still matches.
        return md5.equalsIgnoreCase(toHex(digest.digest()));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps leading zeros, so each byte gives two characters (32 for an MD5). A
            // negative byte such as -1 formats as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
