package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Properties
//
//  Abstract:
//  The keg.* options of the program (keg.localaddr, keg.alerts, keg.logpath,
//  keg.max_file_size, keg.broadcast, keg.broadcastinterval), given as Java
//  system properties: java -Dkeg.logpath=... KEGS_Server
//------------------------------------------------------------------------------
public class KEG_Properties
{
   public String getProperty(String key)
   {
      return System.getProperty(key);
   }

   public String getProperty(String key, String defaultValue)
   {
      String value = System.getProperty(key);
      // Only a property that is not set gets the default. A value set to "" is returned as it is.
      return (value == null) ? defaultValue : value;
   }
}
