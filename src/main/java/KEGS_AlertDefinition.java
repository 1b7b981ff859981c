import java.util.Enumeration;
import java.util.Vector;

/**
 * Defines the mapping of an alert file.  It contains a product
 * identifier, a file suffix, a version specification, and a Vector of individual field mapping specifications.
 */

public class KEGS_AlertDefinition {
  String product;
  String suffix;
  String filetype;
  String version;
  String offset;
  String tag;
  Vector fields;
  int index;

  /**
   * Constructor
   */
  public KEGS_AlertDefinition() {
    // All three key strings start empty instead of null, so equals can be called on a default
    // instance without failing.
    this("","","");
  }

  /**
   * This constuctor initializes values.
   * @param product = The product Manager is monitoring.
   * @param suffix = The suffix of the file being examined.
   * @param version = Which version of the file this alert file applies to.
   */
  public KEGS_AlertDefinition(String product, String suffix, String version) {
    this.product = product;
    this.suffix = suffix;
    this.version = version;
    this.tag = "";
    // Offset and filetype are never set here and stay null until assigned; toString prints "null"
    // for offset.
    fields = new Vector(5);
    index = 0;
  }

  /**
   * Indicate if two objects are representations of the same values. False = no, True = yes.
   */
  public boolean equals(KEGS_AlertDefinition ad) {
    if ( (ad.product.equals(this.product)) &&
         (ad.suffix.equals(this.suffix)) &&
         (ad.version.equals(this.version))) {
      return true;
    }
    else {
      return false;
    }
  }

  // Adds an empty field specification.
  public void addField() {
    // An offset of -1 marks an unset position. The empty type name fails Class.forName, so this
    // field's type stays null.
    addField("","",-1,"");
  }
  /**
   * This adds a field specifcation to the Vector of fields mapping infomation.
   * @param key = The name of the field.
   * @param type = The class name of the field's type.
   * @param offset = The offset of the field within the record.
   * @param time = The time conversion format of the field; an empty string if there is none.
   */
  public void addField(String key, String type, int offset, String time) {
    fields.addElement(new KEGS_AlertField(key,type,offset,time));
    // Index counts fields added through these methods and is the count that toString prints.
    index++;
  }

  /**
   * This form of addField adds a field specifcation to the definition object directly.
   * @param f = A field object to add.
   */
  public void addField(KEGS_AlertField f) {
    fields.addElement(f);
    index++;
  }

  /**
   * Returns a printable form of this definition.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(512);
    sb.append("Product:").append(this.product).append("\n");
    sb.append("Suffix:").append(this.suffix).append("\n");
    sb.append("Version:").append(this.version).append("\n");
    sb.append("Version Offset:").append(this.offset).append("\n");
    sb.append("Tag:").append(this.tag).append("\n");
    sb.append("Fields:").append(index).append("\n");
    Enumeration e = fields.elements();
    KEGS_AlertField f;
    while (e.hasMoreElements()) {
      f = (KEGS_AlertField)e.nextElement();
      sb.append("Field:").append(f.name);
      sb.append(" type:").append(f.type);
      sb.append(" offset:").append(String.valueOf(f.offset));
      sb.append(" convertTime:").append(f.convertTime);
      sb.append("\n");
    }
    return sb.toString();
  }

}
