package com.rallanix.art.common;

import java.util.ResourceBundle;

//------------------------------------------------------------------------------
//  Class:  KEG_Format
//
//  Abstract:
//  Fills the %1..%9 placeholders of a text with its arguments, in one pass:
//  a placeholder with no argument stays as it is.
//------------------------------------------------------------------------------
public class KEG_Format
{
   //===========================================================================
   //  format the text of a resource key
   //===========================================================================
   public static String format(ResourceBundle res, String key, String... args)
   {
      return format(res.getString(key), args);
   }

   //===========================================================================
   //  format a pattern
   //===========================================================================
   public static String format(String pattern, String... args)
   {
      StringBuilder out = new StringBuilder(pattern.length() + 32);
      for (int i = 0; i < pattern.length(); i++)
      {
         char c = pattern.charAt(i);
         if (c == '%' && i + 1 < pattern.length())
         {
            // Only one digit is read, so "%10" is argument 1 followed by "0". "%0" and any
            // non-digit are copied as they are.
            int n = pattern.charAt(i + 1) - '0';
            if (n >= 1 && n <= args.length)
            {
               // Inserted text is not scanned again, so a "%2" inside an argument stays literal.
               // For example, format("%1 of %2", "3") gives "3 of %2".
               out.append(args[n - 1]);
               i++;
               continue;
            }
         }
         out.append(c);
      }
      return out.toString();
   }
}
