/*
 * Starts one server for the whole class with a jdbcupdate.sql in its home, sends it one record of
 * each table type over TCP/IP, then checks that each table holds exactly one row with the expected
 * fields and that the script ran and was renamed. Both tests share this single start, so the
 * update-script test only reads what the start left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ODBCOnly=Yes: the records of every table type received over TCP/IP land as rows of their
 * tables, which the server creates; jdbcupdate.sql runs once at start and is renamed.
 */
public class DbStoreTest
{
   private static final int PORT = 18350;
   private static ServerHome home;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // Dropping the record tables and KEGSUPDATE first means any row found later was written by
      // this run, and the script's CREATE TABLE meets no leftover table.
      Database.dropTables(Database.TABLES);
      Database.dropTables("KEGSUPDATE");
      home = new ServerHome("dbstore").set("Port", String.valueOf(PORT)).useDatabase().set("TextOnly", "No");
      java.nio.file.Files.write(home.file("jdbcupdate.sql").toPath(), Arrays.asList(
            "CREATE TABLE KEGSUPDATE (N INTEGER)", "INSERT INTO KEGSUPDATE VALUES (7)"));
      // The script file must be written before start, since the server runs it at start.
      home.start();
   }

   @AfterClass
   public static void stopServer()
   {
      home.kill();
   }

   @Test
   public void recordsOfEveryTypeLandAsRows() throws Exception
   {
      long now = System.currentTimeMillis() / 1000;
      Agent.send(PORT,
            "DETAIL", Database.detail(now),
            "EXCEPTION", Database.alert(now),
            "APP_AVERAGE", Database.appAverage(now),
            "TRANS_AVERAGE", Database.transAverage(now),
            "VLD", Database.ebaDetail(now),
            "VLO", Database.ebaObject(now),
            "EXCEPTION page.m3a", Database.pageAlert(now),
            "GENERIC site.ava", Database.urlSample("http://a", now, 5));

      String[] tables = { "DETAIL", "ALERT", "ETEAPPAVG", "ETETRANSAVG", "EBADETAIL", "EBAOBJECT", "SM3HTTPALR", "URLSAMPLE" };
      // Rows arrive after the agent's send returns, so each count is polled, and a failure message
      // carries the table name and the server log.
      for (String table : tables)
         assertTrue(table + ":\n" + home.log(), ServerHome.waitFor(() -> Database.count(table) == 1));

      assertEquals(Arrays.asList(String.valueOf(now)), Database.column("DETAIL", "DATATIME", "DATATIME"));
      assertEquals(Arrays.asList("AB"), Database.column("ALERT", "FIELD3", "DATATIME"));
      assertEquals(Arrays.asList("v130"), Database.column("SM3HTTPALR", "FIELD1", "DATATIME"));
      assertEquals(Arrays.asList("5"), Database.column("URLSAMPLE", "FIELD16", "DATATIME"));
      // With the database reachable, the DETAIL record must not have gone to the reserve file.
      assertFalse(home.file("reserve.dtl").exists());
   }

   @Test
   public void updateSqlRunsOnceAtStartAndIsRenamed() throws Exception
   {
      // A single value 7 shows the script's INSERT ran once.
      assertEquals(Arrays.asList("7"), Database.column("KEGSUPDATE", "N", "N"));
      assertFalse(home.file("jdbcupdate.sql").exists());
      assertTrue(home.file("jdbcupdate.0").exists());
   }
}
