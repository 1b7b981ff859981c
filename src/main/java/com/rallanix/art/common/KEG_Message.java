package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Message
//
//  Abstract:
//  Writes a message, the text of a resource key with its arguments filled in,
//  through the running program: put shows it and logs it, putLog only logs it.
//------------------------------------------------------------------------------
public class KEG_Message
{
   public static void put(String key, String... args)
   {
      // setContext must already have been called, because the context is used without a check.
      KEG_InstanceManager.getContext().putText(KEG_Format.format(KEG_Resource.localResources, key, args));
   }

   public static void putLog(String key, String... args)
   {
      // Goes to the message log only. Nothing is shown on the console area.
      KEG_InstanceManager.getContext().logText(KEG_Format.format(KEG_Resource.localResources, key, args));
   }
}
