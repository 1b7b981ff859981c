package com.rallanix.art.connpack;

import com.rallanix.art.common.KEG_Parent;

import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEGP_Control
//
//  Abstract:
//  Collects the records a receiver takes in for the connection packs, and
//  hands them over in one go: each record goes to every pack interested in
//  its type.  A pack that fails on a record is reported; the others still
//  get it.
//------------------------------------------------------------------------------
public class KEGP_Control
{
   private KEG_Parent parent;
   private Vector types = new Vector();
   private Vector records = new Vector();

   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGP_Control(KEG_Parent parent)
   {
      this.parent = parent;
   }

   //===========================================================================
   //  queueData: keeps a record of the given type until sendData
   //===========================================================================
   public void queueData(short type, String record)
   {
      // The two Vectors are kept in step; index i of types is the type of record i.
      types.addElement(Integer.valueOf(type));
      records.addElement(record);
   }

   //===========================================================================
   //  sendData: hands the queued records to the packs and empties the queue
   //===========================================================================
   public void sendData()
   {
      // The queues are swapped out first, so records queued during delivery wait for the next
      // sendData.
      Vector sendTypes = types;
      Vector sendRecords = records;
      types = new Vector();
      records = new Vector();

      // A KEGP_ConnPack must have been built already; with no packs, the records are dropped.
      Vector packs = KEGP_ConnPack.getInstance().getConnPackInfo();
      for (int i = 0; i < sendRecords.size(); i++)
      {
         int type = ((Integer) sendTypes.elementAt(i)).intValue();
         for (int p = 0; p < packs.size(); p++)
         {
            KEGP_Interface pack = ((KEGP_Info) packs.elementAt(p)).getGlobal();
            // Each pack and record is tried on its own; an exception, even from isInterested,
            // skips only that one delivery.
            try
            {
               if (pack.isInterested(type))
                  pack.receive(type, (String) sendRecords.elementAt(i));
            }
            catch (Exception e)
            {
               parent.putStackTrace(e);
            }
         }
      }
   }
}
