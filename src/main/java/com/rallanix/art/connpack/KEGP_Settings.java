package com.rallanix.art.connpack;

import java.awt.Panel;

//------------------------------------------------------------------------------
//  Class:  KEGP_Settings
//
//  Abstract:
//  The settings page of a connection pack.  A page class extends this one
//  and has a public constructor taking only the pack's KEGP_Parameters;
//  save() writes the page's fields back into those parameters.
//------------------------------------------------------------------------------
public abstract class KEGP_Settings extends Panel
{
   /**
    * Writes into the KEGP_Parameters the page was built with, not into the settings themselves.
    */
   public abstract void save();
}
