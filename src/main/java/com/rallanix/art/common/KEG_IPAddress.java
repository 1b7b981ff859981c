package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_IPAddress
//
//  Abstract:
//  The dotted address of a client or server, as the lists store it ("" and
//  0.0.0.0 included).
//------------------------------------------------------------------------------
public class KEG_IPAddress
{
   private String address;

   public KEG_IPAddress(String dotted)
   {
      address = dotted;
   }

   public String getAddress()
   {
      return address;
   }
}
