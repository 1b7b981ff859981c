import com.rallanix.art.common.KEG_ResourceTable;

import java.util.Hashtable;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEGS_JdbcSchema
//
//  Abstract:
//  The layout of every table the JDBC objects write: for each table the name,
//  type and length of its columns, in table order.  The parse() methods of the
//  KEGS_Jdbc* classes walk these lists to format each field of a record, and
//  KEGS_JdbcGeneric builds its CREATE, purge and table checks from them.
//
//  Column types:
//     text    a quoted string, cut to the column length      VARCHAR(length)
//     number  a whole number written as it came              BIGINT
//     time    a duration in milliseconds (seconds with a "."
//             are turned into milliseconds by the parsers)   BIGINT
//     float   a decimal number written as it came            DOUBLE PRECISION
//
//  Layouts:
//  The records of the DETAIL, EXCEPTION, APP_AVERAGE, TRANS_AVERAGE, VLD and
//  VLO streams (KEGS_Jdbc{Dtl,Alr,App,Tra,Vdt,Vob}) get a leading RECORDID
//  column (the parsers write 0), then one column per field; the field that
//  holds the time in seconds since 1970 fills two columns: DATATIME (the
//  number, the column purge compares) and CANDLETIME (the same time as the
//  16-character text KEGS_JdbcGeneric.CandleTime makes).  Every other field
//  n of the record is column FIELDn.  The longest record of each stream (the field
//  counts of its KEGS_Validate* class, plus one) fills every column:
//     DETAIL, ALERT  33 columns: 31 fields, time in field 4; fields 24 to 31
//                    are those the parsers fill in for older records
//                    (' ', 0.00, '01', 0, 0, 0, '07', 'N/A'); of an alert
//                    whose field 3 starts with YV the parser keeps fields 1
//                    to 25 and fills in 26 to 31
//     ETEAPPAVG      28 columns: 26 fields, time in field 3
//     ETETRANSAVG    29 columns: 27 fields, time in field 3
//     EBADETAIL      47 columns: 45 fields, time in field 4 (field 45 is the
//                    'N/A' the parser adds to YV102 records)
//     EBAOBJECT      25 columns: 23 fields, time in field 4
//  Fields no caller reads are kept as text, as sent; no caller fixes which
//  fields are durations, so no column of these layouts is of type time.
//  The records of the generic streams (KEGS_JdbcM3a, KEGS_JdbcAva) go to the
//  table field by field with no leading column, so field n is column n-1:
//     SM3HTTPALR     46 columns: time in field 6; a v120 record has 44 fields
//                    and the parser adds the last two (page title, method 0)
//     URLSAMPLE, SCRSAMPLE
//                    20 columns: fields 1 to 14 text, time in field 15,
//                    fields 16 to 20 whole numbers (values a summary can add
//                    up)
//     URLSUMMARY, SCRSUMMARY
//                    the sample layout, then PERIOD and RECORDCOUNT, so that
//                    kegsummary.xml can summarize the samples into them too
//                    (KEGS_JdbcSummary): DATATIME the interval column (field
//                    15 of the sample, <interval pos="14">), PERIOD the period
//                    column, RECORDCOUNT a COUNT field
//  A record shorter than its table leaves the last columns empty (NULL).
//------------------------------------------------------------------------------
public class KEGS_JdbcSchema implements KEG_ResourceTable
{
   private static final String TEXT   = "text";
   private static final String NUMBER = "number";
   private static final String FLOAT  = "float";

   // Length of a text column whose content no caller fixes
   private static final int FIELD_LENGTH = 255;
   // Length of the CandleTime text: 1yyMMddHHmmss000
   private static final int CANDLETIME_LENGTH = 16;

   // Table name -> Vector of column names, of column types, of column lengths
   private Hashtable colNames = new Hashtable();
   /**
    * Keys are stored as given to table(), but every lookup upper-cases its argument, so table
    * names here must be upper case.
    */
   private Hashtable colTypes = new Hashtable();
   private Hashtable colLens = new Hashtable();

   // The table being built by column() and fields()
   private Vector names, types, lens;


   //===========================================================================
   //  Constructor - the layouts need nothing of the server
   //===========================================================================
   public KEGS_JdbcSchema(KEGS_Server parent)
   {
      // ETE detail and alert records: time in field 4
      String[] detailTables = { "DETAIL", "ALERT" };
      for (int i = 0; i < detailTables.length; i++)
      {
         table(detailTables[i]);
         // A length counts only for text columns; other types take 0.
         column("RECORDID", NUMBER, 0);
         fields(1, 3, TEXT);
         time();                 // field 4
         // Field 4 became DATATIME and CANDLETIME, so numbering goes on at 5. Columns: 1 + 3 + 2 +
         // 19 + 1 + 1 + 1 + 3 + 2 = 33.
         fields(5, 23, TEXT);
         fields(24, 24, TEXT);         // ' ' when missing
         fields(25, 25, FLOAT);        // 0.00 when missing
         fields(26, 26, TEXT);         // '01' when missing
         fields(27, 29, NUMBER);       // 0 when missing
         fields(30, 31, TEXT);         // '07', 'N/A' when missing
      }

      // ETE application average records: time in field 3
      table("ETEAPPAVG");
      column("RECORDID", NUMBER, 0);
      fields(1, 2, TEXT);
      // Columns: 1 + 2 + 2 + 23 = 28.
      time();                 // field 3
      fields(4, 26, TEXT);

      // ETE transaction average records: time in field 3
      table("ETETRANSAVG");
      column("RECORDID", NUMBER, 0);
      fields(1, 2, TEXT);
      // Columns: 1 + 2 + 2 + 24 = 29.
      time();                 // field 3
      fields(4, 27, TEXT);

      // EBA detail records: field 3 is the record tag, time in field 4
      table("EBADETAIL");
      column("RECORDID", NUMBER, 0);
      fields(1, 3, TEXT);
      time();                 // field 4
      // Columns: 1 + 3 + 2 + 41 = 47.
      fields(5, 45, TEXT);

      // EBA object records: time in field 4
      table("EBAOBJECT");
      column("RECORDID", NUMBER, 0);
      fields(1, 3, TEXT);
      time();                 // field 4
      // Columns: 1 + 3 + 2 + 19 = 25.
      fields(5, 23, TEXT);

      // <hpage> records: field 1 is the version, time in field 6
      table("SM3HTTPALR");
      fields(1, 5, TEXT);
      // Field 6 is named DATATIME and has no CANDLETIME column, so field n stays column n-1.
      // Columns: 5 + 1 + 39 + 1 = 46.
      column("DATATIME", NUMBER, 0);
      fields(7, 45, TEXT);             // field 45: page title
      fields(46, 46, NUMBER);          // field 46: method

      // <surl> <sscr> samples and <purl> <pscr> summaries: time in field 15
      String[] avaTables = { "URLSAMPLE", "SCRSAMPLE", "URLSUMMARY", "SCRSUMMARY" };
      for (int i = 0; i < avaTables.length; i++)
      {
         table(avaTables[i]);
         fields(1, 14, TEXT);
         // Field 15, the 15th column (index 14), is the one <interval pos="14"> points at.
         // Columns: 14 + 1 + 5 = 20.
         column("DATATIME", NUMBER, 0);
         fields(16, 20, NUMBER);
         // The summary tables add two columns after FIELD20, giving 22.
         if (avaTables[i].endsWith("SUMMARY"))
         {
            column("PERIOD", NUMBER, 0);
            column("RECORDCOUNT", NUMBER, 0);
         }
      }
   }


   //===========================================================================
   //  table - start the column lists of a table
   //===========================================================================
   private void table(String table)
   {
      names = new Vector();
      types = new Vector();
      lens = new Vector();
      // Registering the same name again would replace the earlier layout.
      colNames.put(table, names);
      colTypes.put(table, types);
      colLens.put(table, lens);
   }


   //===========================================================================
   //  column - add one column to the table being built
   //===========================================================================
   private void column(String name, String type, int length)
   {
      names.addElement(name);
      types.addElement(type);
      lens.addElement(Integer.valueOf(length));
   }


   //===========================================================================
   //  fields - add the columns FIELDfirst .. FIELDlast of one type
   //===========================================================================
   private void fields(int first, int last, String type)
   {
      for (int n = first; n <= last; n++)
      {
         // Only text columns get a length, 255; others get 0.
         column("FIELD" + n, type, type.equals(TEXT) ? FIELD_LENGTH : 0);
      }
   }


   //===========================================================================
   //  time - the two columns of the record's time field: the seconds since
   //  1970 and the same time as CandleTime text
   //===========================================================================
   private void time()
   {
      column("DATATIME", NUMBER, 0);
      column("CANDLETIME", TEXT, CANDLETIME_LENGTH);
   }


   //===========================================================================
   //  getColType - "text", "number", "time" or "float" for each column;
   //  null for an unknown table
   //===========================================================================
   public Vector getColType(String table)
   {
      // The stored Vector itself is returned, so a caller that changes it changes the layout.
      return (Vector) colTypes.get(table.toUpperCase());
   }


   //===========================================================================
   //  getColLen - the length (Integer) of each column; null for an unknown table
   //===========================================================================
   public Vector getColLen(String table)
   {
      return (Vector) colLens.get(table.toUpperCase());
   }


   //===========================================================================
   //  getNoOfCol - the number of columns; -1 for an unknown table
   //===========================================================================
   public int getNoOfCol(String table)
   {
      Vector v = (Vector) colNames.get(table.toUpperCase());
      if (v == null)
         return -1;
      return v.size();
   }


   //===========================================================================
   //  getColName - the name of the column at index (from 0); null for an
   //  unknown table
   //===========================================================================
   public String getColName(String table, int index)
   {
      Vector v = (Vector) colNames.get(table.toUpperCase());
      if (v == null)
         return null;
      // An index outside 0 to getNoOfCol() - 1 throws ArrayIndexOutOfBoundsException.
      return (String) v.elementAt(index);
   }


   //===========================================================================
   //  getCreateStmt - the CREATE TABLE statement; null for an unknown table
   //===========================================================================
   public String getCreateStmt(String table)
   {
      Vector v = (Vector) colNames.get(table.toUpperCase());
      if (v == null)
         return null;
      Vector t = getColType(table);
      Vector l = getColLen(table);

      StringBuffer sql = new StringBuffer(2048);
      // The name is written as the caller passed it, not upper-cased.
      sql.append("CREATE TABLE " + table + " (");
      for (int i = 0; i < v.size(); i++)
      {
         if (i > 0)
            sql.append(", ");
         sql.append((String) v.elementAt(i) + " ");
         String type = (String) t.elementAt(i);
         // For example FIELD5 gives "FIELD5 VARCHAR(255)".
         if (type.equals(TEXT))
            sql.append("VARCHAR(" + l.elementAt(i) + ")");
         else if (type.equals(FLOAT))
            sql.append("DOUBLE PRECISION");
         else
            sql.append("BIGINT");      // number, and time in milliseconds
      }
      sql.append(")");
      return sql.toString();
   }


   //===========================================================================
   //  getInsertStmt - the start of the INSERT statement, up to the "(" of the
   //  values the callers add; null for an unknown table
   //===========================================================================
   public String getInsertStmt(String table)
   {
      if (colNames.get(table.toUpperCase()) == null)
         return null;
      // No column list is given, so values are matched by position; the column order above must
      // match the order the parsers write the fields.
      return "INSERT INTO " + table + " VALUES (";
   }
}
