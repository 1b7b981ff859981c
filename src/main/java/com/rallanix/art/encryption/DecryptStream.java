package com.rallanix.art.encryption;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

//------------------------------------------------------------------------------
//  Class:  DecryptStream
//
//  Abstract:
//  Reads back the lines of a file that EncryptStream wrote.  The end of the
//  file is an EOFException (callers' loops end on it).
//------------------------------------------------------------------------------
public class DecryptStream
{
   private BufferedReader in;

   //===========================================================================
   //  DecryptStream: open the file
   //===========================================================================
   public DecryptStream(String filePath) throws IOException
   {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
         StandardCharsets.US_ASCII));
   }

   //===========================================================================
   //  readLine: the next line; EOFException at the end of the file
   //===========================================================================
   public String readLine() throws IOException
   {
      // US-ASCII is enough, as EncryptStream writes only hex digits and '\n'.
      String line = in.readLine();

      if (line == null)
         throw new EOFException();

      // NumberFormatException on an odd length or a non-hex character, for example on a cut-off
      // last line.
      byte[] buf = Encrypt.fromString2Hex(line);

      // IOException for a line under 12 bytes, such as an empty one, or with no valid header. The
      // returned key is not needed, since every line has its own header.
      Encrypt.decrypt_start(buf, buf.length);
      // Skips the 12 blanks left where the header was; a line written from "" comes back as "".
      return new String(buf, 12, buf.length - 12, StandardCharsets.UTF_8);
   }

   //===========================================================================
   //  close
   //===========================================================================
   public void close() throws IOException
   {
      in.close();
   }
}
