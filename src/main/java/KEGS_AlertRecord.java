import java.util.Enumeration;
import java.util.Vector;

public class KEGS_AlertRecord {

  public boolean generic = false; // The method for determining if this is a record for a specific tag value.
  public String version;          // The version of the format the alert line definines.
  public int offset;              // Only for generic data, indicates offset from SOR
  public String tag;              // The tag value that must exist if a specific version or tag value is contained in current occurence

  public Vector alert_fields;    // The fields contained in this record for this specific version of the file format.
  public int count;

  /**
   * The class constructor initializes the vector.
   */
  public KEGS_AlertRecord() {
    // An asterisk is the default version, and records start as non-generic.
    version = "*";
    tag = "";
    alert_fields = new Vector(4);
    count = 0;
  }

  /**
   * The addField method is used to add a KEGS_AlertField object to this KEGS_AlertRecord object.
   * @param f - The object that contains the definition.
   **/

  public void addField(KEGS_AlertField f) {
    alert_fields.addElement(f);
    count++;
  }

  /**
   * Treat the record as description of a LEGACY format record.
   *
   * @param s = True if the record is a legacy record; generic is set to the opposite.
   */
  public void setLegacy(boolean s) {
    // Legacy and generic are opposites of one stored flag, so whichever setter runs last decides
    // the value.
    this.generic = !s;
  }
  /**
   * this sets generic to the value of a boolean variable.
   *
   * @param s = The boolean value to set generic to.
   */
  public void setGeneric(boolean s) {
    this.generic = s;
  }

  public boolean isGeneric() {
    return this.generic;
  }

  /**
   * Methods for setting and getting the version value.
   *
   * @param s = The version information as specified in the file format.
   */

  public String getVersion() {
    return version;
  }

  public void setVersion(String s) {
    this.version = s;
  }

  /**
   * These methods are used to set/get the tag value associated with this format record.
   *
   * @param s = The tag within this alert file format record.
   */
  public void setTag(String s) {
    this.tag = s;
  }
  public String getTag() {
    return tag;
  }
  public int getCount() {
    return count;
  }

  /**
   * The following methods are used to access the offset field in an ALERT version record.  The form that takes
   * a string argument will convert a string into an int, and log an error if it could not be properly translated.
   *
   * @param v = The offset as a String.
   *
   * @param i = The offset as an int.
   */
  public void setOffset(String v) {
    try {
      this.offset = Integer.parseInt(v);
    }
    catch (NumberFormatException e) {
      // On a bad number the previous offset is kept, and the value that failed to parse is not
      // printed.
      System.out.println("Invalid version offset: ");
    }
  }
  public void setOffset(int i) {
    this.offset = i;
  }
  public int getOffset() {
    return this.offset;
  }

  /**
   * The following method is used to return a printable form of this object.
   * @return String - A printable form of this object.
   **/
  public String toString() {
    StringBuffer sb = new StringBuffer(512);    //Buffer to hold string
    // Offset is left out here although generic records use it.
    sb.append("Record: Generic=").append(generic);
    sb.append(" Version=").append(version);
    sb.append(" Tag=").append(tag).append("\n");

    Enumeration e = alert_fields.elements();
    KEGS_AlertField f;
    while (e.hasMoreElements()) {
      f = (KEGS_AlertField)e.nextElement();
      sb.append(f.toString());
      sb.append("\n");
    }
    return sb.toString();
  }

}
