/*
 * Rechecks the license file lic.txt every 12 hours. It reports the result to the server, warns
 * when 10 or fewer days are left, and shuts the server down when the key is invalid. The first
 * check comes only after the first sleep.
 */
import com.rallanix.art.common.cBelt;

import java.io.File;

public class KEGS_Kthread extends Thread{

		KEGS_Server parent;
		boolean splashCalled = false;   
	public KEGS_Kthread(){

	}//KEGS_Kthread
	public KEGS_Kthread(KEGS_Server server) { //Constructor
			parent = server;
	}
	public void run(){
		try{
			while(true) {
                sleep(12*60*60*1000); //12hours
				cBelt cb = new cBelt(new File("lic.txt"));
				if(cb.getIsKeyValid()) {
					parent.putText(cb.getLastMessage());	
					if(cb.getDaysLeft() <= 10 ) {
						// splashCalled limits the warning splash to once for the life of this
						// thread, while the days-left text repeats at every check.
						if (!splashCalled) {
							parent.runSplash(cb.getLastMessage());
							splashCalled = true;
						}
						parent.putText("License Key "+cb.getDaysLeft() + " daysLeft");
					}
			
				}
				else {
					parent.putText("KEGS_Kthread:Invalid Key Exiting...");
					parent.putText(cb.getLastMessage());
					parent.runSplash(cb.getLastMessage());
					parent.processExit();
					stop();
				}
			}//while
		}
		catch(InterruptedException e) {
			System.out.println("Exception in kThread:"+e.toString());
		}
	}//run
}//KEGS_Kthread
