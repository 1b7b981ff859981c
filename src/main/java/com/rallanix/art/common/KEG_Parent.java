package com.rallanix.art.common;

import java.awt.Frame;
import java.net.InetAddress;

//------------------------------------------------------------------------------
//  Class:  KEG_Parent
//
//  Abstract:
//  The program that hosts the support classes (the server, or the modify
//  tool): where their messages go and what they need to know of it.
//------------------------------------------------------------------------------
public interface KEG_Parent
{
   /**
    * putText covers both putCon and logText. KEG_Message.put reaches it, and KEG_Message.putLog
    * reaches logText.
    */
   public void putText(String text);          // console area and message log
   public void putCon(String text);           // console area only
   public void logText(String text);          // message log only
   public void putStackTrace(Throwable th);
   public boolean isClient();
   public boolean isServer();
   public boolean isDebug();
   public Frame getFrame();
   public InetAddress getInetAddr();
}
