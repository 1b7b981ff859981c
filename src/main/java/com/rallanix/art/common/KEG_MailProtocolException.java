package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_MailProtocolException
//
//  Abstract:
//  A mail server answered a command with a reply other than the one the
//  exchange needs.
//------------------------------------------------------------------------------
public class KEG_MailProtocolException extends Exception
{
   /**
    * A checked exception, so every caller of the mail exchange has to catch or declare it.
    */
   public KEG_MailProtocolException(String message)
   {
      super(message);
   }
}
