package com.rallanix.art.common;

import java.util.Locale;
import java.util.ResourceBundle;

//------------------------------------------------------------------------------
//  Class:  KEG_Resource
//
//  Abstract:
//  The program's texts: one properties bundle on the class path.  English is
//  the only language, so both bundles read the same file.
//------------------------------------------------------------------------------
public class KEG_Resource
{
   public static final String BUNDLE = "com.rallanix.art.common.KEG_Resources";

   /**
    * getBundle throws if the bundle is missing, which fails this class's initialisation and every
    * class that uses it. This bundle uses the default locale.
    */
   public static ResourceBundle localResources = ResourceBundle.getBundle(BUNDLE);
   public static ResourceBundle englishResources = ResourceBundle.getBundle(BUNDLE, Locale.ENGLISH);
}
