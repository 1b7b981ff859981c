package com.rallanix.art.common;

import java.awt.Frame;
import java.awt.List;
import java.net.InetAddress;
import java.net.UnknownHostException;

//------------------------------------------------------------------------------
//  Class:  KEG_ResolveHostname
//
//  Abstract:
//  Looks up the host typed into a server list.  getResolvedHostname is the
//  name to store: the host's name (an address typed is turned into its name
//  where one is known), or "" when the host cannot be found, in which case
//  the program is told and the caller adds nothing.
//------------------------------------------------------------------------------
public class KEG_ResolveHostname
{
   private String resolved = "";

   public KEG_ResolveHostname(KEG_Parent parent, Frame frame, String host, String port,
                              List list, String ownerHost)
   {
      try
      {
         // For an address that was typed, getHostName looks up the name and gives back the address
         // text when no name is found.
         resolved = InetAddress.getByName(host).getHostName();
      }
      catch (UnknownHostException e)
      {
         // resolved stays "", which tells the caller not to add the entry. The program is shown
         // the reason.
         parent.putText(e.toString());
      }
   }

   //===========================================================================
   //  getResolvedHostname
   //===========================================================================
   public String getResolvedHostname()
   {
      return resolved;
   }
}
