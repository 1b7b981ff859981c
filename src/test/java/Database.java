import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The test database (the one ServerHome.useDatabase points the server at), seen from the test:
 * drop the tables a test uses, read rows back.
 */
public class Database
{
   /**
    * Each default can be overridden by a system property.
    */
   public static final String URL = System.getProperty("kegs.test.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/kegs");
   public static final String USER = System.getProperty("kegs.test.jdbc.user", "postgres");
   public static final String PASSWORD = System.getProperty("kegs.test.jdbc.password", "");

   /** Every table of KEGS_JdbcSchema. */
   public static final String[] TABLES = { "ALERT", "DETAIL", "ETEAPPAVG", "ETETRANSAVG", "EBADETAIL", "EBAOBJECT",
         "SM3HTTPALR", "URLSAMPLE", "SCRSAMPLE", "URLSUMMARY", "SCRSUMMARY" };

   public static Connection connect() throws SQLException
   {
      return connect(URL);
   }

   public static Connection connect(String url) throws SQLException
   {
      return DriverManager.getConnection(url, USER, PASSWORD);
   }

   /** Runs statements as they are (the test's own fixed SQL). */
   public static void execute(String... sql) throws SQLException
   {
      try (Connection con = connect(); Statement stmt = con.createStatement())
      {
         for (String s : sql)
            stmt.execute(s);
      }
   }

   public static void dropTables(String... tables) throws SQLException
   {
      for (String table : tables)
         execute("DROP TABLE IF EXISTS " + table);
   }

   /** The number of rows of a table; -1 while it does not exist. */
   public static int count(String table) throws SQLException
   {
      return count(URL, table);
   }

   public static int count(String url, String table) throws SQLException
   {
      try (Connection con = connect(url); Statement stmt = con.createStatement())
      {
         try (ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table))
         {
            rs.next();
            return rs.getInt(1);
         }
      }
      catch (SQLException e)
      {
         // 42P01 is PostgreSQL's undefined_table state. Returning -1 lets a test wait for the
         // server to create the table.
         if ("42P01".equals(e.getSQLState()))
            return -1;
         throw e;
      }
   }

   /** The values of one column of a table, in the order of a second column. */
   public static List<String> column(String table, String column, String orderBy) throws SQLException
   {
      List<String> values = new ArrayList<>();
      try (Connection con = connect(); Statement stmt = con.createStatement();
           ResultSet rs = stmt.executeQuery("SELECT " + column + " FROM " + table + " ORDER BY " + orderBy))
      {
         while (rs.next())
            values.add(rs.getString(1));
      }
      return values;
   }

   /** The first row of a query with one parameter, as strings. */
   public static List<String> row(String sql, Object parameter) throws SQLException
   {
      List<String> values = new ArrayList<>();
      try (Connection con = connect(); PreparedStatement stmt = con.prepareStatement(sql))
      {
         stmt.setObject(1, parameter);
         try (ResultSet rs = stmt.executeQuery())
         {
            // An empty list when the query returns no row.
            if (rs.next())
               for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                  values.add(rs.getString(i));
         }
      }
      return values;
   }

   /** A record of n '^'-separated fields: field i is "f<i>", with the given fields set. */
   public static String record(int n, Object... fieldValues)
   {
      // fieldValues are (1-based index, value) pairs. They must come in complete pairs with
      // indexes in 1..n. For example, record(3, 2, "x") gives "f1^x^f3".
      String[] fields = new String[n];
      for (int i = 0; i < n; i++)
         fields[i] = "f" + (i + 1);
      for (int i = 0; i < fieldValues.length; i += 2)
         fields[(Integer) fieldValues[i] - 1] = String.valueOf(fieldValues[i + 1]);
      return String.join("^", fields);
   }

   // One record of each type, of the longest layout, with its time (seconds since 1970) set

   public static String detail(long time)
   {
      // The time is field 4, and fields 25 and 27-29 hold numbers.
      return record(31, 4, time, 25, "0.5", 27, 1, 28, 2, 29, 3);
   }

   public static String alert(long time)
   {
      return record(31, 3, "AB", 4, time, 25, "0.5", 27, 1, 28, 2, 29, 3);
   }

   public static String appAverage(long time)
   {
      return record(26, 3, time);
   }

   public static String transAverage(long time)
   {
      return record(27, 3, time);
   }

   public static String ebaDetail(long time)
   {
      return record(45, 3, "YV100", 4, time);
   }

   public static String ebaObject(long time)
   {
      return record(23, 4, time);
   }

   /** An EXCEPTION x.m3a record: an <hpage> page alert. */
   public static String pageAlert(long time)
   {
      // Field 6 holds the time, and field 46 is set to 0.
      return "<hpage>" + record(46, 1, "v130", 6, time, 46, 0) + "</hpage>";
   }

   /** A GENERIC x.ava record: a <surl> sample of the given key (field 1) and value (field 16). */
   public static String urlSample(String key, long time, Object value)
   {
      return "<surl>" + record(20, 1, key, 15, time, 16, value, 17, 0, 18, 0, 19, 0, 20, 0) + "</surl>";
   }
}
