package com.rallanix.art.connpack;

import com.rallanix.art.common.KEG_Parent;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEGP_ConnPack
//
//  Abstract:
//  The connection packs of the running server.  The conn_pack setting lists
//  the packs' names separated by ^; "!NONE!" means there are none.  Each
//  pack is built and started when the server starts; a pack that cannot be
//  built is reported and left out.  The last instance built is the one
//  getInstance() returns.
//------------------------------------------------------------------------------
public class KEGP_ConnPack
{
   /**
    * Null until a KEGP_ConnPack has been built; each new one replaces the old.
    */
   private static KEGP_ConnPack instance;

   private Vector connPackInfo = new Vector();

   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGP_ConnPack(KEG_Parent parent, Properties settings)
   {
      String list = settings.getProperty("conn_pack", "!NONE!");
      // Compared exactly, so "!NONE!" with spaces around it would be taken as a pack name.
      if (!list.equals("!NONE!"))
      {
         // Empty tokens are skipped, so "a^^b" or a trailing ^ adds no pack; a name listed twice
         // is built and started twice.
         StringTokenizer st = new StringTokenizer(list, "^");
         while (st.hasMoreTokens())
         {
            try
            {
               KEGP_Info info = new KEGP_Info(st.nextToken(), settings);
               // Started before it is listed, so a pack that fails here is never listed. Only the
               // abort exception is caught; anything else leaves the constructor.
               info.getGlobal().restart(info.getParameters());
               connPackInfo.addElement(info);
            }
            catch (KEGP_ConnectionPackAbortException e)
            {
               parent.putStackTrace(e);
            }
         }
      }
      // Set only after every pack is started, so getInstance never sees a half-built list.
      instance = this;
   }

   //===========================================================================
   //  getInstance
   //===========================================================================
   public static KEGP_ConnPack getInstance()
   {
      return instance;
   }

   //===========================================================================
   //  getConnPackInfo: a KEGP_Info for each pack
   //===========================================================================
   public Vector getConnPackInfo()
   {
      return connPackInfo;
   }

   //===========================================================================
   //  checkConnPackInterest: does any pack want records of this type
   //===========================================================================
   public boolean checkConnPackInterest(int recordType)
   {
      for (int i = 0; i < connPackInfo.size(); i++)
      {
         if (((KEGP_Info) connPackInfo.elementAt(i)).getGlobal().isInterested(recordType))
            return true;
      }
      return false;
   }

   //===========================================================================
   //  connPackTeardown: stops every pack
   //===========================================================================
   public void connPackTeardown()
   {
      for (int i = 0; i < connPackInfo.size(); i++)
         ((KEGP_Info) connPackInfo.elementAt(i)).getGlobal().teardown();
      // Emptied, so a second teardown stops nothing and no pack is interested any more.
      connPackInfo.removeAllElements();
   }
}
