/*
 * Reports SAX parse problems: warnings are printed to the given stream and parsing goes on, while
 * errors and fatal errors are thrown as SAXException, which stops the parse.
 */
package com.rallanix.art.common;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class KEG_SaxErrorHandler implements ErrorHandler
{

  private PrintStream out;


  public KEG_SaxErrorHandler(PrintStream out)
  {
    this.out = out;
  }


  private String getParseExceptionInfo(SAXParseException spe)
  {
    String systemId = spe.getSystemId();

    if (systemId == null)
    {
      systemId = "null";
    }

    // Produces text such as "URI=file.xml Line=12: message", with "null" when the system id is
    // missing.
    String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " +
                  spe.getMessage();

    return info;
  }


  //
  // ErrorHandler methods
  //

  public void warning(SAXParseException spe) throws SAXException
  {
    String message = "Warning: " + getParseExceptionInfo(spe);

    out.println(message);
  }


  public void error(SAXParseException spe) throws SAXException
  {
    String message = "Error: " + getParseExceptionInfo(spe);

    // Throwing here makes a recoverable error end the parse just as a fatal one does.
    throw new SAXException(message);
  }


  public void fatalError(SAXParseException spe) throws SAXException
  {
    String message = "Fatal Error: " + getParseExceptionInfo(spe);

    throw new SAXException(message);
  }

} // end class KEG_SaxErrorHandler
