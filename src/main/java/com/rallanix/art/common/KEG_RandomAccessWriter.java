package com.rallanix.art.common;

import java.io.IOException;

//------------------------------------------------------------------------------
//  Class:  KEG_RandomAccessWriter
//
//  Abstract:
//  A text file writer that KEGS_FileWriter keeps open between writes.
//------------------------------------------------------------------------------
public interface KEG_RandomAccessWriter
{
   /**
    * write adds no line end. A line is finished by calling newLine after it.
    */
   public void write(String s) throws IOException;
   public void newLine() throws IOException;
   public void flush() throws IOException;
   public void close() throws IOException;
}
