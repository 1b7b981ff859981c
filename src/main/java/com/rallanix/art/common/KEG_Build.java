package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Build
//
//  Abstract:
//  The build label shown in the start banner and the About dialog.
//------------------------------------------------------------------------------
public class KEG_Build
{
   /**
    * This is a compile-time constant, so classes that use it keep the old value until they are
    * rebuilt.
    */
   public static final String BUILD_ID = "KEG351";
}
