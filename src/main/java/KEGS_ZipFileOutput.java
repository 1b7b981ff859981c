/*
 * Packs files into one zip archive using deflate compression. The constructor opens the output
 * file and stacks a ZipOutputStream and a buffered DataOutputStream over it. Each writeFile call
 * starts a new entry and copies one input file into it through the buffered stream. close then
 * finishes the archive. Failures are reported through the parent's putText and rethrown to the
 * caller, so calls must go constructor, then writeFile any number of times, then close.
 */
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KEGS_ZipFileOutput implements KEG_ResourceTable {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ZipFileOutput.java,v 1.1.1.1 2004/09/03 16:36:13 cvsuser Exp $";   /* Identifier */ 
    public static String MAINT =  "@(#) 862.007"; /* Maintenance */
       
    private ResourceBundle          res;
        
    private static final int        BLOCK_SIZE  = 1024;

    private ZipEntry                ze;
    private ZipOutputStream         zos;
    private FileOutputStream        fos;
    private DataOutputStream        dos;
    private DataInputStream         dis;
    private File                    inFile;
    private KEGS_Server            parent;
    /**
     * Number of entries started so far; close finishes and closes the zip stream only when this is
     * above zero.
     */
    private int                     entryCount;
       
    /**
    * Opens the zip file to be written with deflate compression.
    */
    public KEGS_ZipFileOutput ( KEGS_Server parent, String zipFileName ) throws Exception {
        this.parent = parent;
        res = KEG_Resource.localResources;
        
        try {        
            fos     = new FileOutputStream ( zipFileName );
            zos     = new ZipOutputStream  ( fos );
            zos.setMethod( ZipOutputStream.DEFLATED );
            // All entry data goes through this buffer over the zip stream; writeFile flushes it
            // after every block so that no bytes of one file are still buffered when the next
            // entry begins.
            dos     = new DataOutputStream ( new BufferedOutputStream( zos ) );
        } catch ( Exception e ) {
            parent.putText( "Error in zip file object instantitation. " + e.getMessage() );    
            throw e;
        }
    }

    /**
    * Adds the given file from the given directory as a new entry of the zip file.
    */
    public void writeFile ( String directory, String fileName ) throws Exception {
        String                          filePath = directory + File.separator + fileName;
    
        try {
            inFile  = new File          ( filePath );
            dis     = new DataInputStream( new FileInputStream( filePath ) );
        } catch ( Exception e ) {
            parent.putText( "Error openning input file " + filePath + " for zipping. " + e.getMessage() );    
            throw e;
        }
        
        try {
            ze       = new ZipEntry ( fileName );
            // The size is read from the file at this moment; the copy below reads until end of
            // stream regardless of this value.
            ze.setSize  ( inFile.length() );
            ze.setTime  ( inFile.lastModified() );
            zos.putNextEntry( ze );
            entryCount++;
            int bytesRead = 0;
            byte bytes[];
            // Copies in blocks of up to 1024 bytes until read returns -1. For example, a 2500-byte
            // file is read as 1024, 1024 and 452 bytes, then -1, and -1 writes nothing.
            while ( bytesRead != -1 ) {
                bytes   = new byte[BLOCK_SIZE];
                bytesRead = dis.read( bytes );
                if ( bytesRead != -1 ) dos.write( bytes, 0, bytesRead );
                dos.flush();
            }
        } catch ( Exception e ) {
            parent.putText( "Error writing out zip entry data for " + fileName + ". " + e.getMessage() );
            throw e;
        } finally {
            // The input stream is closed whether the copy succeeded or failed; a failure to close
            // is only reported when debug is on.
            try {
                dis.close();            
            } catch ( IOException ioEx ) {
                if ( parent.isDebug() )
                    parent.putText("Warning: Unable to close input stream for " + fileName + ". This could prevent file from being deleted."  );
            }
        }
    }

    public void close ( ) {
        try {
            if (entryCount > 0) {
                zos.flush();   
                zos.finish();
                zos.close();
            }
            fos.close();
            dos.close();
        } catch( Exception e) 
        {   
          // Any exception while closing is dropped, so the caller gets no sign that the archive
          // may be incomplete.
          return;
        }
    }
}
