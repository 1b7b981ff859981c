import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains a vector of AlertRecord objects.  Each AlertRecord object defines a type of record
 * that may occur in the alert file.
 *
 * The record keeps track of the number of individual AlertRecord objects.
 **/

public class KEGS_AlertFile {

  public String suffix;                  // The file suffix this definition is for.
  public Vector alert_records;           // A Vector of Alert record objects.
  public int count;                      // The number of records that are defined here.

  // Constructor
  public KEGS_AlertFile() {
    alert_records = new Vector(3);
    count = 0;
  }

  /**
   * The addRecord method is used to add an AlertRecord object to this Alert File object.
   * @param ar = The object that is to be added to the Alert File definition.
   **/
  public void addRecord(KEGS_AlertRecord ar) {
    alert_records.addElement(ar);
    // Count goes out of step with alert_records if the public vector is changed directly.
    count++;
  }

  //
  // The following methods are used to manipulate and extract information from this object.

  public void setSuffix(String s) {
    this.suffix = s;
  }
  public String getSuffix() {
    return suffix;
  }
  public int getRecordCount() {
    return count;
  }

  /**
   * The following method is used to return a printable form of this object.
   * @return String - A printable form of this object.
   **/
  public String toString() {
    StringBuffer sb = new StringBuffer(512);    //Buffer to hold string
    sb.append("File: Suffix=");
    // Records are printed in the order they were added.
    sb.append(suffix).append("\n");

    Enumeration e = alert_records.elements();
    KEGS_AlertRecord r;
    while (e.hasMoreElements()) {
      r = (KEGS_AlertRecord)e.nextElement();
      sb.append(r.toString());
      sb.append("\n");
    }
    return sb.toString();
  }


}
