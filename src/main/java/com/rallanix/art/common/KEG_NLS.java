package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_NLS
//
//  Abstract:
//  A text with one argument: %1 is replaced by it.
//------------------------------------------------------------------------------
public class KEG_NLS
{
   public static String getStringFrom(String pattern, String arg)
   {
      // One-argument form of KEG_Format.format.
      return KEG_Format.format(pattern, arg);
   }
}
