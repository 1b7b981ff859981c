package com.rallanix.art.encryption;

import java.io.IOException;
import java.util.Random;

//------------------------------------------------------------------------------
//  Class:  Encrypt
//
//  Abstract:
//  The program's own scrambling of data, in place and length-preserving.
//  encrypt_start puts a 12 byte header at the front of the buffer that holds
//  a fresh key with two check words, then scrambles the bytes after it;
//  decrypt_start recovers the key from those 12 bytes (and refuses a buffer
//  whose first 12 bytes are no header), puts 12 blanks in their place and
//  unscrambles the rest.  The _continue methods go on with the key the
//  previous call returned, so data may be cut into blocks of any size.
//------------------------------------------------------------------------------
public class Encrypt
{
   /**
    * EncryptStream and DecryptStream hard-code the same 12.
    */
   private static final int HEADER_LENGTH = 12;

   private static final int KEY_MASK = 0x5A3C96E1;
   private static final int CHECK_MASK1 = 0x2F1B7D43;
   private static final int CHECK_MASK2 = 0x6C8E0A95;

   private static final char[] HEX = "0123456789abcdef".toCharArray();

   private static Random random = new Random();

   //===========================================================================
   //  encrypt_start: header with a new key in buf[0..12), buf[12..len)
   //  scrambled; returns the key for encrypt_continue
   //===========================================================================
   public static int encrypt_start(byte[] buf, int len)
   {
      int key;

      synchronized (random)
      {
         // A new key each call, so equal data gives different output each time.
         key = random.nextInt();
      }

      // buf must hold at least 12 bytes, and anything already in buf[0..12) is overwritten.
      putInt(buf, 0, key ^ KEY_MASK);
      // check is one-to-one on int, so random bytes pass as a header with odds of about one in
      // 2^64.
      putInt(buf, 4, check(key, CHECK_MASK1));
      putInt(buf, 8, check(key, CHECK_MASK2));

      return crypt(buf, HEADER_LENGTH, len, key);
   }

   //===========================================================================
   //  encrypt_continue: scramble buf[0..len) with the key carried on
   //===========================================================================
   public static int encrypt_continue(byte[] buf, int len, int key)
   {
      return crypt(buf, 0, len, key);
   }

   //===========================================================================
   //  decrypt_start: the key from the header in buf[0..12), buf[12..len)
   //  unscrambled; returns the key for decrypt_continue
   //===========================================================================
   public static int decrypt_start(byte[] buf, int len) throws IOException
   {
      // Only len is checked; buf must really hold len bytes.
      if (len < HEADER_LENGTH)
         throw new IOException("no encryption header");

      int key = getInt(buf, 0) ^ KEY_MASK;

      if (getInt(buf, 4) != check(key, CHECK_MASK1) || getInt(buf, 8) != check(key, CHECK_MASK2))
         throw new IOException("no encryption header");

      // The header is replaced by blanks, so no key is left in the buffer afterwards.
      for (int i = 0; i < HEADER_LENGTH; i++)
         buf[i] = (byte) ' ';

      return crypt(buf, HEADER_LENGTH, len, key);
   }

   //===========================================================================
   //  decrypt_continue: unscramble buf[0..len) with the key carried on
   //===========================================================================
   public static int decrypt_continue(byte[] buf, int len, int key)
   {
      return crypt(buf, 0, len, key);
   }

   //===========================================================================
   //  toHexString: two lower case hex digits a byte
   //===========================================================================
   public static String toHexString(byte[] buf)
   {
      StringBuffer hex = new StringBuffer(buf.length * 2);

      for (int i = 0; i < buf.length; i++)
      {
         // The & 0x0F drops the sign bits a negative byte gets from >>: (byte) 0xA7 gives "a7".
         hex.append(HEX[(buf[i] >> 4) & 0x0F]);
         hex.append(HEX[buf[i] & 0x0F]);
      }
      return hex.toString();
   }

   //===========================================================================
   //  fromString2Hex: the bytes of a string of hex digit pairs
   //===========================================================================
   public static byte[] fromString2Hex(String hex)
   {
      // NumberFormatException is unchecked; callers do not have to declare it.
      if (hex.length() % 2 != 0)
         throw new NumberFormatException(hex);

      byte[] buf = new byte[hex.length() / 2];

      for (int i = 0; i < buf.length; i++)
      {
         // Character.digit also takes upper case, so "A7" reads the same as "a7".
         int high = Character.digit(hex.charAt(2 * i), 16);
         int low = Character.digit(hex.charAt(2 * i + 1), 16);

         if (high < 0 || low < 0)
            throw new NumberFormatException(hex);
         buf[i] = (byte) ((high << 4) | low);
      }
      return buf;
   }

   //===========================================================================
   //  crypt: xor buf[from..len) with the key stream; the same call undoes it
   //===========================================================================
   private static int crypt(byte[] buf, int from, int len, int key)
   {
      // The key moves on once per byte, so bytes 0..10 and then 10..15 with the returned key give
      // the same result as 0..15 in one call.
      for (int i = from; i < len; i++)
      {
         // int overflow wraps, which keeps the arithmetic modulo 2^32.
         key = key * 1103515245 + 12345;
         // Bits 23 to 30 of the key; the byte cast drops bit 31.
         buf[i] ^= (byte) (key >>> 23);
      }
      return key;
   }

   //===========================================================================
   //  check: a check word of the key
   //===========================================================================
   private static int check(int key, int mask)
   {
      int h = key ^ mask;

      h ^= h >>> 16;
      // Each xor-shift and each multiply by an odd constant can be undone modulo 2^32, so check
      // maps distinct keys to distinct words.
      h *= 0x85EBCA6B;
      h ^= h >>> 13;
      h *= 0xC2B2AE35;
      h ^= h >>> 16;
      return h;
   }

   private static void putInt(byte[] buf, int at, int value)
   {
      // Big-endian: 0x12345678 is stored as 12 34 56 78.
      buf[at] = (byte) (value >>> 24);
      buf[at + 1] = (byte) (value >>> 16);
      buf[at + 2] = (byte) (value >>> 8);
      buf[at + 3] = (byte) value;
   }

   private static int getInt(byte[] buf, int at)
   {
      // & 0xFF keeps a byte's sign from spreading into the higher bits.
      return ((buf[at] & 0xFF) << 24) | ((buf[at + 1] & 0xFF) << 16)
         | ((buf[at + 2] & 0xFF) << 8) | (buf[at + 3] & 0xFF);
   }
}
