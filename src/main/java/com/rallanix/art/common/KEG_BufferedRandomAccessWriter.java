package com.rallanix.art.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 ** This class models a 'buffered' random access file.
 **
 ** I/O operations are buffered in memory and are written either when the members
 ** internal buffer is full (typically), or when close() or flush() method are called.
 **
 ** Default buffer size is 8k; however an integer containing a alternate size in bytes
 ** can be chosen by calling the contructor having a signature with
 ** "int buffsize" input argument.
 **
 ** When the file grows beyond "keg.max_file_size", it is renamed to an
 ** archive file and a new file is opened.
 **
 ** Implementation -
 ** Opening a file in APPEND fashion requires that the file be positioned at
 ** the end.  A RandomAccessFile simply opens a file at position 0.  To move
 ** the RandomAccessFile at the last byte of a file, it is skipped to end of
 ** file by repeated calls to RandomAccessFile.skipBytes().
 **
 **/
public class KEG_BufferedRandomAccessWriter implements KEG_RandomAccessWriter,
                                                       KEG_ResourceTable

{
  public final static String ID = "@(#) $Header: /aimcvs/root/keg/com/rallanix/art/common/KEG_BufferedRandomAccessWriter.java,v 1.4 2004/12/08 02:11:58 asamp Exp $";
  public final static String MAINT = "@(#) 1-47371681,1-49501070,KEG350,131829";
  public static boolean APPEND = true;

  private byte[] buffer;
  private String filename = "";
  private String NL;
  private String encoding;
  private int buffsize;
  private int index;
  private int write_count;
  private long seek_pos;
  private long max_file_size;
  private KEG_Properties properties;

  private File file;
  private RandomAccessFile raf;

  // Default buffer size in bytes
  private static int DEFAULT_BUFFER_SIZE = 8192;


  /**
   ** Create a new 'buffered' random access file writter.
   **/
  public KEG_BufferedRandomAccessWriter( String filename)
         throws IOException
  {
    this(filename, false, DEFAULT_BUFFER_SIZE, null);
  }


  /**
   ** Create a new 'buffered' random access file writter.
   **/
  public KEG_BufferedRandomAccessWriter( String filename,

                              boolean append)
         throws IOException
  {
    this(filename, append, DEFAULT_BUFFER_SIZE, null);
  }


  /**
   ** Create a new 'buffered' random access file writter.
   **/
  public KEG_BufferedRandomAccessWriter( String filename,
                              boolean append, String encoding)
         throws IOException
  {
    this(filename, append, DEFAULT_BUFFER_SIZE, encoding);
  }


  /**
   ** Create a new 'buffered' random access file writter.
   **/
  public KEG_BufferedRandomAccessWriter( String filename,
                              boolean append, int buffsize, String encoding)
         throws IOException
  {
    this.filename = filename;
    this.NL       = KEG_Constants.NL;
    this.buffsize = buffsize;
    this.buffer   = new byte[buffsize];
    this.encoding = encoding;
    this.file     = new File( filename);

    // Delete file if not in append mode
    if ( file.exists() && !append)
    {
      file.delete();
    }

    // Get 'keg.max_file_size' from properties object
    properties = new KEG_Properties();
    String m = properties.getProperty("keg.max_file_size", "0");

    try
    {
      max_file_size = Long.parseLong( m);
    }
    catch( NumberFormatException nfe)
    {
      max_file_size = 0;
    }

    // Default max_file_size if unassigned
    if ( max_file_size == 0)
    {
      max_file_size = Long.MAX_VALUE;
    }

    // Must come after max_file_size is set; open() in append mode also moves to end of file.
    open( filename, append);
  }


  /**
   * Field initializers run before the constructor body, so parent is available when open() is
   * called.
   */
  private KEG_Parent parent = KEG_InstanceManager.getContext();

  private void open( String filename, boolean append)
               throws IOException
  {

    raf = new RandomAccessFile( filename, "rw");

    // NOTE: The RandomAccessFile is opened positioned at zero.
    //       The code below is required to move the file position
    //       to the last byte if the file is to be APPENDED.

    if ( append)
    {
      int step,
          count;

      long total;

      if( parent.isDebug()) // DEBUG
      {
        // DEBUG - Some useful file information
        try
        {
          KEG_Message.put("MSG_GBR000", "Opening file.");
          KEG_Message.put("MSG_GBR000", "File size      = " + raf.length());
          KEG_Message.put("MSG_GBR000", "File position  = " + raf.getFilePointer());
        }
        catch( Exception e)
        {
          KEG_Message.put("MSG_GBR000", "Exception caught processing file debugging information.");
          parent.putStackTrace(e);
        }

      } // End debug information

      total = 0;
      count = 0;

      // skipBytes takes an int and stops at end of file, so it is repeated until it returns 0; a 5
      // GB file needs three calls (2 GB, 2 GB, about 1 GB) and a fourth that returns 0.
      do
      {
        step = raf.skipBytes( Integer.MAX_VALUE);
        total += step;
        count += 1;

      } while (step > 0);

      if ( parent.isDebug())
      {
        KEG_Message.put("MSG_GBR000", "Total skips    = " + String.valueOf(count));
        KEG_Message.put("MSG_GBR000", "Bytes skipped  = " + String.valueOf(total));
        KEG_Message.put("MSG_GBR000", "File size      = " + raf.length());
        KEG_Message.put("MSG_GBR000", "File position  = " + raf.getFilePointer());
      }
    }
  }


  /**
   ** Close the BufferedWriter. Called when it is no longer needed.
   ** Closing is also a 'flush'.
   **/
  public void close() throws IOException
  {
    // Always flush
    flush();

    if ( parent.isDebug()) // DEBUG
    {
      // DEBUG - Some useful file information
      KEG_Message.put("MSG_GBR000", "Closing file.");
      KEG_Message.put("MSG_GBR000", "File size      = " + raf.length());
      KEG_Message.put("MSG_GBR000", "File position  = " + raf.getFilePointer());
    } // End debug information

    // Always close file
    raf.close();
  }


  /**
   ** Buffer a string for writing to the file.
   **/
  public void write( String s) throws IOException
  {
    byte b[];

    if( encoding != null)
    {
      b = s.getBytes(encoding);
    }
    else
    {
      b = s.getBytes();
    }

    // Flushes first when the new bytes would not fit; a string longer than the buffer is then
    // written whole.
    if( (index + b.length) > buffsize)
    {
      put();
      if( b.length > buffsize)
      {
        raf.write( b);
        return;
      }
    }

    System.arraycopy(b, 0, buffer, index, b.length);
    index += b.length;
  }


  /**
   ** Write a line separator. The value of the constant NL is used
   ** as the line separator.
   **/
  public void newLine() throws IOException
  {
    write( NL);
  }


  /**
   ** Write whatever is in the buffer to the file, archiving the file first
   ** if it has grown beyond the maximum size.
   **/
  private void put() throws IOException
  {
    // The size is checked before the write, so a file can exceed max_file_size by up to one buffer
    // before it is archived.
    if( raf.length() > max_file_size)
    {
      raf.close();
      rename();
      // Reopened in append mode; if the rename did not happen, the same file is reopened and
      // written at its end.
      open( filename, true);
    }

    // Copies only the filled part so that stale bytes past index are never written. An empty
    // buffer writes zero bytes but still counts as a write.
    byte b[] = new byte[index];
    System.arraycopy(buffer, 0, b, 0, index);
    raf.write( b);
    write_count++;
    index = 0;
  }


  /**
   ** Write the buffered messages to the file.
   **/
  public void flush() throws IOException
  {
    put();
  }


  /**
   ** Rename the current file to the first free archive name
   ** (name-00.ext .. name-99.ext).  Archiving is turned off if no free
   ** name is found or the rename fails.
   **/
  private void rename()
  {
    // Once a rename fails or all 100 names are taken, archiving stays off for this writer and the
    // file keeps growing.
    if( ! bArchive)
    {
      return;
    }

    int i;
    File n = null;

    String p = file.getParent();
    String x = file.getName();

    // A name without a dot is used whole as the base with an empty suffix. With "app.log.txt"
    // the base is "app" and the suffix is ".log.txt".
    int dot = x.indexOf(".");
    if( dot < 0)
    {
      dot = x.length();
    }
    String t = x.substring(0, dot);
    String term = x.substring(dot);

    // Without a parent path, use the current directory
    if( p == null)
    {
      p = ".";
    }

    // The "00" pattern pads to two digits, so index 7 gives "app-07.log".
    DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance();
    df.applyPattern("00");

    String fs = File.separator;

    // Go until an unused archive name is found
    for( i = 0; i < 100; i++ )
    {
      String sf = df.format( (long) i);
      String s = p + fs + t + "-" + sf + term;
      n = new File( s);
      if( !n.exists() )
      {
          break; // We found one
      }
      else
      {
        if( parent.isDebug()) // DEBUG
        {
          KEG_Message.put("MSG_GBR000", "Archive "+n+" exists"); // DEBUG
        }
      }
    }

    // i reaches 100 only when every archive name from 00 to 99 already exists.
    if( i < 100)
    {
      // Success
      KEG_Message.put("MSG_GBR001", file.getName(), n.getName());

      if( !file.renameTo( n))
      {
        KEG_Message.put("MSG_GBR002", file.getName(), n.getName());
        KEG_Message.put("MSG_GBR003");
        bArchive = false;
      }
    }
    else
    {
      // Failure
      KEG_Message.put("MSG_GBR004");
      bArchive = false;
    }
  }


  private boolean bArchive = true;

} // end class
