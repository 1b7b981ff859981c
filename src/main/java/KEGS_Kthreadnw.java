/*
 * Rechecks lic.txt every 12 hours and reports the result and any low days-left count to the server
 * as text only, with no splash. On an invalid key it exits the process.
 */
import com.rallanix.art.common.cBelt;

import java.io.File;

public class KEGS_Kthreadnw extends Thread{

		KEGS_Server parent;
		
	public KEGS_Kthreadnw(){

	}//KEGS_Kthreadnw
	public KEGS_Kthreadnw(KEGS_Server server) { //Constructor
			parent = server;
	}
	public void run(){
		try{
			while(true) {
                sleep(12*60*60*1000);	//12hours
				cBelt cb = new cBelt(new File("lic.txt"));
				if(cb.getIsKeyValid()) {
					parent.putText(cb.getLastMessage());
               if(cb.getDaysLeft() <= 10)	
				{
						parent.putText("License Key "+cb.getDaysLeft() + " daysLeft");
					}
			
				}
				else {
					parent.putText("Invalid Key Exiting...");
					parent.putText(cb.getLastMessage());
					// An interrupt while sleeping ends run() after printing the exception.
					parent.processExit();
					stop();
				}
			}//while
		}
		catch(InterruptedException e) {
			System.out.println("Exception in kThreadnw:"+e.toString());
		}
	}//run
}//KEGS_Kthreadnw
