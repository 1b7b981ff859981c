/*
 * Packages collected data files into zip archives in a ship directory and then sends them out,
 * either by FTP or by copying into a drop directory. The constructor reads the send mode and
 * target settings and creates the ship and work directories. run lowers its thread priority,
 * clears the work directory, calls createShipFile once per data type and then calls ftpFiles or
 * copyFiles. Archives are built in the work directory and renamed into the ship directory only
 * when complete, so the senders see whole files. A static lock lets only one transfer run at a
 * time, and the parent's serverFileTransferActive flag is set while one runs.
 */
import com.rallanix.art.common.KEG_Directory;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.Encrypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

public final class KEGS_FileTransfer  extends Thread implements KEG_ResourceTable {

   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_FileTransfer.java,v 1.1.1.1 2004/09/03 16:35:48 jsmith Exp $";

   public static String MAINT = "@(#)1-ZDBO,1-12Q26,862.004,1-3B8ZE,862.007,1-5WSNJ,KEG350,1-18560501";

   private ResourceBundle res;

   // Parent
   private KEGS_Server parent;

   /**
    * Buffer unit: 1024 bytes per encrypted block, and 4 × 1024 = 4096 bytes per copy chunk.
    */
   private final static int BLOCK_SIZE = 1024;

   private String prefix, encrypt;

   private int sendMode;

   private String FTPServer, FTPUser, FTPPwd, FTPAcct, FTPSendDir;

   private KEG_Directory dataDir;

   /**
    * Static, so every instance locks the same object and two transfers never build or send ship
    * files at the same time.
    */
   private static String ftLock = "ftLock";

   /**
    * Relative paths, resolved against the process working directory.
    */
   final static String SHIP_DIR = "ship";
   final static String DATA_DIR = "data";
   final static String WORK_DIR = "work";

   /**
    * Values for sendMode; the constructor always picks one of the two.
    */
   final static int FTP 		= 1;
   final static int DATA_DROP 	= 2;

   public KEGS_FileTransfer (KEGS_Server parent) {

      super();

      // Set the parent
      this.parent = parent;

      res = KEG_Resource.localResources;

      prefix      = parent.settings.getProperty("PrefixLocalServer");
      encrypt     = parent.settings.getProperty("FTPEncrypted");

      // Any value of fViaFTP other than YES (case ignored) selects the data drop, and the drop
      // directory is then kept in FTPSendDir, so both senders read their target from one field.
      if (parent.settings.getProperty("fViaFTP").equalsIgnoreCase("YES")) {
         sendMode = FTP;

		 FTPSendDir 	  = parent.settings.getProperty("FTPSendDir", "");
      }
      else {
         sendMode = DATA_DROP;

         FTPSendDir 	  = parent.settings.getProperty("DDSendDir", "");
      }

      // The FTP login values are read in both modes but used only by ftpFiles.
      FTPServer 	  = parent.settings.getProperty("FTPServer", "");
      FTPUser 		  = parent.settings.getProperty("FTPUser", "");
      FTPPwd    	  = parent.settings.getProperty("FTPPwd", "");

      FTPAcct 		  = parent.settings.getProperty("FTPAcct", "");

	  // mkdir creates only one level, which is enough for these single-name relative paths.
	  File dir = new File(SHIP_DIR);

	  if (!dir.exists())
		 dir.mkdir ();

	  dir = new File(WORK_DIR);

	  if (!dir.exists())
		 dir.mkdir ();
   }

   public void run() {

      // Lowest priority, so packaging and sending yield to the server's other threads.
      setPriority(Thread.MIN_PRIORITY);

      try {
         // Set before taking the lock, so the flag is already true while this thread waits for
         // another transfer to finish.
         parent.serverFileTransferActive = true;

         // Lock the file transfer
         synchronized (ftLock) {

 		    // Removes leftover work files from an earlier run, so each run starts with an empty
 		    // work directory.
 		    deleteWorkFiles();

		    // One archive per data type; an exception from any call skips the remaining types and
		    // the send step, and the catch below reports it.
		    createShipFile("DETAIL");
		    createShipFile("TRANS_AVERAGE");
		    createShipFile("APP_AVERAGE");
		    createShipFile("EXCEPTION");
		    createShipFile("VLD");
		    createShipFile("VLO");
		    createShipFile("ROMA");
		    createShipFile("GENERIC");

            // Sending takes every file in the ship directory, including archives left unsent by
            // earlier runs.
            switch (sendMode) {
               case FTP:
                  ftpFiles ();
                  break;

               case DATA_DROP:
                  copyFiles ();
                  break;

               default:
                  break;
            }
		 }
	  }
      // Catch and report exception
      catch (Exception e) {
         KEG_Message.put("MSG_SFT006", e.getMessage());

         parent.putStackTrace(e);
      }

      // Cleared after the catch, so it resets whether the transfer succeeded or an Exception was
      // reported.
      parent.serverFileTransferActive = false;
   }

   /**
    * Zips every file in data/<fileType> except <fileType>.DAT into one archive; for DETAIL, a file
    * named detail.dat is skipped because the match ignores case. Source files are deleted only at
    * the end, after the archive is in the ship directory, so a failure anywhere leaves them for
    * the next run.
    */
   public void createShipFile (String fileType) throws Exception {

      KEG_Directory dir = new KEG_Directory(DATA_DIR, fileType);
	  KEGS_ZipFileOutput zipStream;
	  File crctFile, workFile;
	  String fileName, uniqueName, shipFile, crctFileName, workFileName;
	  int count = 0;

	  // nothing to ship if the data directory holds no files
	  if ((fileName = dir.getNextFile()).length() == 0)
		 return;

	  // get the name of the file to store the zip files in our ship
	  // directory
	  uniqueName = uniqueFileName();

	  // Example: with prefix P and time 123456 the archive becomes ship/P.123456.zip, built first
	  // as work/P.123456.zwf, and as work/P.123456.ewf too when encrypting.
	  shipFile = SHIP_DIR + File.separator + uniqueName + ".zip";

	  File shipFileObj = new File(shipFile);

	  // Crct File
	  crctFileName = uniqueName + ".zwf";

	  crctFile = new File(WORK_DIR + File.separator + crctFileName);

	  // Work File
	  workFileName = uniqueName + ".ewf";

	  workFile = new File(WORK_DIR + File.separator + workFileName);

	  // The zip goes to the work file, not the ship directory, so a sender never picks up a
	  // partial archive.
	  zipStream = new KEGS_ZipFileOutput(parent, crctFile.getPath());

	  try {
		 while (fileName.length() != 0) {

			if (!fileName.equalsIgnoreCase(fileType + ".DAT")) {

			   count++;

			   zipStream.writeFile(DATA_DIR, fileName);

			   // Marked, not deleted: deletion waits for deleteMarkedFiles after the archive has
			   // been renamed into place.
			   dir.markFile(fileName);

			   if (parent.isDebug())
		          KEG_Message.putLog("MSG_SFT007", fileName, crctFile.getPath());
			}

			if (parent.isDebug())
		       KEG_Message.putLog("MSG_SFT008");

			fileName = dir.getNextFile();

			if (parent.isDebug())
		       KEG_Message.putLog("MSG_SFT009");
		 }

		 zipStream.close();

		 // Every listed file was the .DAT one, so the empty archive is removed and nothing is
		 // shipped.
		 if (count == 0)  {
		    if (crctFile.exists())
			   if (crctFile.delete ())
			      if (parent.isDebug())
		             KEG_Message.putLog("MSG_SFT010");
			return;
		 }
	  }
	  catch (Exception e) {
	     // On a zip error the partial work file is removed and the exception rethrown; the marked
	     // files stay because deleteMarkedFiles is never reached.
	     KEG_Message.put("MSG_SFT011", e.toString());
		 if (crctFile.exists())
		    crctFile.delete();
         throw e;
	  }

	  if (parent.isDebug())
		 KEG_Message.putLog("MSG_SFT012", encrypt);

	  try {
	     // Encryption writes a separate .ewf copy; either way the last step is a rename into the
	     // ship directory.
	     if (encrypt.equalsIgnoreCase("YES")) {
			writeEncrypted(crctFile.getPath(), workFile.getPath());

			// A failed renameTo throws, so the source files are kept; the work files are
			// removed in the finally block.
			if (!workFile.renameTo(new File(shipFile)))
			   throw new IOException("Cannot rename " + workFile.getPath() + " to " + shipFile);
		 }
		 else if (!crctFile.renameTo(new File(shipFile)))
			throw new IOException("Cannot rename " + crctFile.getPath() + " to " + shipFile);
	  }
	  catch (Exception e)  {
	     KEG_Message.put("MSG_SFT013", e.toString());
         throw e;
	  }
	  finally {
		 // Runs on success and on failure; after a successful rename the renamed file no longer
		 // exists under its work name, so only the other work file is removed.
		 try {
			if (crctFile.exists())
			   crctFile.delete();
			if (workFile.exists())
			   workFile.delete();
		 }
		 catch (Exception e) {
			if (parent.isDebug()) {
	           KEG_Message.putLog("MSG_SFT014", e.toString());
	           parent.putStackTrace(e);
			}
		 }
	  }

	  if (parent.isDebug())
		 KEG_Message.putLog("MSG_SFT015", fileType);

	  // Reached only when the archive is in the ship directory; removes the source files marked
	  // above.
	  dir.deleteMarkedFiles();
   }

   /**
    * Uploads each ship file in binary mode and deletes the local copy only after a successful put;
    * files that fail stay in the ship directory for the next run and are counted in errors.
    */
   public void ftpFiles() {

      KEGS_FTPProtocol ftp;
      KEG_Directory dir = new KEG_Directory(SHIP_DIR);
      String fileName;
      int count = 0, errors = 0;

      // With nothing to send, it returns before opening any connection.
      if ((fileName = dir.getNextFile()).length() == 0) {
         KEG_Message.put("MSG_SFT002", FTPServer);

         return;
      }

      // Connect to the FTP server
      ftp = new KEGS_FTPProtocol (parent, FTPServer, FTPUser, FTPPwd, FTPAcct);

      if (ftp.IsConnected) {

		 // Change to the directory
		 if (ftp.changeDir(FTPSendDir)) {

            ftp.setType("BINARY") ;

			while (fileName.length() != 0) {

			   // Put the file on the server
			   if (ftp.putFile(SHIP_DIR, fileName)) {
				  (new File(SHIP_DIR, fileName)).delete();

		          if (parent.isDebug())
		             KEG_Message.putLog("MSG_SFT016", fileName, FTPServer);

				  count++;
			   }
			   else {
				  KEG_Message.put("MSG_SFT017", fileName, FTPServer, FTPSendDir);

				  errors++;
			   }

			   fileName = dir.getNextFile();
			}

			if (count > 0)
			   KEG_Message.put("MSG_SFT001", String.valueOf(count));

			if (errors > 0)
			   KEG_Message.put("MSG_SFT020", String.valueOf(errors));
		 }
		 else {
            KEG_Message.put("MSG_SFT018", FTPSendDir, FTPServer);
		 }
		 // Disconnects whenever the connection was made, including when the directory change
		 // failed.
		 ftp.disconnect();
	  }
	  else
         KEG_Message.put("MSG_SFT019", FTPServer);
   }

   /**
    * Deletes each file listed in the work directory; a failed delete is ignored and the loop moves
    * on.
    */
   public static void deleteWorkFiles () {

      KEG_Directory dir = new KEG_Directory(WORK_DIR);
      String fileName;

      while ((fileName = dir.getNextFile()).length() != 0) {
         File aFile = new File(WORK_DIR, fileName);

         aFile.delete();
      }
   }

   /**
    * Data-drop sending: copies each ship file into FTPSendDir (read from DDSendDir in this mode)
    * and deletes the ship file only when its copy completed.
    */
   public void copyFiles() {
      KEG_Directory dir = new KEG_Directory(SHIP_DIR);
      File fromFile;
      String filename;
      int count = 0;

      filename = dir.getNextFile();

	  if (filename.length() == 0) {
         KEG_Message.put("MSG_SFT002", FTPServer);

		 return;
	  }

	  while (!filename.equals("")) {

		 byte [] buf = new byte [BLOCK_SIZE * 4];
		 int read;
		 // DestFilename is the ship file being read and SourceFileName the drop file being
		 // written.
		 String DestFilename = new String (SHIP_DIR + java.io.File.separatorChar +
							   filename);
		 String SourceFileName = new String (FTPSendDir + java.io.File.separatorChar +
				                 filename);

		 // mkdirs runs on every pass; it creates any missing parent levels and does nothing once
		 // the directory exists.
		 File destDir = new File(FTPSendDir);
		 boolean copied = false;

		 destDir.mkdirs();

	     try {
		    FileInputStream sourceFile = new FileInputStream(DestFilename);
		    FileOutputStream destFile = new FileOutputStream(SourceFileName);

	        while ((read = sourceFile.read(buf)) != -1)
	           destFile.write(buf, 0, read);

			count++;

		    destFile.close();
			sourceFile.close();
			copied = true;
	     }
	     catch (IOException ioe) {
   		    // A failed copy is logged and the ship file is kept for the next run, but a stream
   		    // opened before the failure is not closed.
   		    KEG_Message.putLog("MSG_SFT024", ioe.toString());
	     }

	     if (parent.isDebug())
            KEG_Message.putLog("MSG_SFT004", filename, FTPSendDir);

    	 fromFile = new File(DestFilename);

    	 // copied is set only after both streams close, so a failed copy keeps the ship file for a
    	 // later run.
    	 if (copied && fromFile.exists()) {

            if (fromFile.delete()) {
			   if (parent.isDebug())
			      KEG_Message.putLog("MSG_SFT021");
			}
			else {
			   if (parent.isDebug())
  			      KEG_Message.putLog("MSG_SFT022");
			}
	     }

         filename = dir.getNextFile();

		 if (parent.isDebug())
	        KEG_Message.putLog("MSG_SFT023");
	  }

	  // Reports the number of files copied, which may be fewer than were listed.
	  KEG_Message.put("MSG_SFT003", String.valueOf(count), FTPSendDir);
   }

   /**
    * Output is a 12-byte header from encrypt_start followed by the input, block by block, as
    * encrypt_continue leaves it in buf; each call's returned key feeds the next, so blocks must be
    * processed in order. The output length is the input length plus 12, e.g. 2500 bytes in gives
    * 2512 out.
    */
   public static void writeEncrypted (String aFile, String cFile)
          throws Exception {

	  DataInputStream inStream = null;
	  DataOutputStream outStream = null;
	  int key = 0, bytesRead;

	  try {
		 inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(aFile)));
		 outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream (cFile)));

		 byte [] buf     = new byte [BLOCK_SIZE];
		 byte [] keyBuf  = new byte [12];

		 // The header is written only if the first read returns data, so empty input gives an
		 // empty output file.
		 if ((bytesRead = inStream.read(buf)) != -1) {

			key = Encrypt.encrypt_start (keyBuf, 12);

			outStream.write (keyBuf, 0, 12);

			outStream.flush();
		 }

		 while (bytesRead != -1) {

			key = Encrypt.encrypt_continue (buf, bytesRead, key);

			outStream.write (buf, 0, bytesRead);

			outStream.flush();

			bytesRead = inStream.read(buf);
		 }
	  }
	  catch (Exception e) {
		 throw e;
	  }
	  finally {
		try {
			inStream.close();   	// these are the readers from the file and to the file
			outStream.close();
		}
		catch (Exception e) {
			KEG_Parent ctx = KEG_InstanceManager.getContext();

			if (ctx.isDebug())
				ctx.putStackTrace(e);
		}
	  }
   }

   /**
    * Reverses writeEncrypted: the 12 header bytes go to decrypt_start to recover the starting key,
    * then each later block passes through decrypt_continue with the chained key and is written
    * out, so a 2512-byte file decodes to 2500 bytes.
    */
   public static void readEncrypted (String aFile, String cFile)
          throws Exception {

	  DataInputStream inStream = null;
	  DataOutputStream outStream = null;
	  int key = 0, bytesRead;

	  try {
	     inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(aFile)));
	     outStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream (cFile)));

         byte [] buf = new byte [BLOCK_SIZE];

         if ((bytesRead = inStream.read(buf, 0, 12)) != -1)
            key = Encrypt.decrypt_start (buf, 12);

	     while (bytesRead != -1) {

		    bytesRead = inStream.read(buf);

		    if (bytesRead != -1) {
		       key = Encrypt.decrypt_continue (buf, bytesRead, key);

               outStream.write (buf, 0, bytesRead);

               outStream.flush();
			}
         }
	  }
	  catch (Exception e) {
		 throw e;
	  }
	  finally {
		try {
			inStream.close();   	// these are the readers from the file and to the file
			outStream.close();
		}
		catch (Exception e) {
			KEG_Parent ctx = KEG_InstanceManager.getContext();

			if (ctx.isDebug())
				ctx.putStackTrace(e);
		}
	  }
   }

   // Create a unique file name for a ship file
   synchronized public String uniqueFileName() {

      // The method is synchronized and sleeps 10 ms while holding the lock, so successive calls on
      // this instance normally read different clock values and get different names.
      String currentMillis = Long.toString(System.currentTimeMillis());

      try {
         // Sleep for awhile
         Thread.sleep (10);
      }
      catch (Exception e) {
         if (parent.isDebug())
            parent.putStackTrace(e);
      }

      // Example: prefix P at 123456 ms gives P.123456; callers add .zip, .zwf or .ewf.
      return prefix + '.' + currentMillis;
   }
}
