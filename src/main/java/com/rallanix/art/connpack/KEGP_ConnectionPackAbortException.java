package com.rallanix.art.connpack;

//------------------------------------------------------------------------------
//  Class:  KEGP_ConnectionPackAbortException
//
//  Abstract:
//  A connection pack could not be set up (its class is missing, is not a
//  pack, or could not be built); the pack is left out.
//------------------------------------------------------------------------------
public class KEGP_ConnectionPackAbortException extends Exception
{
   /**
    * message holds the pack's name and the cause, as KEGP_Info builds it.
    */
   public KEGP_ConnectionPackAbortException(String message)
   {
      super(message);
   }
}
