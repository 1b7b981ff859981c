package com.rallanix.art.common;

import java.awt.Image;

//------------------------------------------------------------------------------
//  Class:  KEG_ToolbarImageSet
//
//  Abstract:
//  One button of a KEG_Toolbar: the name sent as the action command when it
//  is clicked, its tip text, and the image drawn in each state: disabled,
//  normal (on), mouse over it (fly) and pressed (off).
//------------------------------------------------------------------------------
public class KEG_ToolbarImageSet
{
   /**
    * These fields are package-private and read directly by KEG_Toolbar.
    */
   String name;          // Action command of the button
   String tip;           // Tip text
   /**
    * None of the four images may be null, since KEG_Toolbar loads, measures and draws each one.
    */
   Image dis;            // Disabled
   Image on;             // Enabled, mouse elsewhere
   Image fly;            // Mouse over the button
   Image off;            // Button held down


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEG_ToolbarImageSet(String name, String tip, Image dis, Image on,
                              Image fly, Image off)
   {
      this.name = name;
      this.tip = tip;
      this.dis = dis;
      this.on = on;
      this.fly = fly;
      this.off = off;
   }
}
