package com.rallanix.art.connpack;

//------------------------------------------------------------------------------
//  Class:  KEGP_Interface
//
//  Abstract:
//  What a connection pack is to the server.  A pack is a class with a public
//  constructor that takes no arguments; its name is its fully qualified class
//  name, as listed in the conn_pack setting.  The server builds one instance
//  of each listed pack, starts it with restart(), asks it which record types
//  interest it, hands it those records and tears it down at exit.
//
//  Record types (index into RecordTypeName):
//  1 detail, 2 app average, 3 trans average, 4 exception, 5 VLO, 6 VLD,
//  7 ROMA, 8 generic.
//------------------------------------------------------------------------------
public interface KEGP_Interface
{
   /**
    * Slot 0 is empty, so a type indexes its own name: RecordTypeName[4] is "EXCEPTION".
    */
   public static final String[] RecordTypeName =
   {
      "",
      "DETAIL",
      "APP_AVERAGE",
      "TRANS_AVERAGE",
      "EXCEPTION",
      "VLO",
      "VLD",
      "ROMA",
      "GENERIC"
   };

   public void restart(KEGP_Parameters parameters);  // (re)start with these parameters
   /**
    * Asked for every record and every pack by KEGP_Control, and by checkConnPackInterest.
    */
   public boolean isInterested(int recordType);
   /**
    * Called only after isInterested said yes for this type; KEGP_Control reports what it throws.
    */
   public void receive(int recordType, String record);
   public void teardown();
}
