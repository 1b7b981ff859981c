package com.rallanix.art.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

//------------------------------------------------------------------------------
//  Class:  KEG_UTF8Writer
//
//  Abstract:
//  Writes text in UTF-8; lines end in the platform's line separator.
//------------------------------------------------------------------------------
public class KEG_UTF8Writer extends OutputStreamWriter implements KEG_RandomAccessWriter
{
   public KEG_UTF8Writer(OutputStream out)
   {
      // Always UTF-8, whatever the platform's default charset.
      super(out, StandardCharsets.UTF_8);
   }

   //===========================================================================
   //  newLine
   //===========================================================================
   public void newLine() throws IOException
   {
      write(KEG_Constants.NL);
   }

   //===========================================================================
   //  println: the text and a line separator
   //===========================================================================
   public void println(String s) throws IOException
   {
      // s must not be null; write(String) throws NullPointerException on it, unlike
      // KEG_Writer.println.
      write(s);
      newLine();
   }
}
