package com.rallanix.art.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

//------------------------------------------------------------------------------
//  Class:  KEG_UTF8Reader
//
//  Abstract:
//  Reads lines of UTF-8 text.  A line is returned as soon as its '\n' has
//  been read: the buffer is refilled with a single read of the stream, and
//  only when it is empty, so a reader over a socket or a ZipInputStream never
//  waits for bytes that come after the line (a BufferedReader does, and
//  stalls the GO/BYE exchange of the receiver).
//------------------------------------------------------------------------------
public class KEG_UTF8Reader
{
   /**
    * bufSize must be above 0: a read of length 0 returns 0, which readLine takes for the end of
    * the stream.
    */
   private static final int DEFAULT_BUFFER_SIZE = 8192;

   private InputStream in;
   private byte[] buffer;
   private int pos = 0;          // next unread byte of buffer
   private int count = 0;        // bytes in buffer
   private ByteArrayOutputStream line = new ByteArrayOutputStream(256);

   public KEG_UTF8Reader(InputStream in)
   {
      this(in, DEFAULT_BUFFER_SIZE);
   }

   public KEG_UTF8Reader(InputStream in, int bufSize)
   {
      this.in = in;
      buffer = new byte[bufSize];
   }

   //===========================================================================
   //  readLine: the next line without its '\n' (and a '\r' before it), or
   //  null at the end of the stream
   //===========================================================================
   public String readLine() throws IOException
   {
      line.reset();
      while (true)
      {
         if (pos == count)
         {
            // One read per empty buffer, never a loop to fill it, so a line already received is
            // returned without waiting for more bytes.
            count = in.read(buffer, 0, buffer.length);
            pos = 0;
            if (count <= 0)
            {
               // Keeps pos equal to count; left at -1, the next call would skip the read and write
               // a negative length.
               count = 0;
               // the last line may have no '\n'
               return line.size() > 0 ? text() : null;
            }
         }
         int start = pos;
         // Scanning bytes for '\n' cannot cut a character in two, as UTF-8 never uses 0x0A inside
         // a multibyte sequence.
         while (pos < count && buffer[pos] != '\n')
            pos++;
         line.write(buffer, start, pos - start);
         if (pos < count)
         {
            pos++;               // the '\n'
            return text();
         }
      }
   }

   //===========================================================================
   //  text: the bytes of the line as a String, less a trailing '\r'
   //===========================================================================
   private String text()
   {
      // Decoding waits for the whole line, so a character split across two reads still decodes
      // whole.
      String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
      if (s.endsWith("\r"))
         s = s.substring(0, s.length() - 1);
      return s;
   }

   //===========================================================================
   //  close: closes the stream
   //===========================================================================
   public void close() throws IOException
   {
      in.close();
   }
}
