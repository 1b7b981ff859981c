/*
 * Appends incoming records to per-type live .DAT files under a data directory and later hands them
 * on for delivery. save picks the target file from the record's leading prefix, opening an append
 * writer the first time each type is used. send renames every non-empty live file to a numbered
 * archive slot through archiveData. It then wakes the mailer, the per-type send threads or a new
 * file-transfer thread, depending on the parent's settings. Both public entry points are
 * synchronized because they share the writer fields, which archiveData closes and clears.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_UTF8Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

public class KEGS_ServerGateway implements KEG_ResourceTable
{
    /**
     * Accepts directory entries whose names begin with the given prefix, ignoring case. send uses
     * it to find files waiting to be sent for one record type.
     */
    private class ArchFilter implements FilenameFilter
    {
        String type;
        ArchFilter(String type)
        {
            // The prefix is upper-cased once here, and accept upper-cases each name, so
            // "detail.03" matches the prefix "DETAIL".
            this.type = type.toUpperCase();
        }
        public boolean accept(File dir, String name)
        {
            return (name.toUpperCase().startsWith(type));
        }
    }

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerGateway.java,v 1.1.1.1 2004/09/03 16:36:05 builder Exp $";

    public static String MAINT = "@(#)" +
               "1-ZDBO," +
               "1-177K4," +
               "1-2W937," +
               "862.004," +
               "1-3B8ZE," +
               "862.007," +
               "1-5OL20," +
               "KEG350";

    private ResourceBundle res;

    private static final String DEBUG_MESSAGE1 = "Current archive empty. Retaining ";
    private static final String CON_MESSAGE1 = "No mirror data to archive.";
    private static final String CON_ERROR_MESSAGE1 = "Error: ";
    private static final String CON_ERROR_MESSAGE2 = "KEGS_ServerGateway: error closing:";
    /**
     * A relative path, so it is resolved against the process's working directory. The same value
     * is used by save, send and archiveData.
     */
    private static final String DATA_DIRECTORY = "data";

    private static final String DETAIL_FILE = "DETAIL.DAT";
    private static final String TRANS_AVERAGE_FILE = "TRANS_AVERAGE.DAT";
    private static final String APP_AVERAGE_FILE = "APP_AVERAGE.DAT";
    private static final String EXCEPTION_FILE = "EXCEPTION.DAT";
    private static final String ROMA_FILE = "ROMA.DAT";
    private static final String VLD_FILE = "VLD.DAT";
    private static final String VLO_FILE = "VLO.DAT";
    private static final String GENERIC_FILE = "GENERIC.DAT";

    private static final String VLO_PREFIX = "VLO";

    private static final String DETAIL_PREFIX = "DETAIL";
    private static final String TRANS_AVERAGE_PREFIX = "TRANS_AVERAGE";
    private static final String APP_AVERAGE_PREFIX = "APP_AVERAGE";
    private static final String EXCEPTION_PREFIX = "EXCEPTION";
    private static final String ROMA_PREFIX = "ROMA";
    private static final String VLD_PREFIX = "VLD";
    private static final String GENERIC_PREFIX = "GENERIC";


    /**
     * Supplies the settings, message output, stack-trace logging and the sender threads that send
     * resumes.
     */
    KEGS_Server parent;
    KEGS_FileTransfer ftp;

    /**
     * One append writer per record type. Each stays null until save first writes that type, and
     * archiveData sets it back to null so the next save opens a fresh live file.
     */
    KEG_UTF8Writer detail;
    KEG_UTF8Writer trans;
    KEG_UTF8Writer app;
    KEG_UTF8Writer exception;
    KEG_UTF8Writer roma;
    KEG_UTF8Writer vld;
	KEG_UTF8Writer vlo;
    KEG_UTF8Writer generic;

    public KEGS_ServerGateway(KEGS_Server parent)
    {
	this.parent = parent;
	res = KEG_Resource.localResources;
    }
    /**
     * A flag of 1 stores the data. Any other value ignores the data and runs a send pass.
     */
    public void LoadSave(String data, int flag)
    {
		if (flag == 1)
            save(data);
		else
			send();
    }
    /**
     * Synchronized with send, so a record is never appended while its live file is being closed
     * and renamed.
     */
    public synchronized void save(String data)
    {
		try
		{
			// save according to file prefix
			if (data.startsWith(DETAIL_PREFIX))
			{
				// The writer is opened lazily in append mode. Lines already in DETAIL.DAT from an
				// earlier run or an earlier failed archive are kept, not overwritten.
				if(detail == null)
				detail = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + DETAIL_FILE, true));

				detail.println(data);
				// Flushing after each record means the length check in archiveData sees everything
				// written so far.
				detail.flush();
			}
			else if (data.startsWith(TRANS_AVERAGE_PREFIX))
			{
				if(trans == null)
				trans = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + TRANS_AVERAGE_FILE, true));

				trans.println(data);
				trans.flush();
			}
			else if (data.startsWith(APP_AVERAGE_PREFIX))
			{
				if(app == null)
				app = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + APP_AVERAGE_FILE, true));

				app.println(data);
				app.flush();
			}
			else if (data.startsWith(EXCEPTION_PREFIX))
			{
				if(exception == null)
				exception = new KEG_UTF8Writer(new FileOutputStream(
							DATA_DIRECTORY + File.separator + EXCEPTION_FILE, true));

				exception.println(data);
				exception.flush();
			}
			else if (data.startsWith(ROMA_PREFIX))
			{
				if(roma == null)
				roma = new KEG_UTF8Writer(new FileOutputStream(
							DATA_DIRECTORY +
							File.separator + ROMA_FILE, true));

				roma.println(data);
				roma.flush();
			}
			else if (data.startsWith(VLD_PREFIX))
			{
				if(vld == null)
				vld = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + VLD_FILE, true));

				vld.println(data);
				vld.flush();
			}
			else if (data.startsWith(VLO_PREFIX))
			{
				if(vlo == null)
				vlo = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + VLO_FILE, true));

				vlo.println(data);
				vlo.flush();
			}
			else if (data.startsWith(GENERIC_PREFIX))
			{
				// Data whose start matches none of the eight prefixes falls through every branch
				// and is silently not written.
				if(generic == null)
				generic = new KEG_UTF8Writer(new FileOutputStream(
						DATA_DIRECTORY + File.separator + GENERIC_FILE, true));

				generic.println(data);
				generic.flush();
			}
		}
		catch (Exception e)
		{
			// I/O failures are reported and logged rather than thrown, so the caller never sees
			// them.
			KEG_Message.put("MSG_SGW003", e.toString());
			parent.putStackTrace(e);
		}
	}

    public synchronized void send()
    {
		File data = new File(DATA_DIRECTORY);

		try
		{
			// the live files, checked to determine if there is data to send
			File detail = new File(DATA_DIRECTORY, DETAIL_FILE);
			File trans = new File(DATA_DIRECTORY, TRANS_AVERAGE_FILE);
			File app = new File(DATA_DIRECTORY, APP_AVERAGE_FILE);
			File exception = new File(DATA_DIRECTORY, EXCEPTION_FILE);
			File roma = new File(DATA_DIRECTORY, ROMA_FILE);
			File vld = new File(DATA_DIRECTORY, VLD_FILE);
			File vlo = new File(DATA_DIRECTORY, VLO_FILE);
			File generic = new File(DATA_DIRECTORY, GENERIC_FILE);

			// The three delivery modes are tested in this order, and only the first one that
			// matches runs. If none match, send does nothing.
			if(parent.settings.getProperty("FirstMail").equals("Yes"))
			{
				// if no live file exists, log that there is no data; otherwise
				// archive all of them. Then wake the mailer thread.
				if(detail.exists() || trans.exists() || app.exists() || exception.exists() ||
					roma.exists() || vld.exists() || vlo.exists() || generic.exists())
				{
					// each archive step checks that the live file exists
					// and has data
					archiveData(DETAIL_PREFIX);
					archiveData(TRANS_AVERAGE_PREFIX);
					archiveData(APP_AVERAGE_PREFIX);
					archiveData(EXCEPTION_PREFIX);
					archiveData(ROMA_PREFIX);
					archiveData(VLD_PREFIX);
					archiveData(VLO_PREFIX);
					archiveData(GENERIC_PREFIX);
				}
				else
				{
					KEG_Message.put("MSG_SGW002");
				}
				// The mailer is resumed even when nothing was archived.
				parent.serverMailer.resume();
			}
			else if(parent.settings.getProperty("FirstTCPIP").equals("Yes") ||
					parent.settings.getProperty("FirstTCPMail").equals("Yes"))
			{
				// archive each existing live file, then wake the send thread
				// of every type that has archived files waiting
				boolean sendMe = false;

				// Only existing live files are archived here. Unlike the mail mode, a missing file
				// is skipped without affecting the others.
				if(detail.exists())
					archiveData(DETAIL_PREFIX);

				if(trans.exists())
					archiveData(TRANS_AVERAGE_PREFIX);

				if(app.exists())
					archiveData(APP_AVERAGE_PREFIX);

				if(exception.exists())
					archiveData(EXCEPTION_PREFIX);

				if(roma.exists())
					archiveData(ROMA_PREFIX);

				if(vld.exists())
					archiveData(VLD_PREFIX);

				if(vlo.exists())
					archiveData(VLO_PREFIX);

				if(generic.exists())
					archiveData(GENERIC_PREFIX);

				// see if we can find any - same procedure all around here
				String[] files = data.list(new ArchFilter(DETAIL_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serDetailSend.resume();
				}
				files = data.list(new ArchFilter(TRANS_AVERAGE_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serTransSend.resume();
				}
				files = data.list(new ArchFilter(APP_AVERAGE_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serAppSend.resume();
				}
				files = data.list(new ArchFilter(EXCEPTION_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serExceptSend.resume();
				}
				files = data.list(new ArchFilter(ROMA_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serRomaSend.resume();
				}
				files = data.list(new ArchFilter(VLD_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serVLDSend.resume();
				}
				files = data.list(new ArchFilter(VLO_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serVLOSend.resume();
				}
				files = data.list(new ArchFilter(GENERIC_PREFIX));
				if(files != null && files.length != 0)
				{
					sendMe = true;
					parent.serGenericSend.resume();
				}

				// MSG_SGW002 is reported only when no type had a matching file, meaning no send
				// thread was resumed.
				if(!sendMe)
					KEG_Message.put("MSG_SGW002");
			}

			else if(parent.settings.getProperty("fViaFTP").equalsIgnoreCase("Yes") ||
					parent.settings.getProperty("fViaDropData").equalsIgnoreCase("Yes"))
			{
				// archive all live files, then hand over to a file transfer thread
				archiveData(DETAIL_PREFIX);
				archiveData(TRANS_AVERAGE_PREFIX);
				archiveData(APP_AVERAGE_PREFIX);
				archiveData(EXCEPTION_PREFIX);
				archiveData(ROMA_PREFIX);
				archiveData(VLD_PREFIX);
				archiveData(VLO_PREFIX);
				archiveData(GENERIC_PREFIX);

				// now start the ftp thread
				ftp = new KEGS_FileTransfer(parent);
				ftp.start();
				ftp = null;
			}
		}
		catch (Exception e)
		{
			KEG_Message.put("MSG_SGW003", e.toString());
			parent.putStackTrace(e);
		}
	}


	/**
	 * Closes the open writer for the given prefix and, when the live .DAT
	 * file exists and is not empty, renames it to the first free numbered
	 * slot (.00 to .99). If no slot is free a message is logged and the
	 * live file is left in place.
	 */
	private void archiveData(String from)
	{
		File localTo = null;
		// For example, the prefix "ROMA" names data/ROMA.DAT, which matches the file save writes
		// for ROMA records.
		File localFrom = new File(DATA_DIRECTORY, from + ".DAT");

		int fileCounter = 0;
		// make sure any file we have open is closed
		OutputStreamWriter file = null;
		if(from.equals(DETAIL_PREFIX))
		{
			file = detail;
			// The field is cleared before the close below. Even if the close fails, the next save
			// will open a new writer rather than reuse this one.
			detail = null;
		}
		else if(from.equals(TRANS_AVERAGE_PREFIX))
		{
			file = trans;
			trans = null;
		}
		else if(from.equals(APP_AVERAGE_PREFIX))
		{
			file = app;
			app = null;
		}
		else if(from.equals(EXCEPTION_PREFIX))
		{
			file = exception;
			exception = null;
		}
		else if(from.equals(ROMA_PREFIX))
		{
			file = roma;
			roma = null;
		}
		else if(from.equals(VLD_PREFIX))
		{
			file = vld;
			vld = null;
		}
		else if(from.equals(VLO_PREFIX))
		{
			file = vlo;
			vlo = null;
		}
		else if(from.equals(GENERIC_PREFIX))
		{
			file = generic;
			generic = null;
		}


		// don't go further if no live data
		if(localFrom.exists())
		{
			try
			{
				// The writer must be closed before the length check and rename, so that buffered
				// data reaches the file and no handle to it stays open.
				if(file != null)
					file.close();
			}
			catch(IOException ex)
			{
				KEG_Message.put("MSG_SGW004", localFrom.getName());
				KEG_Message.put("MSG_SGW003", ex.toString());
				parent.putStackTrace(ex);
				return;
			}

			// check length
			if(localFrom.length() == 0)
			{
				if(parent.isDebug())
					KEG_Message.put("MSG_SGW001", localFrom.getName());
				return;
			}

			// find empty slot
			for(fileCounter = 0; fileCounter < 100; fileCounter++)
			{
				String custExt;
				// Numbers below 10 are zero-padded, so slot 7 becomes ".07" and names always have
				// two digits.
				if(fileCounter < 10)
					custExt = "0" + String.valueOf(fileCounter);
				else
					custExt = String.valueOf(fileCounter);

				// make file name
				localTo = new File(DATA_DIRECTORY, from + "." + custExt);
				if(!localTo.exists())
				{
					break;
				}
			}

			// no free slot
			if(fileCounter == 100)
			{
				parent.putText(
					"No " + from + " mirror file slot available - could be accumulating data too fast.");
				return;
			}

			// archive
			localFrom.renameTo(localTo);
		}
	}
}
