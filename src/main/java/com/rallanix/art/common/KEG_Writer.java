package com.rallanix.art.common;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

//------------------------------------------------------------------------------
//  Class:  KEG_Writer
//
//  Abstract:
//  Writes lines of text to a socket; every line ends in CR LF, as SMTP and
//  POP3 need.  Nothing is sent before flush or close.
//------------------------------------------------------------------------------
public class KEG_Writer
{
   private static final String CRLF = "\r\n";

   private BufferedWriter writer;

   public KEG_Writer(OutputStream out)
   {
      // No charset given, so text is encoded in the platform's default; BufferedWriter holds up to
      // 8192 chars before anything is written.
      writer = new BufferedWriter(new OutputStreamWriter(out));
   }

   //===========================================================================
   //  println: the text and CR LF ("null" for a null text)
   //===========================================================================
   public void println(String s) throws IOException
   {
      writer.write(String.valueOf(s));
      newLine();
   }

   //===========================================================================
   //  println: an empty line
   //===========================================================================
   public void println() throws IOException
   {
      newLine();
   }

   //===========================================================================
   //  newLine
   //===========================================================================
   public void newLine() throws IOException
   {
      // Always CR LF; BufferedWriter.newLine would write the platform's separator instead.
      writer.write(CRLF);
   }

   //===========================================================================
   //  write
   //===========================================================================
   public void write(String s) throws IOException
   {
      // Unlike println, a null s throws NullPointerException.
      writer.write(s);
   }

   //===========================================================================
   //  write: len characters of s from off
   //===========================================================================
   public void write(String s, int off, int len) throws IOException
   {
      writer.write(s, off, len);
   }

   //===========================================================================
   //  flush
   //===========================================================================
   public void flush() throws IOException
   {
      writer.flush();
   }

   //===========================================================================
   //  close: flushes, then closes the stream
   //===========================================================================
   public void close() throws IOException
   {
      // Closes the socket's stream too, which closes the socket; the writer cannot be used
      // afterwards.
      writer.close();
   }
}
