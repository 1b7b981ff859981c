package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_Monitor
//
//  Abstract:
//  The monitoring agent of the -monitor option: reports the program's
//  threads and memory to the message log once a minute while it runs.
//------------------------------------------------------------------------------
public class KEG_Monitor extends Thread
{
   public static final long INTERVAL = 60000;

   private KEG_Parent parent;

   public KEG_Monitor(KEG_Parent parent)
   {
      this.parent = parent;
      // A daemon thread, so the monitor never keeps the program running after its other threads
      // end.
      setDaemon(true);
   }

   public void run()
   {
      Runtime rt = Runtime.getRuntime();
      while (true)
      {
         // For example, a total of 65536 KB with 49152 KB free reports "memory used 16384 KB of
         // 65536 KB". Division by 1024 drops any part of a KB.
         parent.logText("Monitor: threads " + Thread.activeCount()
                        + ", memory used " + (rt.totalMemory() - rt.freeMemory()) / 1024
                        + " KB of " + rt.totalMemory() / 1024 + " KB");
         try
         {
            sleep(INTERVAL);
         }
         catch (InterruptedException e)
         {
            // An interrupt during the sleep is the only way this loop ends.
            return;
         }
      }
   }
}
