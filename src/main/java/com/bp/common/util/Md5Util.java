/*
 * Computes lowercase hex MD5 digests of strings and files and checks whether a string could be
 * one. Both hash methods feed bytes to a MessageDigest and format the 16-byte result with toHex
 * into 32 characters. On any failure they print the stack trace and return an empty string instead
 * of throwing.
 */
package com.bp.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class Md5Util {
  private final static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

  public static String md5OfString(String str) {
    StringBuffer md5StrBuff = new StringBuffer();
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
      // that charset.
      digest.update(str.getBytes());
      md5StrBuff = new StringBuffer(toHex(digest.digest()));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return md5StrBuff.toString();
  }

  public static String md5OfFile(File file) {
    if (file.exists()) {
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (FileInputStream is = new FileInputStream(file)) {
          // Reads in 1 KB chunks, and only the first len bytes of each read are hashed.
          byte[] buffer = new byte[1024];
          int len;
          while ((len = is.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
          }
        }
        return toHex(digest.digest());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return "";
  }

  public static boolean isMd5(String s) {
    // Only the length is checked, not whether the characters are hex.
    return s != null && s.length() == 32;
  }

  /**
   * convert bytes array to hex string.
   */
  private static String toHex(byte[] bytes) {
    StringBuilder ret = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; ++i) {
      // Masking before the shift keeps the sign of a negative byte out; for example 0xA7 gives
      // nibbles 10 and 7, so "a7".
      ret.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
      ret.append(HEX_CHARS[(bytes[i] & 0x0f)]);
    }
    return ret.toString();
  }

}
