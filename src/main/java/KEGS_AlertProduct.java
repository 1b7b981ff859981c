import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains the definition of the entire data file.  It consists of a product name and a
 * vector of KEGS_AlertFile objects.  There may be multiple objects becuase there are
 * multiple file suffix types associated with every product.  Each different suffix will become
 * a unique File object within this product.
 **/

public class KEGS_AlertProduct {

  public String name;            // The product this definition is being created for.
  /**
   * This suffix is separate from the suffixes held by each KEGS_AlertFile, and toString does not
   * print it.
   */
  public String suffix;
  public Vector alert_files;     // The vector contains a KEGS_AlertFile objects for every suffix used by a product.
  public int count;

  /**
   * The class constructor initializes the vector.
   */
  public KEGS_AlertProduct() {
    alert_files = new Vector(3);
    count = 0;
  }

  /**
   * These methods are used to set/get the name of this product.
   **/
  public void setName(String s) {
    this.name = s;
  }
  public String getName() {
    return name;
  }

  /**
   * These methods are used to set/get the specific suffix type for this KEGS_AlertProduct object.
   **/
  public void setSuffix(String s) {
    this.suffix = s;
  }
  public String getSuffix() {
    return suffix;
  }

  /**
   * The addAlertFile method is used to add a KEGS_AlertFile object to this KEGS_AlertProduct object.
   * @param af - The object that contains the definition.
   **/
  public void addAlertFile(KEGS_AlertFile af) {
    // The counter and vector are updated separately; adding straight to the public vector leaves
    // getFileCount wrong.
    count++;
    alert_files.addElement(af);
  }

  /**
   * This method returns the number of file definitions contained
   * within this Product.
   **/
  public int getFileCount() {
    return count;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(512);    //Buffer to hold string
    sb.append("Product name:").append(name).append("\n");

    Enumeration e = alert_files.elements();
    KEGS_AlertFile f;
    while (e.hasMoreElements()) {
      f = (KEGS_AlertFile)e.nextElement();
      sb.append(f.toString());
      sb.append("\n");
    }

    return sb.toString();
  }

}
