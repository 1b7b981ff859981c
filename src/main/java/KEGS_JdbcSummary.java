import com.rallanix.art.common.KEG_ResourceTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEGS_JdbcSummary
//
//  Abstract:
//  The JDBC object of the summary tables kegsummary.xml names.  While the file
//  is parsed (KEGS_SummaryManager) each <table> is passed to addTable and each
//  <interval> position to addIndex; the JDBC manager then builds this object
//  from its jdbc.properties entry, like the other JDBC objects, and it takes
//  those tables: it connects, checks or creates them from the schema, purges
//  them on the interval column, and is reconnected by KEGS_JdbcRecoverThread.
//  KEGS_Summary reads and writes its rows through instance.
//------------------------------------------------------------------------------
public class KEGS_JdbcSummary extends KEGS_JdbcGeneric implements KEG_ResourceTable
{
   public static final String SUM_RES_FILE = "reserve.sum";

   // The last one built: the one KEGS_Summary uses
   public static KEGS_JdbcSummary instance;

   // Tables and interval positions of kegsummary.xml, taken by the constructor
   private static Vector tables = new Vector();
   /**
    * Parallel to tables: the i-th position belongs to the i-th table, so addTable and addIndex
    * must be called in pairs, in the same order.
    */
   private static Vector indexes = new Vector();


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGS_JdbcSummary(KEGS_Server parent)
   {
      // Arguments are evaluated left to right, so the tables are taken before the positions; each
      // build gets only what was added since the last one.
      super(parent, takeTables(), takeIndexes(), SUM_RES_FILE);
      // Set only after super returns; if the base constructor throws, instance still holds the
      // earlier object.
      instance = this;
   }


   //===========================================================================
   //  addTable - a <table name> of kegsummary.xml
   //===========================================================================
   public static synchronized void addTable(String table)
   {
      tables.addElement(table);
   }


   //===========================================================================
   //  addIndex - the <interval pos> of the table: the column purge compares
   //===========================================================================
   public static synchronized void addIndex(int index)
   {
      indexes.addElement(Integer.valueOf(index));
   }


   //===========================================================================
   //  takeTables - the tables added so far; the list starts again empty, for
   //  the next parse of kegsummary.xml
   //===========================================================================
   private static synchronized String[] takeTables()
   {
      // Synchronized so an addTable from another thread cannot fall between the copy and the clear
      // and be lost.
      String[] t = new String[tables.size()];
      tables.copyInto(t);
      tables.removeAllElements();
      return t;
   }


   //===========================================================================
   //  takeIndexes - the interval positions added so far, as takeTables
   //===========================================================================
   private static synchronized int[] takeIndexes()
   {
      int[] x = new int[indexes.size()];
      for (int i = 0; i < x.length; i++)
      {
         x[i] = ((Integer) indexes.elementAt(i)).intValue();
      }
      indexes.removeAllElements();
      return x;
   }


   //===========================================================================
   //  parse - the summary rows are written by executeUpdate only: a record
   //  given to insert() has nothing to insert
   //===========================================================================
   protected String parse(String record)
   {
      return null;
   }


   //===========================================================================
   //  executeQuery - run a SELECT; null when not connected.  The result has a
   //  statement of its own, closed with it.
   //===========================================================================
   public synchronized ResultSet executeQuery(String sql) throws SQLException
   {
      // Callers must check for null before reading the result.
      if (con == null)
         return null;
      Statement query = con.createStatement();
      // The statement closes when its result set is closed, so the caller must close the
      // ResultSet.
      query.closeOnCompletion();
      return query.executeQuery(sql);
   }


   //===========================================================================
   //  executeUpdate - run an INSERT or UPDATE; nothing when not connected
   //===========================================================================
   public synchronized int executeUpdate(String sql) throws SQLException
   {
      // 0 is also what a statement that matched no row returns, so it cannot tell the two apart.
      if (con == null)
         return 0;
      // The shared statement of the base class is used; synchronized so two callers never use it
      // at once.
      return stmt.executeUpdate(sql);
   }
}
