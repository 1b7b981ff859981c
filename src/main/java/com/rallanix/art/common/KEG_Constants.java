/*
 * Holds the platform line separator, which KEG_Connection.send appends to each line.
 */
package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Constants
//------------------------------------------------------------------------------
public class KEG_Constants
{
   public static final String NL = System.getProperty("line.separator");
}
