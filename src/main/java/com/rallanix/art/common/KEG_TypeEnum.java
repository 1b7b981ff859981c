/*
 * Gives each record type one shared instance, built once when the class loads, so a type can be
 * compared by reference and printed through toString, which returns the name passed in.
 */
package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_TypeEnum
//
//  Abstract:
//  The types of the records an agent sends; one instance a type, compared
//  with ==.
//------------------------------------------------------------------------------
public class KEG_TypeEnum
{
   public static final KEG_TypeEnum DETAIL = new KEG_TypeEnum("DETAIL");
   public static final KEG_TypeEnum TRANS_AVERAGE = new KEG_TypeEnum("TRANS_AVERAGE");
   public static final KEG_TypeEnum APP_AVERAGE = new KEG_TypeEnum("APP_AVERAGE");
   public static final KEG_TypeEnum EXCEPTION = new KEG_TypeEnum("EXCEPTION");
   public static final KEG_TypeEnum ROMA = new KEG_TypeEnum("ROMA");
   public static final KEG_TypeEnum EBA_DETAIL = new KEG_TypeEnum("EBA_DETAIL");
   public static final KEG_TypeEnum EBA_OBJECT = new KEG_TypeEnum("EBA_OBJECT");
   public static final KEG_TypeEnum GENERIC = new KEG_TypeEnum("GENERIC");

   private final String name;

   /**
    * Private, so these eight constants are the only instances that can exist, and == never meets a
    * second object carrying an equal name.
    */
   private KEG_TypeEnum(String name)
   {
      this.name = name;
   }

   public String toString()
   {
      return name;
   }
}
