package com.rallanix.art.common;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//------------------------------------------------------------------------------
//  Class:  KEG_IntegerTextField
//
//  Abstract:
//  A text field that takes only the digits 0-9 from the keyboard.  Other
//  typed characters are dropped; control keys (backspace, delete) still work.
//  Callers add their own key listeners for further rules (no leading zero).
//------------------------------------------------------------------------------
public class KEG_IntegerTextField extends TextField
{

   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEG_IntegerTextField(String text, int columns)
   {
      super(text, columns);

      addKeyListener(new KeyAdapter()
      {
         public void keyTyped(KeyEvent e)
         {
            char c = e.getKeyChar();
            // ISO control characters such as backspace (8) and delete (127) pass through, so
            // editing still works. Only typed characters are checked here.
            if ((c < '0' || c > '9') && !Character.isISOControl(c))
               e.consume();      // A consumed key is not put in the field
         }
      });
   }
}
