package com.rallanix.art.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

//------------------------------------------------------------------------------
//  Class:  cBelt
//
//  Abstract:
//  STAND-IN for the licence check, which this project does not have.  It
//  always refuses: no key file is ever valid and no days are left.
//------------------------------------------------------------------------------
public class cBelt
{
   private String lastMessage;

   public cBelt(File keyFile)
   {
      lastMessage = " Licence key " + keyFile.getName() + " is not valid.";
   }

   public boolean getIsKeyValid()
   {
      return false;
   }

   public int getDaysLeft()
   {
      return 0;
   }

   public String getLastMessage()
   {
      return lastMessage;
   }

   //===========================================================================
   //  writeMsg: appends a line to a file
   //===========================================================================
   public void writeMsg(File file, String msg)
   {
      try
      {
         FileWriter out = new FileWriter(file, true);
         out.write(msg + System.getProperty("line.separator"));
         out.close();
      }
      catch (IOException e)
      {
      }
   }
}
