import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * KEG Summarize records for Historical data
 *
**/
public class KEGS_Summary implements KEG_ResourceTable
{

   public static String  ID     = "@(#) $Header: /aimcvs/root/keg/KEGS_Summary.java,v 1.1.1.1 2004/09/03 16:36:10 builder Exp $";
   public static String  MAINT = "@(#) 862.011";

  /**
   * Reference to the server
   */
    private KEGS_Server parent;

  /**
   * Maximum number of summarization periods
   */
    private static int MAX_PERIODS = 10;

  /**
   * Maximum number of fields
   */
    private static int MAX_FIELDS = 100;

  /**
   * Table name
   */
    private String table;

  /**
   * Name suffix
   */
   private String suffix;

  /**
   * Tag
   */
   private String tag;

  /**
   * Interval column name
   */
    private String interval_name;

  /**
   * Interval field position
   */
    private int interval_pos;

  /**
   * Period values
   */
    private int[] periods;

  /**
   * Period column name
   */
    private String period_name;

  /**
   * Period count
   */
    private int period_count;

  /**
   * Key column name
   */
    private String key;

  /**
   * Key field position
   */
    private int key_pos;

  /**
   * Summarized fields
   */
    private String[] fields;

  /**
   * Field values
   */
    private Vector values;

  /**
   * Field count
   */
    private int field_count;

  /**
   * Field positions in record
   */
    private int[] field_positions;

  /**
   * Field types
   */
    private Class[] field_types;

  /**
   * Associated summary functions
   */
    private String[] field_functions;

  /**
   * Existing column values
   */
    private Vector column_values;

  /**
   * Last processed record
   */
    private String record;

  /**
   * Last processed record as array
   */
    private String[] record_array;

  /**
   * Record Count
   */
    private long count;

  /**
   * The select statement (key, interval start and period) of the row last updated, with the
   * count, average and exact total of each AVG field, by key, period and field: the stored
   * average is rounded, so it cannot give the total back
   */
    private Hashtable avg_totals = new Hashtable();

  /**
   * The select statement of the row read last by select
   */
    private String select_sql;

    public static String[] tables = new String[10];

    public static int[] indexes = new int[10];

    private static String file = "";

    /**
     * GMT Timezone
     */
    private static TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Number format
     */
    private static NumberFormat number_format = NumberFormat.getInstance();

   /* ----------------------------------------------------------------------
   *
   * Constructor for object, create period values
   * ---------------------------------------------------------------------- */
   public KEGS_Summary(KEGS_Server parent) {
       this.parent = parent;
       // 	Create period values
       periods = new int[MAX_PERIODS];

       // Create fields
       fields = new String[MAX_FIELDS];

       // Create values
       values = new Vector(MAX_FIELDS);

       // Create field types
       field_types = new Class[MAX_FIELDS];

       // Create field positions
       field_positions = new int[MAX_FIELDS];

       // Create field functions
       field_functions = new String[MAX_FIELDS];

       // Create existing column values
       column_values = new Vector(MAX_FIELDS);

       // Set default values to null
       for (int ix = 0; ix < MAX_FIELDS; ix++) {
           // setElementAt needs the slot to already exist, so both vectors are filled with nulls
           // to their full capacity.
           values.addElement(null);
           column_values.addElement(null);
       }

       // Create number format
       number_format.setMinimumIntegerDigits(2);
   }

   /* ----------------------------------------------------------------------
   *
   * Constructor for object with known table name
   * ---------------------------------------------------------------------- */
   public KEGS_Summary(KEGS_Server parent, String table) {
       this(parent);
       this.table = table;
   }


   /* -------------------------------------------------------------------
   *  Set Table name
   * ------------------------------------------------------------------- */
   public void setTable(String table) {
       this.table = table;
   }


   /* -------------------------------------------------------------------
   *  Set Period name
   * ------------------------------------------------------------------- */
   public void setPeriodName(String period_name) {
       this.period_name = period_name;
   }


   /* -------------------------------------------------------------------
   *  Set Interval Name
   * ------------------------------------------------------------------- */
   public void setInterval(String interval_name, int interval_pos) {
       // The interval column is also added as a summary field with the function INTERVAL, so
       // insert rounds it down to the period start. It takes one of the MAX_FIELDS slots.
       this.interval_name = interval_name;
       this.interval_pos = interval_pos;
       this.addField(interval_name, new Long(0).getClass(), interval_pos,"INTERVAL",null);
   }


   /* -------------------------------------------------------------------
   *  Get Suffix
   * ------------------------------------------------------------------- */
   public String getSuffix() {
       return suffix;
   }

   /* -------------------------------------------------------------------
   *  Set suffix
   * ------------------------------------------------------------------- */
   public void setSuffix(String suffix) {
       this.suffix = suffix;
   }

   /* -------------------------------------------------------------------
   *  Get Tag
   * ------------------------------------------------------------------- */
   public String getTag() {
       return tag;
   }

   /* -------------------------------------------------------------------
   *  Set tag
   * ------------------------------------------------------------------- */
   public void setTag(String tag) {
       this.tag = tag;
   }

   /* ----------------------------------------------------------------------
   *
   *  Add period in minutes
   * ---------------------------------------------------------------------- */
   public int addPeriod(int period) {
       int this_period;
       if (period < 60) {
           this_period = period - (60 % period);
       } else {
           this_period = period - (1440 % period);
       }
       periods[period_count] = this_period;
       period_count++;

       return this_period;
   }

   /* ----------------------------------------------------------------------
   *
   *  Get Period count
   * ---------------------------------------------------------------------- */
   public int getPeriodCount() {
       return period_count;
   }


   /* ----------------------------------------------------------------------
   *
   * Get period in minutes
   * ---------------------------------------------------------------------- */
   public int getPeriod(int period_index) {
       return periods[period_index];
   }


  /* ----------------------------------------------------------------------
  *
  *  Set key column
  * ---------------------------------------------------------------------- */
  public int addKey(
      String key, Class type, int position) {

      this.key = key;
      this.key_pos = position;
      return 0;

  }

  /* ----------------------------------------------------------------------
  *
  *  Add summary field
  * ---------------------------------------------------------------------- */
  public int addField(
      String name, Class type, int position, String function, Object value) {

      int field = field_count;
      fields[field_count] = name;
      field_types[field_count] = type;
      field_functions[field_count] = function;
      field_positions[field_count] = position;
      values.setElementAt(value,field_count);
      field_count++;

      return field;

  }

   /* ----------------------------------------------------------------------
   *
   *  Summarize a single record
   * ---------------------------------------------------------------------- */
  public synchronized void summarize(String line) {
      // Copy record
      record = line;

      // Parse record into fields
      StringTokenizer st = new StringTokenizer(line,"^");

      // 	Populate record_array with delimited tokens as strings
      int ix = 0;
      record_array = new String[st.countTokens()];
      while (st.hasMoreTokens()) {
          String value = st.nextToken();
          record_array[ix] = value;
          ix++;
      }

      // 	Populate data fields with known values from input file
      Object value;
      for (int field_index = 0; field_index < field_count; field_index++) {
        // A position of -1 means the field does not come from the record. Its value is the one
        // given to addField, or the value set by insert.
        if(field_positions[field_index] != -1) {
          if (field_types[field_index].getName().equals("java.lang.Long")
              || field_types[field_index].getName().equals("java.lang.Integer")) {
              try {
                  if (field_positions[field_index] >= 0) {
                      value = new Long(record_array[field_positions[field_index]]);
                      values.setElementAt(value,field_index);
                  }
              } catch (NumberFormatException e) {
                  KEG_Message.put("MSG_SVS000", "Invalid numeric field at position:" + field_positions[field_index]);
                  value = new Long(0);
                  values.setElementAt(value,field_index);
              }

          } else {
              // A position past the end of the record throws ArrayIndexOutOfBoundsException. That
              // exception is not caught here.
              values.setElementAt(record_array[field_positions[field_index]],field_index);
          }
        }
      }

      try {
          // Cycle thru each summary period, doing either inserts or updates as required
          for (int period_index = 0; period_index < getPeriodCount(); period_index++) {
              // The select also loads column_values and count, which update needs. Because of
              // that, it must run before update or insert for each period.
              if (select(getPeriod(period_index))) {
                  update(getPeriod(period_index));
              } else {
                  insert(getPeriod(period_index));
              }
          }
      } catch (SQLException e) {
          KEG_Message.put("MSG_SVS003", e.toString());
          parent.putStackTrace(e);
	   }
   }

   /* ----------------------------------------------------------------------
   *
   *  Select a row
   * ---------------------------------------------------------------------- */
  private boolean select(int period) throws SQLException {
      boolean found = false;;

      Object value = null;
      ResultSet result;
      // Reads any existing row that has the same key, interval start and period.
      select_sql = getSelectSql(period);
      result = KEGS_JdbcSummary.instance.executeQuery(select_sql);

      // 	Read existing values from result set
      if (result != null && result.next()) {
          found = true;
          for (int field_index = 0; field_index < field_count; field_index++) {
              if (field_types[field_index].getName().equals("java.lang.String")) {
                  column_values.setElementAt(result.getString(fields[field_index]),field_index);
              } else if (field_types[field_index].getName().equals("java.lang.Integer")
                  || field_types[field_index].getName().equals("java.lang.Long")) {
                  column_values.setElementAt(new Long(result.getLong(fields[field_index])),field_index);
              }
              if (field_functions[field_index] != null && field_functions[field_index].equalsIgnoreCase("count")) {
                      // For a field with the COUNT function, the stored row count is kept for the
                      // AVG and COUNT steps in update.
                      count =  ((Long)column_values.elementAt(field_index)).longValue();
              }
          }
      } else {
          // 	Initialize Numeric values to zero
          for (int field_index = 0; field_index < field_count; field_index++) {
              if (field_types[field_index].getName().equals("java.lang.Integer")
                  || field_types[field_index].getName().equals("java.lang.Long")) {
                  column_values.setElementAt(new Long(0),field_index);
              }
          }
      }

      // Close the result
      if (result != null) {
          result.close();
      }

      return found;
  }


   /* ----------------------------------------------------------------------
   *
   *  Perform an Insert
   * ---------------------------------------------------------------------- */
  private void insert(int period) throws SQLException {
      Object value;
      long start_interval = 0;
      int field_index = 0;

      // 	Loop thru fields and apply defaults for functions
      for (field_index = 0; field_index < field_count; field_index++) {
          // Handle Summary Functions
          if (field_types[field_index].getName().equals("java.lang.String")) {
          } else if (field_types[field_index].getName().equals("java.lang.Long")
              || field_types[field_index].getName().equals("java.lang.Integer")) {
              // A new row starts with a count of 1.
              if (field_functions[field_index] != null && field_functions[field_index].equalsIgnoreCase("COUNT")) {
                  values.setElementAt(new Long(1),field_index);
              } else if (field_functions[field_index] != null && field_functions[field_index].equals("INTERVAL")) {
                    String source = this.record_array[field_positions[field_index]];
                    try {
                        start_interval = Long.parseLong(source);
                    } catch (NumberFormatException e) {
                        KEG_Message.put("MSG_SVS001", source);
                        KEG_Message.put("MSG_SVS002", this.record);
                        parent.putStackTrace(e);
                    }
                    // The record holds the time in seconds. It is changed to milliseconds for
                    // rounding, and getStartInterval returns seconds again.
                    start_interval = start_interval * 1000;
                    start_interval = getStartInterval(start_interval,period);
                    value = new Long(start_interval);
                    values.setElementAt(value,field_index);
              } else {
                  try {
                      if (field_positions[field_index] >= 0)
                            values.setElementAt(new Long(record_array[field_positions[field_index]]),field_index);
                  } catch (NumberFormatException e) {
                      KEG_Message.put("MSG_SVS000", "Invalid numeric field at position:" + field_positions[field_index]);
                      KEG_Message.put("MSG_SVS000", this.record);
                      value = new Long(0);
                      values.setElementAt(value,field_index);
                  }
              }
          }
      }

      // Handle Date functions
      for (field_index = 0; field_index < field_count; field_index++) {

          start_interval = 0;
          // Handle Date functions with DATE attributes
          if (field_functions[field_index] != null && field_functions[field_index].toUpperCase().startsWith("DATE")) {
              Date date = null;
              int start = field_functions[field_index].indexOf("(");
              String date_field = field_functions[field_index].substring(start + 1);
              String date_field2 = date_field.substring(0, date_field.indexOf(")"));
              value =  getValue(date_field2);
              Long millis = ((Long)value);
              date = new Date(millis.longValue() * 1000);
              value = date.toString();
              values.setElementAt(value,field_index);
          }
          // Handle Date functions with CANDLETIME attributes
          if (field_functions[field_index] != null && field_functions[field_index].toUpperCase().startsWith("CANDLETIME")) {
              Date date = null;
              int start = field_functions[field_index].indexOf("(");
              String date_field = field_functions[field_index].substring(start + 1);
              String date_field2 = date_field.substring(0, date_field.indexOf(")"));
              value = getValue(date_field2);
              Long millis = ((Long)value);
              date = new Date(millis.longValue() * 1000);

              // Assign values to characters from date
              Calendar calendar = new GregorianCalendar(GMT);
              calendar.setTime(date);

              String year   = String.valueOf(calendar.get(Calendar.YEAR));
              String day    = number_format.format(calendar.get(Calendar.DAY_OF_MONTH));
              String month  = number_format.format(calendar.get(Calendar.MONTH) + 1);
              String hour   = number_format.format(calendar.get(Calendar.HOUR_OF_DAY));
              String minute = number_format.format(calendar.get(Calendar.MINUTE));
              String second = number_format.format(calendar.get(Calendar.SECOND));
              String millsecond = String.valueOf(1000 + calendar.get(Calendar.MILLISECOND)).substring(1);
              String candletime = "1" + year.substring(2,4) + month + day + hour + minute + second + millsecond;
              value = candletime;
              values.setElementAt(value,field_index);

          }
       }
       // Execute Insert
       KEGS_JdbcSummary.instance.executeUpdate(getInsertSql(period));
    }



    /* ----------------------------------------------------------------------
    *
    *  Perform an update
    * ---------------------------------------------------------------------- */
    private void update(int period) throws SQLException {
        int field_index = 0;
        Object value;

        // 	Perform required calculations for each field
        for (field_index = 0; field_index < field_count; field_index++) {
            if(field_functions[field_index] == null ) {
              continue;
            }
            if (field_functions[field_index].equalsIgnoreCase("COUNT")) {
                // The count is taken from the row read by select, plus one.
                column_values.setElementAt(new Long((int)count + 1),field_index);
            } else if (field_functions[field_index].equalsIgnoreCase("AVG")) {
                long current_count = (long)count;
                long current_value = ((Long)column_values.elementAt(field_index)).longValue();
                value = values.elementAt(field_index);
                // The new average is the total of the values, plus the new value, divided by count
                // plus one and rounded. The total is the one kept for the row read, else the old
                // average times the old count (exact for a row of one value).
                String row = record_array[key_pos] + "^" + period + "^" + field_index;
                Object[] kept = (Object[])avg_totals.get(row);
                long[] totals = (kept != null && select_sql.equals(kept[0]))
                    ? (long[])kept[1] : null;
                long total = (totals != null && totals[0] == current_count && totals[1] == current_value)
                    ? totals[2] : current_value * current_count;
                total += ((Long)value).longValue();
                long new_value = Math.round((double)total / (current_count + 1));
                avg_totals.put(row,
                    new Object[] {select_sql, new long[] {current_count + 1, new_value, total}});
                column_values.setElementAt(new Long(new_value),field_index);
            } else if (field_functions[field_index].equalsIgnoreCase("SUM")) {
                long current_value = ((Long)column_values.elementAt(field_index)).longValue();
                long new_value = current_value + ((Long)values.elementAt(field_index)).longValue();
                column_values.setElementAt(new Long(new_value),field_index);
            } else if (field_functions[field_index].equalsIgnoreCase("MIN")) {
                long current_value = ((Long)column_values.elementAt(field_index)).longValue();
                if (((Long)values.elementAt(field_index)).longValue() < current_value) {
                    column_values.setElementAt((Long)values.elementAt(field_index),field_index);
                }
            } else if (field_functions[field_index].equalsIgnoreCase("MAX")) {
                long current_value = ((Long)column_values.elementAt(field_index)).longValue();
                if (((Long)values.elementAt(field_index)).longValue() > current_value) {
                    column_values.setElementAt((Long)values.elementAt(field_index),field_index);
                }
            }
        }

        // Execute the Update
        KEGS_JdbcSummary.instance.executeUpdate(getUpdateSql(period));
    }


   /* ----------------------------------------------------------------------
   *
   *  Get Select SQL for current record
   * ---------------------------------------------------------------------- */
  public String getSelectSql(int period) {
      long start_interval = 0;
      String source = this.record_array[key_pos];
      String interval_value = this.record_array[interval_pos];
      try {
          start_interval = Long.parseLong(interval_value);
      } catch (NumberFormatException e) {
          KEG_Message.put("MSG_SVS001", interval_value);
          KEG_Message.put("MSG_SVS002", this.record);
          parent.putStackTrace(e);
      }
      start_interval = start_interval * 1000;
      StringBuffer sql = new StringBuffer(1024);
      // Build sql for select statement
      sql.append("SELECT * FROM " + table + " WHERE ");
      sql.append(key + " = '" + quoteLiteral(source) + "' ");
      sql.append(" AND " + interval_name + " = " + getStartInterval(start_interval,period));
      sql.append(" AND " + period_name + " = " + period);
      if (parent.isDebug())
          KEG_Message.put("MSG_SVS000", "SelectSQL:" + sql.toString());
      // 	Return the sql
      return sql.toString();
   }

   /* ----------------------------------------------------------------------
   *
   *  Get Insert SQL for current record
   * ---------------------------------------------------------------------- */
  public String getInsertSql(int period) {
      StringBuffer sql = new StringBuffer(1024);

      // Build sql for Insert statement
      sql.append("INSERT INTO " + table + " ( ");

      // Add Key and Period name
      sql.append(key + " , " + period_name);

      // Add Additional Fields
      for (int ix = 0; ix < field_count; ix++) {
          sql.append(" , " + fields[ix]);
      }

      // 	Add the closing parenthesis
      sql.append(" ) VALUES ( ");

      // 	Add Key Values and Period value
      sql.append(" '" + quoteLiteral(this.record_array[key_pos]) + "' , ");
      sql.append(period);

      // Add Additional Values
      for (int field_index = 0; field_index < field_count; field_index++) {
          sql.append(" , ");
          if (field_types[field_index].getName().equals("java.lang.String")) {
              sql.append("'" + quoteLiteral((String)values.elementAt(field_index))+ "'");
          } else {
              sql.append(values.elementAt(field_index));
          }
      }

      // 	Add the closing parenthesis
      sql.append(" ) ");

      // 	Return the sql
      if (parent.isDebug())
          KEG_Message.put("MSG_SVS000", "InsertSQL:" + sql.toString());
      return sql.toString();
   }


   /* ----------------------------------------------------------------------
   *
   *  Get Update SQL for current record
   * ---------------------------------------------------------------------- */
  public String getUpdateSql(int period) {
      long start_interval = 0;
      String source = this.record_array[key_pos];
      String interval_value = this.record_array[interval_pos];

      try {
          start_interval = Long.parseLong(interval_value);
      } catch (NumberFormatException e) {
          KEG_Message.put("MSG_SVS001", interval_value);
          KEG_Message.put("MSG_SVS002", this.record);
          parent.putStackTrace(e);
      }

      start_interval = start_interval * 1000;
      StringBuffer sql = new StringBuffer(1024);
      // 	 Build sql for update statement

      sql.append("UPDATE " + table + " SET ");

      // 	Add fields and values to be updated
      String separator = "";
      for (int field_index = 0; field_index < field_count; field_index++) {
          // Get value
          sql.append(separator);
          separator = " , ";
          sql.append(fields[field_index] + " = ");
          if (field_types[field_index].getName().equals("java.lang.String")) {
              // Every field is written back, including keys and strings, using the values read by
              // select.
              sql.append("'" + quoteLiteral(column_values.elementAt(field_index)) +"'");
          } else {
              sql.append(column_values.elementAt(field_index));
          }
      }
      // 	Add the where clause
      sql.append(" WHERE ");

      // 	Add the key and period for uniqueness
      sql.append(key + " = '" + quoteLiteral(source) + "' ");
      sql.append(" AND " + interval_name + " = " + getStartInterval(start_interval,period));
      sql.append(" AND " + period_name + " = " + period);

      // 	Return the update sql
      if (parent.isDebug())
          KEG_Message.put("MSG_SVS000", "UpdateSQL:" + sql.toString());
      return sql.toString();
   }

    /* ----------------------------------------------------------------------
     *
     * Return adjusted time to last period interval in seconds
     * ---------------------------------------------------------------------- */
   public long getStartInterval(long millis, int period) {
      Date interval_date= new Date(millis);
      int new_value;

      // Assign GMT to timezone
      TimeZone tz = GMT;

      // Initialize Calendar
      Calendar calendar = new GregorianCalendar(tz);
      calendar.setTime(interval_date);
      // Clear current fields
      calendar.clear(Calendar.MILLISECOND);
      calendar.clear(Calendar.SECOND);

      // Set milliseconds and seconds to zero
      calendar.set(Calendar.MILLISECOND,0);
      calendar.set(Calendar.SECOND,0);

      // Adjust minutes, hours, day of month depending on time period
      if (period < 60) {
          new_value = calendar.get(Calendar.MINUTE);
          calendar.set(Calendar.MINUTE,new_value - (new_value % period));
      } else if (period < 1440) {
          new_value = calendar.get(Calendar.HOUR_OF_DAY);
          calendar.set(Calendar.HOUR_OF_DAY,new_value - (new_value % (period / 60)));
          calendar.set(Calendar.MINUTE,0);
      } else {
          new_value = calendar.get(Calendar.DAY_OF_MONTH);
          calendar.set(Calendar.DAY_OF_MONTH,new_value - (new_value % (period / 1440)));
          calendar.set(Calendar.HOUR_OF_DAY,0);
          calendar.set(Calendar.MINUTE,0);
      }

      // 	Return the time
      return calendar.getTime().getTime() / 1000;
   }


  /* ----------------------------------------------------------------------
  *
  * Double single quotes so a value can be placed inside an SQL string literal
  * ---------------------------------------------------------------------- */
  private static String quoteLiteral(Object value) {
      return String.valueOf(value).replace("'", "''");
  }

  /* ----------------------------------------------------------------------
  *
  * Get value by field name
  * ---------------------------------------------------------------------- */
  public Object getValue(String field) {
      Object value = null;
      for (int ix = 0; ix < field_count; ix++) {
          if (fields[ix].equalsIgnoreCase(field)) {
              value = values.elementAt(ix);
              break;
          }
      }
      return value;
   }
}
