package com.rallanix.art.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

//------------------------------------------------------------------------------
//  Class:  KEG_ETESettings
//
//  Abstract:
//  Settings kept in a properties file.  Loading goes through put, so a
//  subclass that overrides put sees every value read.
//------------------------------------------------------------------------------
public class KEG_ETESettings extends Properties
{
   public KEG_ETESettings()
   {
      super();
   }

   //===========================================================================
   //  load the settings of a file over those held
   //===========================================================================
   public synchronized void load(String fileName) throws IOException
   {
      FileInputStream in = new FileInputStream(fileName);
      try
      {
         // Properties.load stores each entry through put.
         load(in);
      }
      finally
      {
         in.close();
      }
   }

   //===========================================================================
   //  save the settings to a file, with the caption as its header
   //===========================================================================
   public void save(String fileName, String caption)
   {
      // Failures are logged with a stack trace instead of thrown, so the caller cannot tell
      // whether the save happened.
      try
      {
         FileOutputStream out = new FileOutputStream(fileName);
         try
         {
            store(out, caption);
         }
         finally
         {
            out.close();
         }
      }
      catch (IOException e)
      {
         KEG_InstanceManager.getContext().putStackTrace(e);
      }
   }
}
