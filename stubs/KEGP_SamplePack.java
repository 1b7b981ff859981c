import com.rallanix.art.connpack.KEGP_Interface;
import com.rallanix.art.connpack.KEGP_Parameters;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------
//  Class:  KEGP_SamplePack
//
//  Abstract:
//  STAND-IN sample connection pack (no real pack is part of this project).
//  It appends each record it is handed to a file, one line per record:
//     <type name>:<record>
//  where the type name is KEGP_Interface.RecordTypeName of the record type.
//  Parameters (server settings, keys prefixed with the pack name):
//     KEGP_SamplePackkegp_parms=types^file^
//     KEGP_SamplePacktypes=DETAIL,EXCEPTION   the record types it wants
//                                             (names of RecordTypeName; none
//                                             when unset)
//     KEGP_SamplePackfile=samplepack.out      the file, relative to the
//                                             working directory (this is
//                                             the default)
//  It is switched on with conn_pack=KEGP_SamplePack.
//------------------------------------------------------------------------------
public class KEGP_SamplePack implements KEGP_Interface
{
   private boolean[] interested = new boolean[RecordTypeName.length];
   private String file = "samplepack.out";

   //===========================================================================
   //  restart: takes the types and the file from the parameters
   //===========================================================================
   public synchronized void restart(KEGP_Parameters parameters)
   {
      interested = new boolean[RecordTypeName.length];
      StringTokenizer st = new StringTokenizer(parameters.getProperty("types", ""), ", ");
      while (st.hasMoreTokens())
      {
         String name = st.nextToken();
         for (int i = 1; i < RecordTypeName.length; i++)
            if (RecordTypeName[i].equalsIgnoreCase(name))
               interested[i] = true;
      }
      file = parameters.getProperty("file", "samplepack.out");
   }

   //===========================================================================
   //  isInterested
   //===========================================================================
   public synchronized boolean isInterested(int recordType)
   {
      return recordType > 0 && recordType < interested.length && interested[recordType];
   }

   //===========================================================================
   //  receive: appends the record to the file
   //===========================================================================
   public synchronized void receive(int recordType, String record)
   {
      try
      {
         Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
         out.write(RecordTypeName[recordType] + ":" + record + "\n");
         out.close();
      }
      catch (IOException e)
      {
         throw new RuntimeException(e.toString());
      }
   }

   //===========================================================================
   //  teardown
   //===========================================================================
   public void teardown()
   {
   }
}
