/*
 * Parses an XML alert description with a validating DOM parser and builds a tree of alert objects
 * held in products. iterate walks the DOM depth-first, and each element creates its object and
 * attaches it to the most recent object one level up. Attributes are visited next while element
 * still refers to that node, so attribute setters reach the new object; its children come last.
 * The build therefore relies on kegalert, product, file, record, field and choice nesting in that
 * order. A setup or parse failure ends the process with System.exit(1).
 */
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class KEGS_GenericAlert 
{
	/**
	 * Prefix for the field type attribute, so "Integer" loads java.lang.Integer.
	 */
	private static String JAVA_LANG = "java.lang.";

    private DocumentBuilder parser;
    private Document document;
    private NodeList rootlist;
    private NodeList nodelist;
    private Node item;
    /**
     * The last element visited; attribute handling reads its name to pick which current_* object
     * to set.
     */
    private Node element;
    /**
     * Created when the kegalert element is reached; a product seen before it would find this null.
     */
    public Vector products;
    private int i;
    /**
     * The most recent object at each level. New children always attach to these, so document order
     * decides ownership.
     */
    private KEGS_AlertProduct current_product;
    private KEGS_AlertFile current_file;
    private KEGS_AlertRecord current_record;
    private KEGS_AlertField current_field;
    private KEGS_AlertChoice current_choice;

    /**
     * Parses xmlfile and builds products from its root element. Validation is on, and external
     * general entities are turned off before the builder is created.
     */
    public KEGS_GenericAlert(File xmlfile) 
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);

        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
            System.exit(1);
        }

        try {
            document = parser.parse(xmlfile);
        }
        catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        catch (SAXException e) {
            e.printStackTrace();
            System.exit(1);
        }

		iterate(document.getDocumentElement());
    }

    /**
     * Recursive step over one node: it handles the node by type, then its attributes, then its
     * child nodes. Attribute nodes reach this method only through the attribute loop, and their
     * text children fall into the no-op case.
     */
    public void iterate(Node checknode)
    {
		
        NamedNodeMap attributes;
        NodeList children;
		String type;
		Class ref;
		int offset;

        switch ( checknode.getNodeType() )
        {
        case Node.ELEMENT_NODE:
			element = checknode;
			type = checknode.getNodeName();
			// This test sits outside the else-if chain and only creates a fresh products vector.
			if ( type.equals("kegalert") ) {
				products = new Vector(5);
			}
			if ( type.equals("product") ) {
				current_product = new KEGS_AlertProduct();
				products.addElement(current_product);
			}
			else if ( type.equals("file") ) {
				current_file = new KEGS_AlertFile();
				current_product.addAlertFile(current_file);
			}
			else if ( type.equals("record") ) {
				current_record = new KEGS_AlertRecord();
				current_file.addRecord(current_record);
			}
			else if ( type.equals("field") ) {
				current_field = new KEGS_AlertField();
				current_record.addField(current_field);
			}
			else if ( type.equals("choice") ) {
				current_choice = new KEGS_AlertChoice();
				current_field.addChoice(current_choice);
			}

	          String value = checknode.getNodeValue() ;
	          if ( value != null )
	          {
				System.out.print("="+checknode.getNodeValue());
	          }
			break;

        case Node.ATTRIBUTE_NODE:
			// attributes are applied to the object created for the enclosing element
			if (element.getNodeName().equals("product")) {
				if (checknode.getNodeName().equals("name")) {
					current_product.setName(checknode.getNodeValue());
				}
				else
					if (checknode.getNodeName().equals("suffix")) {
						current_product.setSuffix(checknode.getNodeValue());
					}
			}
			else if (element.getNodeName().equals("file")) {
				if (checknode.getNodeName().equals("suffix")) {
					current_file.setSuffix(checknode.getNodeValue());
				}
			}
			else if (element.getNodeName().equals("record")) {
				if (checknode.getNodeName().equals("version")) {
					current_record.setVersion(checknode.getNodeValue());
				}
				else if (checknode.getNodeName().equals("offset")) {
					// The parsed number only serves to report a non-numeric value; setOffset
					// receives the attribute text itself.
					try {
						offset = Integer.parseInt(checknode.getNodeValue());
					}
					catch (NumberFormatException e) {
						System.out.println("Invalid offset value");
						offset = 0;
					}
					current_record.setOffset(checknode.getNodeValue());
				}
				else 
					if (checknode.getNodeName().equals("tag")) {
						current_record.setTag((checknode.getNodeValue()));
					}
			}
			else if (element.getNodeName().equals("field")) {
				if (checknode.getNodeName().equals("name")) {
					current_field.setName(checknode.getNodeValue());
				}
				else if (checknode.getNodeName().equals("offset")) {
					try {
						offset = Integer.parseInt(checknode.getNodeValue());
					}
					catch (NumberFormatException e) {
						// For a field offset, a non-numeric value is rethrown and leaves iterate
						// and the constructor uncaught.
						throw e;
					}
					current_field.setOffset(offset);
				}
				else if (checknode.getNodeName().equals("type")) {
					try {

						// An unknown class name is reported, and the field type is left unset.
						type = JAVA_LANG + checknode.getNodeValue();
						ref = Class.forName(type);
						current_field.setType(ref);
					}
					catch (java.lang.ClassNotFoundException e) {
						System.out.println("Invalid field type:"+checknode.getNodeValue());
					}
				}
				else
					if (checknode.getNodeName().equals("convertTime")) {
						current_field.setConvertTime(checknode.getNodeValue());
					}
			}
			else if (element.getNodeName().equals("choice")) {
				if (checknode.getNodeName().equals("name")) {
					current_choice.setName(checknode.getNodeValue());
				}
				if (checknode.getNodeName().equals("value")) {
					current_choice.setValue(checknode.getNodeValue());
				}
			}
			break;

        case Node.TEXT_NODE:
        case Node.ENTITY_NODE:
        case Node.COMMENT_NODE:
        	break;

        // Node types not listed, such as processing instructions or CDATA sections, are reported
        // and still descended into below.
        default:
			System.out.println("Unhandled Node Type:"+checknode.getNodeType());
        	break;
        }
          
       	if ( checknode.hasAttributes() )
       	{
         	// get the attributes of a node
         	attributes = checknode.getAttributes();
         	int numAttrs = attributes.getLength();
         	// Attributes are handled before children so that element still refers to this node
         	// while they are processed.
         	for ( int i = 0; i < numAttrs; ++i )
         	{

            	iterate( attributes.item(i) );
         	}
       	}
        
       	if ( checknode.hasChildNodes() )
       	{
         	children = checknode.getChildNodes();
         	for ( int i = 0, len = children.getLength(); i < len; i++ )
         	{
            	iterate( children.item(i));
         	}
       	}
    }
}
