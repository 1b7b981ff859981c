package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Translate
//
//  Abstract:
//  Escapes text for the protocol's lines.  URLencode writes '%', ':', '=',
//  '^', CR and LF as %XX (two hex digits of the character), so an encoded
//  name or value can be joined with ':' and split on '='; URLdecode turns
//  every %XX back into its character.  An agent sends its settings string
//  (the form of KEG_ClientSettings.toDelimitedString) on the BUILD line and
//  in its mailed profile escaped the same way as a whole; decode undoes it.
//------------------------------------------------------------------------------
public class KEG_Translate
{
   /**
    * '%' is itself escaped, so a literal '%' in the text cannot be taken for the start of an
    * escape when decoding.
    */
   private static final String ESCAPED = "%:=^\r\n";

   private static final char[] HEX = "0123456789ABCDEF".toCharArray();

   //===========================================================================
   //  decode: the agent's settings string from its escaped form
   //===========================================================================
   public static String decode(String s)
   {
      // Every %XX is undone, not only the escaped set: for example "a%3Ab" gives "a:b".
      return URLdecode(s);
   }

   //===========================================================================
   //  URLencode
   //===========================================================================
   public static String URLencode(String s)
   {
      StringBuffer out = new StringBuffer(s.length() + 16);

      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);

         // All escaped characters are below 0x80, so two hex digits hold them. For example, ':'
         // (0x3A) becomes "%3A" and CR becomes "%0D".
         if (ESCAPED.indexOf(c) >= 0)
            out.append('%').append(HEX[(c >> 4) & 0x0F]).append(HEX[c & 0x0F]);
         else
            out.append(c);
      }
      return out.toString();
   }

   //===========================================================================
   //  URLdecode: %XX back to its character; a '%' without two hex digits
   //  after it stays as it is
   //===========================================================================
   public static String URLdecode(String s)
   {
      StringBuffer out = new StringBuffer(s.length());

      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         // i + 2 < length makes sure both digit positions exist. Character.digit accepts
         // lower-case hex as well as the upper-case form that URLencode writes.
         int high = (c == '%' && i + 2 < s.length()) ? Character.digit(s.charAt(i + 1), 16) : -1;
         int low = (high >= 0) ? Character.digit(s.charAt(i + 2), 16) : -1;

         if (low >= 0)
         {
            out.append((char) ((high << 4) | low));
            // Together with the loop's own step, this skips the two hex digits that were just
            // used.
            i += 2;
         }
         else
            out.append(c);
      }
      return out.toString();
   }
}
