package com.rallanix.art.connpack;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------
//  Class:  KEGP_Info
//
//  Abstract:
//  One connection pack as the settings hold it: the pack's instance, its
//  parameters and the class of its settings page.  In the settings (the
//  server's, or a client's profile) a pack named P keeps
//     P + "kegp_parms"      the ^ separated names of its parameters
//     P + name              the value of each parameter
//     P + "settings_class"  its settings page (default KEGP_DefaultSettings)
//  The pack's title is its name.
//------------------------------------------------------------------------------
public class KEGP_Info
{
   private String pack;
   private Properties settings;
   private KEGP_Parameters parameters = new KEGP_Parameters();
   private KEGP_Interface global;

   //===========================================================================
   //  Constructor: builds the pack and reads its parameters from the settings
   //===========================================================================
   public KEGP_Info(String pack, Properties settings)
      throws KEGP_ConnectionPackAbortException
   {
      this.pack = pack;
      this.settings = settings;
      try
      {
         // The pack needs a public constructor with no arguments. A failing cast is caught here
         // too, but Errors, such as a failing static initialiser, are not.
         global = (KEGP_Interface) Class.forName(pack).newInstance();
      }
      catch (Exception e)
      {
         throw new KEGP_ConnectionPackAbortException(pack + ": " + e.toString());
      }

      // Keys are the pack name with no separator: for pack "com.x.P", parameter "host" is read
      // from "com.x.Phost". With no kegp_parms, the pack has no parameters.
      StringTokenizer st = new StringTokenizer(
         settings.getProperty(pack + "kegp_parms", ""), "^");
      while (st.hasMoreTokens())
      {
         String name = st.nextToken();
         // A name listed without a value gets "", and a name listed twice is read twice into the
         // same entry.
         parameters.put(name, settings.getProperty(pack + name, ""));
      }
   }

   //===========================================================================
   //  getSettingsClassName
   //===========================================================================
   public String getSettingsClassName()
   {
      // The default is a bare class name, not a package-qualified one.
      return settings.getProperty(pack + "settings_class", "KEGP_DefaultSettings");
   }

   //===========================================================================
   //  getTitle
   //===========================================================================
   public String getTitle()
   {
      return pack;
   }

   //===========================================================================
   //  getParameters
   //===========================================================================
   public KEGP_Parameters getParameters()
   {
      return parameters;
   }

   //===========================================================================
   //  getGlobal: the pack's instance
   //===========================================================================
   public KEGP_Interface getGlobal()
   {
      return global;
   }

   //===========================================================================
   //  store: writes the parameters back into the settings
   //===========================================================================
   public void store()
   {
      // Names come out in Properties' hash order, not the order they were read in.
      StringBuffer names = new StringBuffer();
      Enumeration e = parameters.propertyNames();
      while (e.hasMoreElements())
      {
         String name = (String) e.nextElement();
         // Only the settings object is changed; it is not saved anywhere here. A parameter that
         // was removed keeps its old key in the settings.
         settings.put(pack + name, parameters.getProperty(name));
         names.append(name + "^");
      }
      // The trailing ^ is harmless, as the constructor's tokenizer skips empty tokens; no
      // parameters writes "".
      settings.put(pack + "kegp_parms", names.toString());
   }

   //===========================================================================
   //  propertyNames: the names of the parameters
   //===========================================================================
   public Enumeration propertyNames()
   {
      return parameters.propertyNames();
   }

   //===========================================================================
   //  getProperty: a parameter
   //===========================================================================
   public String getProperty(String name, String defaultValue)
   {
      return parameters.getProperty(name, defaultValue);
   }
}
