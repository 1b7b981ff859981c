package com.rallanix.art.encryption;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

//------------------------------------------------------------------------------
//  Class:  EncryptStream
//
//  Abstract:
//  Appends lines to a file, each one scrambled on its own: the line's UTF-8
//  bytes behind a 12 byte header, run through Encrypt.encrypt_start and
//  written as one line of hex digits.  DecryptStream reads them back.
//------------------------------------------------------------------------------
public class EncryptStream
{
   private FileOutputStream out;

   //===========================================================================
   //  EncryptStream: open the file to append to it
   //===========================================================================
   public EncryptStream(String filePath) throws IOException
   {
      // Appends, creating the file if there is none, so lines from earlier runs stay readable.
      out = new FileOutputStream(filePath, true);
   }

   //===========================================================================
   //  writeLine
   //===========================================================================
   public void writeLine(String line) throws IOException
   {
      byte[] text = line.getBytes(StandardCharsets.UTF_8);
      // The first 12 bytes are left for the header that encrypt_start writes.
      byte[] buf = new byte[12 + text.length];

      System.arraycopy(text, 0, buf, 12, text.length);
      // A fresh key per line, so each line can be decrypted without the ones before it.
      Encrypt.encrypt_start(buf, buf.length);
      // Hex never contains '\n', so one line is one record; "abc" becomes 15 bytes, 30 hex digits
      // and '\n'. There is no buffering, so each line reaches the file at once.
      out.write((Encrypt.toHexString(buf) + "\n").getBytes(StandardCharsets.US_ASCII));
   }

   //===========================================================================
   //  close
   //===========================================================================
   public void close() throws IOException
   {
      out.close();
   }
}
