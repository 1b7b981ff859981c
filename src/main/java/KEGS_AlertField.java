/*
 * Holds the mapping of one field in an alert record: its name, the Class looked up from a type
 * name, its offset within the record, a time conversion format, and a Vector of KEGS_AlertChoice
 * entries. KEGS_AlertRecord and KEGS_AlertDefinition collect these fields, and toString prints the
 * field and then each of its choices.
 */
import java.util.Enumeration;
import java.util.Vector;

public class KEGS_AlertField { 

  /* Source version identifier */
  public static String ID = "$Id: KEGS_AlertField.java,v 1.1.1.1 2004/09/03 16:35:42 otheruser Exp $";

  /* Maintenance identifier */
  public static String MAINT = "";

  public String name;
  public Class type;
  public int offset;
  public String convertTime;
  public Object value;
  public Vector choices;
  public int count;

  public KEGS_AlertField() {
    choices = new Vector(3);
  }
  public KEGS_AlertField(String name, String type, int offset, String convertTime) {
    this.name = name;
    try {
      // The type is looked up by its fully qualified class name; if no such class exists, a
      // message is printed and type stays null.
      this.type = Class.forName(type);
    }
    catch (ClassNotFoundException e) {
      System.out.println("Invalid type specification");
    }
    this.offset = offset;
    this.convertTime = convertTime;
    choices = new Vector(3);
  }
  public void setName(String s) {
    this.name = s;
  }
  public void addChoice(KEGS_AlertChoice c) {
    choices.addElement(c);
    // count goes up only here, so choices added straight to the public Vector are not counted.
    count++;
  }
  public String getName() {
    return this.name;
  }
  public void setType(Class c) {
    this.type = c;
  }
  public Class getType() {
    return this.type;
  }
  public void setOffset(int i) {
    this.offset = i;
  }
  public int getOffset() {
    return this.offset;
  }
  public String getConvertTime() {
    return this.convertTime;
  }
  public void setConvertTime(String c) {
    this.convertTime = c;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(512);
    sb.append("Field name:").append(name);
    sb.append(" Offset=").append(offset);
    sb.append(" Type=").append(type.getName());
    sb.append(" ConvertTime=").append(convertTime);
    sb.append("\n");

    Enumeration e = choices.elements();
    KEGS_AlertChoice c;
    while (e.hasMoreElements()) {
      c = (KEGS_AlertChoice)e.nextElement();
      sb.append(c.toString());
      sb.append("\n");
    }
    return sb.toString();
  }
}
