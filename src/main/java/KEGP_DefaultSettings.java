import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.connpack.KEGP_Parameters;
import com.rallanix.art.connpack.KEGP_Settings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

//------------------------------------------------------------------------------
//  Class:  KEGP_DefaultSettings
//
//  Abstract:
//  The settings page of a connection pack that names no page of its own:
//  one text field per parameter of the pack, labelled with its name.  save()
//  writes the fields back into the parameters.
//------------------------------------------------------------------------------
public class KEGP_DefaultSettings extends KEGP_Settings implements KEG_ResourceTable
{
   private KEGP_Parameters parameters;
   /**
    * names and fields are kept in step: entry i of names is the parameter whose text field is
    * entry i of fields, and save() pairs them by that index.
    */
   private Vector names = new Vector();
   private Vector fields = new Vector();

   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGP_DefaultSettings(KEGP_Parameters parameters)
   {
      this.parameters = parameters;
      // Zero rows lets the grid grow to any number of rows; each row is a label followed by its
      // field.
      Panel grid = new Panel(new GridLayout(0, 2, 5, 5));
      // The rows follow the order this enumeration gives, not any sort.
      Enumeration e = parameters.propertyNames();
      while (e.hasMoreElements())
      {
         String name = (String) e.nextElement();
         TextField field = new TextField(parameters.getProperty(name), 30);
         grid.add(new Label(name));
         grid.add(field);
         names.addElement(name);
         fields.addElement(field);
      }
      setLayout(new BorderLayout());
      add(grid, BorderLayout.NORTH);
   }

   //===========================================================================
   //  save
   //===========================================================================
   public void save()
   {
      // Each value is stored trimmed of surrounding spaces; a field left empty stores an empty
      // string.
      for (int i = 0; i < names.size(); i++)
         parameters.put(names.elementAt(i),
            ((TextField) fields.elementAt(i)).getText().trim());
   }
}
