import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_SaxErrorHandler;

import java.io.File;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
The KEGS_SummaryManager class is a thread to summarize key fields from the
detail record stream.
*/
public class KEGS_SummaryManager 
	extends DefaultHandler
	implements KEG_ResourceTable, Runnable {
	public static String ID =
		"@(#) $Header: /aimcvs/root/keg/KEGS_SummaryManager.java,v 1.1.1.1 2004/09/03 16:36:10 devuser Exp $";
	public static String MAINT = "@(#) 862.011,1-29580552,1-33048823";
	
	/** thread stop request flag */
	private static boolean bStop = false;
	private static String KEG_SUMMARY_XML = "kegsummary.xml";
	private KEGS_Server parent;
	private String table;
	private int table_count;
	private int period;
	private String suffix;
	private KEGS_Summary summary;
	private String element;
	private String[] fields;
	private static final int MAX_FIELDS = 100;
	private static final int WAIT_5_MIN = 300000;
	private Vector summaries;
	/* received queue */
	private Vector queue; 
	/**
	Constructor for KEGS_SummaryManager.

	@param parent KEGS_Server
	*/
	public KEGS_SummaryManager(KEGS_Server parent) {
		this.parent = parent;
		
		/* initial capacity for summaries */
		summaries = new Vector(5);
		fields = new String[MAX_FIELDS];
		
		/* check if the summary file exist */
		File kegsummary = new File(KEG_SUMMARY_XML);
		// Without the summary file no summaries are defined and the worker thread is never
		// started, so the queue stays null and enqueue silently drops every message.
		if(!kegsummary.exists()) {
			return;
		}

		/* read summary xml */
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Validation is on, so the summary file must carry a DTD or schema; a parse error is
		// reported through the error handler and stops the thread from starting.
		factory.setNamespaceAware(true); 
		// set SAX properties to use namespaces
		factory.setValidating(true);
		// set SAX property to validate XML
		try { 
			SAXParser saxParser = factory.newSAXParser();
			XMLReader reader = saxParser.getXMLReader();
			reader.setContentHandler(this);
			reader.setErrorHandler(new KEG_SaxErrorHandler(System.err));
			reader.parse(convertToFileURL(KEG_SUMMARY_XML));
			// The thread starts only after the whole file has parsed, so summaries is complete
			// before any message is processed.
			new Thread(this).start();
		} catch (Exception ex) {
			KEG_Message.put("MSG_SMU099", ex.toString());
			this.parent.putStackTrace(ex);
		}
	}
		
	public void startDocument() throws SAXException{}
  	/**
	SAX event when a start element is encountered.
  
  	@exception SAXException
  	@param namespaceURI namespace URI
  	@param sName local name
  	@param qname qualified name
  	@param attrs element attributes
  	*/
  	public void startElement( 
	  	String namespaceURI, String sName, String qname, Attributes attrs)
			throws SAXException {
				
		int i;
		String name = "";
		int pos = 0;
				
		// Remembered so that characters can tell which element its text belongs to.
		element = qname;

		/* trace message */
		if(parent.isDebug()) {
			StringBuffer traceMsg = new StringBuffer(256);
			traceMsg.append("<" + qname + ">");
			for(i = 0; i < attrs.getLength(); i++) {
				traceMsg.append(
					attrs.getLocalName(i) + "\"" + 
					attrs.getValue(i) + "\" ");
			}
			KEG_Message.put("MSG_SVM000", traceMsg.toString());
		}

		/* product element: nothing to do */
		if(qname.equals("product")) {
		/* table element */
		} else if (qname.equalsIgnoreCase("table")) {
			for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("name")) {
					table = attrs.getValue(i);
					// Each table name is registered with the JDBC summary and opens a new current
					// summary; later file, interval, periods, key and field elements apply to this
					// one.
					KEGS_JdbcSummary.addTable(table);
					summary = new KEGS_Summary(parent, table);
					summaries.addElement(summary);
				}
			}
		/* file */
		} else if (qname.equals("file")) {
			for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("suffix")) {
					suffix = attrs.getValue(i);
					// A file, interval, periods, key or field element before any table element
					// finds summary null and fails with a NullPointerException.
					summary.setSuffix(suffix);
				} else if(attrs.getLocalName(i).equalsIgnoreCase("tag")) {
					String tag = attrs.getValue(i);
					summary.setTag(tag);					
				}
			}
		/* interval */	
		} else if (qname.equals("interval")) {
			for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("name")) {
					name = attrs.getValue(i);
				} else if(attrs.getLocalName(i).equalsIgnoreCase("pos")) {
					try {
						pos = Integer.parseInt(attrs.getValue(i));
					} catch (NumberFormatException ne) {
						throw new SAXException ("NumberFormatException");
					}
					// setInterval runs only when a pos attribute is seen, and uses the name read
					// so far, so name must come before pos in attribute order.
					summary.setInterval(name, pos);
				}
			}				
			// Runs even with no pos attribute, in which case index 0 is added.
			KEGS_JdbcSummary.addIndex(pos);
		} else if (qname.equals("periods")) {
			/* period name element */
			String periodName = null;
		 	for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("name")) {
					periodName = attrs.getValue(i);
				}
			}
			summary.setPeriodName(periodName);
		} else if(qname.equalsIgnoreCase("key")) {
			String keyName = null;
			Class  keyType = null;
			int    keyPos = 0;
			for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("name")) {
					keyName = attrs.getValue(i);
				} else if(attrs.getLocalName(i).equalsIgnoreCase("type")) {
					try {
						// The type is a simple name resolved in java.lang, for example "Integer"
						// gives java.lang.Integer; anything else aborts the parse.
						keyType = Class.forName("java.lang." + attrs.getValue(i));
					}catch (Exception ee) {
						throw new SAXException ("ClassNotFoundError: " + attrs.getValue(i));
					}
				} else if(attrs.getLocalName(i).equalsIgnoreCase("pos")) {
					try {
						keyPos = Integer.parseInt(attrs.getValue(i));
					} catch (NumberFormatException ne) {
						throw new SAXException ("NumberFormatException");
					}
				}
			}
			summary.addKey(keyName, keyType, keyPos);
		} else if(qname.equals("field")) {
			String fieldName = null;
			String fieldDefaultValue = null;
			Class  fieldType = null;
			int    fieldPos = -1;
			String fieldFunction = null;
			for(i = 0; i < attrs.getLength(); i++) {
				if(attrs.getLocalName(i).equalsIgnoreCase("name")) {
					fieldName = attrs.getValue(i);
				} else if(attrs.getLocalName(i).equalsIgnoreCase("type")) {
					try {
						fieldType = Class.forName("java.lang." + attrs.getValue(i));
					}catch (Exception ee) {
						throw new SAXException ("ClassNotFoundError: " + attrs.getValue(i));
					}
				} else if(attrs.getLocalName(i).equalsIgnoreCase("value")) {
					fieldDefaultValue = attrs.getValue(i);
					// A default value resets the position to -1, so a value given after pos wins;
					// pos given after value still sets the position.
					fieldPos = -1;
				} else if(attrs.getLocalName(i).equalsIgnoreCase("function")) {
					fieldFunction = attrs.getValue(i);
				} else if(attrs.getLocalName(i).equalsIgnoreCase("pos")) {
					try {
						fieldPos = Integer.parseInt(attrs.getValue(i));
					} catch (NumberFormatException ne) {
						throw new SAXException ("NumberFormatException");
					}
				}
			}
			summary.addField(
				fieldName, 
				fieldType,
				fieldPos,
				fieldFunction,
				fieldDefaultValue);
		}
	}

  	/**
	SAX event when an end element is encountered.

  	@exception SAXException
  	@param namespaceURI namespace URI
  	@param sName local name
  	@param qname qualified name
   */
	public void endElement(String namespaceURI, String sName, String qname) 
			throws SAXException {
		if(qname.equals("product")) {
		} else if(qname.equals("table")) {
		} else if (qname.equals("file")) {
		} else if (qname.equals("interval")) {
		} else if (qname.equals("key")) {		
		} else if (qname.equals("field")) {
		}
	}
  
	/**
	SAX event with character data.
	
	@exception SAXException
	@param  ch Character array.
	@param  start Starting position in array.
	@param  length Number of characters to read.
	*/
	public void characters(char ch[], int start, int length) 
		throws SAXException{
		String elementValue = new String(ch, start, length);
		
		/* period element value */
		if(element.equalsIgnoreCase("period")) { 
			try {
				period = Integer.parseInt(elementValue);
			} catch (NumberFormatException ne) {
				throw new SAXException ("NumberFormatException");
			}
			// Every period element adds one period to the current summary.
			summary.addPeriod(period);
		}
	} 
	
	/**
	Runs the summary thread: waits for queued messages and summarizes them.
	*/
	public void run() {
		String msg = null;
		// The queue is created here, so messages enqueued before the thread runs are dropped.
		queue = new Vector(100);
		for(;;) {
			try {
				synchronized(this) {
					/* wait until a message is queued */
					if (queue.isEmpty() && !bStop)
						wait(0);
				}
				/* stop if requested */
				if (bStop == true)
					break;
				/* process any messages in queue */
				while ((msg = dequeue()) != null) {
					// A message that cannot be summarized is reported and skipped.
					try {
						process(msg);
					} catch(Exception e) {
						KEG_Message.put("MSG_SVM001", e.toString());
						this.parent.putStackTrace(e);
					}
				}
			} catch(Exception e) {
				this.parent.putStackTrace(e);
				break;
			}
		} // wait loop								
	}

	/**
	Summarize the given message.
	
	@param msg java.lang.String
	*/
	private void process(String msg) {
		int i;
		StringTokenizer stringTokenizerField;
		String suffix;
		String tag;
		/* parse message */
		int suffixPosition = msg.indexOf(":");
		suffix = msg.substring(0, suffixPosition);
		String remaingStr = msg.substring(suffixPosition + 1);
		int tagEndPosition = remaingStr.indexOf("<");
		if (tagEndPosition == -1)
			return;
		int tagEndPosition2 = remaingStr.indexOf(">", tagEndPosition);
		tag = remaingStr.substring(tagEndPosition, tagEndPosition2 + 1);
		remaingStr = remaingStr.substring(tagEndPosition2 + 1);
		// Cuts at the last "<" before the last ">", dropping the closing tag and keeping the body,
		// for example "a^b^c".
		int lastTagPosition = remaingStr.lastIndexOf("<", remaingStr.lastIndexOf(">"));
		String remaingStr2 = remaingStr.substring(0, lastTagPosition);

		stringTokenizerField = new StringTokenizer(remaingStr2, "^");
		i = 0;
		while(stringTokenizerField.hasMoreElements()) {
			// More than MAX_FIELDS (100) tokens throws ArrayIndexOutOfBoundsException, which is
			// not caught here.
			fields[i++] = (String)stringTokenizerField.nextElement();
		}
		try {
			Enumeration enu = summaries.elements();
			while(enu.hasMoreElements()) {
				// Reuses the parser's current summary field; every summary whose suffix and tag
				// match the message receives the record.
				summary = (KEGS_Summary)enu.nextElement();
				if(suffix.equalsIgnoreCase(summary.getSuffix())
						&& tag.equalsIgnoreCase(summary.getTag())){
					summary.summarize(remaingStr2);
				}
			}		
		} catch(Exception e) {
			KEG_Message.put("MSG_SVM001", e.toString()); 
			this.parent.putStackTrace(e);
		}
	}	
	
	/**
	Add given string to queue.
	
	@param prefix java.lang.String
	@param msg java.lang.String
	*/
	public synchronized void enqueue(String prefix, String msg) {
		if (queue == null)
			return;
		// Adds the colon that process splits on first.
		queue.addElement(prefix+":"+msg);
		notify();
	}
	
	/**
	Remove string from queue.
	
	@return java.lang.String
	*/
	public synchronized String dequeue() {
		String rc = null;
		try {
			rc = (String)queue.firstElement();
			queue.removeElementAt(0);
		} catch(NoSuchElementException e) {}
		return rc;
	}

	/**
	Sets thread stop flag.
	
	@param bStop boolean
	*/
	public synchronized void setStopFlag(boolean bStop) {
		// bStop is static, so it is shared by every instance; the thread only checks it after the
		// next notify.
		this.bStop = bStop;
	}
	
	/**
	Converts path to URL for xml.
	@param path java.lang.String
	*/
	private static String convertToFileURL(String path) {
		String filename = new File(path).getAbsolutePath();
		if(File.separatorChar != '/') {
			filename = filename.replace(File.separatorChar, '/');
		}
		// Builds "file:/C:/dir/kegsummary.xml" on Windows and "file:/dir/kegsummary.xml" on Unix.
		if (!filename.startsWith("/")) {
			filename = "/" + filename;
		}
		return "file:" + filename;
	}
}
