//------------------------------------------------------------------------------
//  Class:  KEGS_AlertChoice
//
//  Abstract:
//  One <choice name value> of a field in kegalert.xml: a status name the
//  field may take and the value it stands for.
//------------------------------------------------------------------------------
public class KEGS_AlertChoice {

  /**
   * Both fields are public and set only by the setters below; a choice never given a name or value
   * keeps null.
   */
  public String name;            // The status name offered for the field.
  public String value;           // The value the name stands for.

  //===========================================================================
  //  Constructor
  //===========================================================================
  public KEGS_AlertChoice() {
  }

  //===========================================================================
  //  setName
  //===========================================================================
  public void setName(String s) {
    this.name = s;
  }

  //===========================================================================
  //  setValue
  //===========================================================================
  public void setValue(String s) {
    this.value = s;
  }

  //===========================================================================
  //  toString
  //===========================================================================
  public String toString() {
    // 128 is only the starting capacity; a longer name or value makes it grow.
    StringBuffer sb = new StringBuffer(128);
    // A null name or value is written as the text "null".
    sb.append("Choice name:").append(name);
    sb.append(" Value=").append(value);
    return sb.toString();
  }
}
