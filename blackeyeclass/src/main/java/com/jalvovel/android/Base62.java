/*
 * Base62 encoding of longs with the 62-character alphabet below, where digit value is the
 * character's index. encode(62) produces "ba", and decode("ba") gives back 62.
 */
package com.jalvovel.android;

/**
 * Base62 Encoder and Decoder
 */
public class Base62 {
  public static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  public static final int BASE = ALPHABET.length();

  private Base62() {
  }

  /**
   * Builds digits from least to most significant, then reverses them. Zero is handled first
   * because the loop never runs for it, so zero yields the alphabet's first character.
   */
  public static String encode(long i) {
    StringBuilder sb = new StringBuilder();
    if (i == 0) {
      sb.append(ALPHABET.charAt(0));
    }
    while (i > 0) {
      i = fromBase10(i, sb);
    }
    return sb.reverse().toString();
  }

  private static long fromBase10(long i, StringBuilder sb) {
    int rem = (int) (i % BASE);
    sb.append(ALPHABET.charAt(rem));
    return i / BASE;
  }

  public static long decode(String str) {
    // After the reversal, the character at index i carries weight BASE^i. The original string's
    // last character is the ones digit.
    return toBase10(new StringBuilder(str).reverse().toString().toCharArray());
  }

  private static long toBase10(char[] chars) {
    long n = 0;
    for (int i = chars.length - 1; i >= 0; i--) {
      n += toBase10(ALPHABET.indexOf(chars[i]), i);
    }
    return n;
  }

  private static long toBase10(int n, int pow) {
    return (long) Math.pow(BASE, pow) * n;
  }
}
