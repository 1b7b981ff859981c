package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_InstanceManager
//
//  Abstract:
//  Holds the running program (KEG_Parent) for the classes that report
//  through it.
//------------------------------------------------------------------------------
public class KEG_InstanceManager
{
   /**
    * There is one context for the whole process. Each setContext replaces the one before.
    */
   private static KEG_Parent context;

   public static void setContext(KEG_Parent parent)
   {
      context = parent;
   }

   public static KEG_Parent getContext()
   {
      return context;
   }
}
