/*
 * Appends text to files through one cached writer, reopening only when the target file name
 * changes. Generic mode always uses a buffered UTF-8 writer and starts each new file with a tag
 * line; otherwise the server's UTF8Data setting chooses between a UTF-8 stream and a plain
 * buffered writer. The public methods are synchronized, so threads sharing an instance never
 * interleave a file switch with a write. delete closes the cached writer first when it targets the
 * file being removed.
 */
import com.rallanix.art.common.KEG_BufferedRandomAccessWriter;
import com.rallanix.art.common.KEG_NLS;
import com.rallanix.art.common.KEG_RandomAccessWriter;
import com.rallanix.art.common.KEG_UTF8Writer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KEGS_FileWriter {
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_FileWriter.java,v 1.1.1.1 2004/09/03 16:35:49 jsmith Exp $";
	public static String MAINT = "@(#) 1-177K4,1-2371F,862.004,KEG350,1-19326703";

	/**
	 * Path string of the file the writer has open; empty means no file is cached.
	 */
	private String currentFile = "";
	private KEG_RandomAccessWriter writer;
	private boolean m_utf8 = false;
        private boolean bGeneric = false;

        private KEGS_Server server = KEGS_Server.sharedInstance();

    private static final String ERROR_MESSAGE1 = "KEGS_FileWriter: write error ";
    private static final String ERROR_MESSAGE2 = "KEGS_FileWriter: close error ";

    private static final String CON_MESSAGE1 = "File < %1 > was deleted.";
    private static final String CON_MESSAGE2 = "File < %1 > was NOT deleted.";

	/**
	 * Constructor for KEGS_FileWriter
	 */
	public KEGS_FileWriter() {
        super();
	}

       	/**
	 * Constructor for KEGS_FileWriter
	 */
	public KEGS_FileWriter(boolean aGeneric) {
        super();
        bGeneric = aGeneric;
	} /* constructor */

	/**
	 * write contents followed by a new line
	 */
	public synchronized void writeLine(String filename, String contents) throws IOException {
		write(filename, contents, true);
	} /* writeLine */

	/**
	 * write contents without a new line
	 */
	public synchronized void write (String filename, String contents) throws IOException {
		write(filename, contents, false);
	} /* write */

	protected synchronized void write (String filename, String contents, boolean newLine) throws IOException {
                boolean isNew = false;
		// Re-read on every write; a change of setting forces the current file to be reopened with
		// the other kind of writer.
		boolean utf8 = server.settings.getProperty("UTF8Data", "No").equals("Yes");
		if (utf8 != m_utf8) {
			currentFile = "";
			m_utf8 = utf8;
		}

		try {
			if (!filename.equals(currentFile)) {
				if (writer != null) {
					// Writer and name are cleared before close, so if close throws, the next write
					// starts fresh instead of reusing a closed writer.
					KEG_RandomAccessWriter oldWriter = writer;
					writer = null;
					currentFile = "";
					oldWriter.close();
				}

                                if (bGeneric) {
                                  File aFile = new File(filename);
                                  if (!aFile.exists())
                                    isNew=true;
                                  writer = new KEG_BufferedRandomAccessWriter(filename, KEG_BufferedRandomAccessWriter.APPEND, "UTF8");

                                  if (isNew) {
                                    String fName = aFile.getName();
                                    // The tag is the text after the last dot: out.xml gets <xml>,
                                    // and a name without a dot, such as data, gets <data> because
                                    // lastIndexOf returns -1.
                                    String ext = fName.substring(fName.lastIndexOf(".")+1);
                                    writer.write("<"+ext+">");
                                    writer.newLine();
                                  }
                                }
				else if (utf8)
					writer = new KEG_UTF8Writer(new FileOutputStream(filename, true));
				else
					writer = new KEG_BufferedRandomAccessWriter(filename, KEG_BufferedRandomAccessWriter.APPEND);

				currentFile = filename;
			}

			writer.write(contents);
			if (newLine)
				writer.newLine();
			// Flushed after every call, so the content is on disk before the method returns.
			writer.flush();

		} catch (IOException e) {
			KEGS_Server.sharedInstance().putText(ERROR_MESSAGE1+e.toString());
			KEGS_Server.sharedInstance().putStackTrace(e);
			throw e;
		} catch (Exception e) {
			KEGS_Server.sharedInstance().putText(ERROR_MESSAGE1+e.toString());
			KEGS_Server.sharedInstance().putStackTrace(e);
		}
	} /* write */

	public synchronized void delete (String filename) {
		boolean success = true;
		// Resolved under the server log path; the cached writer is closed only if its name equals
		// this full path string.
		File fileToBeDeleted = new File(server.getLogPath(), filename);

		try {
			if (writer != null) {
				if (fileToBeDeleted.getPath().equals(currentFile)) {
					writer.close();
					currentFile = "";
					writer = null;
				}
			}
		} catch (Exception e) {
			success = false;
			KEGS_Server.sharedInstance().putText(ERROR_MESSAGE2+e.getMessage());
			KEGS_Server.sharedInstance().putStackTrace(e);
		}

		// A failed close skips the deletion and leaves the file in place.
		if (success) {
			if (fileToBeDeleted.delete())
				KEGS_Server.sharedInstance().putText(KEG_NLS.getStringFrom(CON_MESSAGE1, filename));
			else
				KEGS_Server.sharedInstance().putText(KEG_NLS.getStringFrom(CON_MESSAGE2, filename));
		}
	} /* delete */

}
