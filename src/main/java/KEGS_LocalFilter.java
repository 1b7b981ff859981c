/*
 * Keeps one client's list of filter strings in memory and stores it encrypted, one filter per
 * line, under the filters directory. The file is named from the client name or from the client
 * item's profile name. Load() merges the file's lines into the list, the add and remove methods
 * edit it, and Save() rewrites the whole file from the list.
 */
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.EOFException;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

public class KEGS_LocalFilter implements KEG_ResourceTable {

public static String  ID = "@(#) $Header: /aimcvs/root/keg/KEGS_LocalFilter.java,v 1.1.1.1 2004/09/03 16:35:53 dev1 Exp $ ";
public static  String MAINT = "@(#) 1-3B8ZE,862.007";

//////////////FIELDS//////////////////////////////////
private static final String FILTER_DIRECTORY = "filters";
private static final String FILTER_FILE_SUFFIX = ".set";
private Vector  filterList;
private String clientName;
private KEG_Parent parent = KEG_InstanceManager.getContext();
private String filterFileName;
private ResourceBundle res = KEG_Resource.localResources;

//////////////CONSTRUCTOR//////////////////////////////////
public KEGS_LocalFilter(String cName){

	// Starts with room for 20 entries and grows by 10 at a time.
	filterList = new Vector(20,10);
	clientName = cName;
	filterFileName = FILTER_DIRECTORY + File.separator + clientName + FILTER_FILE_SUFFIX;
	if (parent.isDebug()){
    		KEG_Message.putLog("MSG_SLF002", clientName, filterFileName);
	}

}

public KEGS_LocalFilter(KEGS_ManagerClientItem clientItem){

	clientName = clientItem.getHostName();

	// The file path is absolute, built from the profile name rather than the host name.
	filterFileName = new File(FILTER_DIRECTORY,clientItem.makeProfileName()).getAbsolutePath();
	filterList = new Vector(20,10);
	if (parent.isDebug()){
    		KEG_Message.putLog("MSG_SLF002", clientName, filterFileName);
	}

}
//////////////////HELPER FUNCTION//////////////////////////

public void Load(){

	String buffer;
	DecryptStream dstream = null;
	try{
		dstream = new DecryptStream(filterFileName);

		try{
			while (true){
				buffer = dstream.readLine();
				// Lines are appended to any entries already in the list, and duplicates are
				// skipped, so loading twice does not double entries.
				if (!filterList.contains(buffer)) {
					filterList.addElement(buffer);
				}
			}
		}
		catch (EOFException e){
    			if (parent.isDebug()){
					KEG_Message.putLog("MSG_SLF000", filterFileName);
			}
		}
		catch (Exception e){
			KEG_Message.put("MSG_SLF001", e.getMessage());
			parent.putStackTrace(e);

		}
	}
	catch (Exception e){
		KEG_Message.put("MSG_SLF001", e.getMessage());
		parent.putStackTrace(e);

	}
	finally{
		try{
			dstream.close();
		}
		catch(Exception e){
			KEG_Message.put("MSG_SLF001", e.getMessage());
		 	parent.putStackTrace(e);

		}
	}
}


public synchronized void Save() {
	try{
		(new File(filterFileName)).delete();
		EncryptStream estream = new EncryptStream(filterFileName);
		String filter;
		StringBuffer szTmp = new StringBuffer(0);
		int nstrStart = 0 ;
		for (int loop = 0; loop < filterList.size(); loop++) {
		   	int nFindPos = 0;
			nstrStart=0;
	    		filter = (String)filterList.elementAt(loop);

			// Each "ApplicationExecutable" in a filter is written as "ModuleName"; 21 is the
			// length of the old word. "ApplicationExecutable=x" is saved as "ModuleName=x". The
			// list in memory is left unchanged.
			while ( (nFindPos = filter.indexOf( "ApplicationExecutable" ,nFindPos )) != -1)
			{
				szTmp.append(filter.substring( nstrStart, nFindPos));
				szTmp.append("ModuleName");
				nstrStart = nFindPos + 21;
				nFindPos = nstrStart;
			}

			szTmp.append(filter.substring( nstrStart ));
			estream.writeLine( szTmp.toString());
			szTmp.setLength(0);
		}
		estream.close();
	} catch (Exception e){
		KEG_Message.put("MSG_SLF001", e.getMessage());
		parent.putStackTrace(e);
	}


}


/**
 * Returns the live Vector, so a caller's changes alter this list directly.
 */
public Vector getfilterList() {
	return filterList;
}

public int size(){
	return filterList.size();
}

public void addToFilterList(String filter) {
	if (!filterList.contains(filter)) {
		filterList.addElement(filter);
	}
}


public void removeFromfilterList(String filter){
	if (filterList.contains(filter)) {
		filterList.removeElement(filter);
	}

}

public String getLocalFilter(int index){
	return (String)filterList.elementAt(index);

}



public  void Clear(){
	// Clear replaces the Vector instead of emptying it, so a Vector obtained earlier from
	// getfilterList keeps its old entries.
	filterList = new Vector(20,10);

}
}
