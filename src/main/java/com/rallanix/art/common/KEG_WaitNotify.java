package com.rallanix.art.common;

//------------------------------------------------------------------------------
//  Class:  KEG_WaitNotify
//
//  Abstract:
//  Lets one thread sleep until another wakes it or the time is up.  A Notify
//  that comes before the sleep is kept, so the next sleep returns at once.
//------------------------------------------------------------------------------
public class KEG_WaitNotify
{
   private boolean notified = false;

   //===========================================================================
   //  GoToSleep: ms milliseconds, or until notified when ms is 0
   //===========================================================================
   public synchronized void GoToSleep(long ms)
   {
      long end = System.currentTimeMillis() + ms;
      try
      {
         // A loop, since wait may wake with no Notify or early; the time left is worked out again
         // each round.
         while (!notified)
         {
            long left = end - System.currentTimeMillis();
            if (ms != 0 && left <= 0)
               break;
            wait(ms == 0 ? 0 : left);
         }
      }
      catch (InterruptedException e)
      {
      }
      // Cleared on every return, timeouts and interrupts included, so one Notify ends at most one
      // sleep.
      notified = false;
   }

   //===========================================================================
   //  Notify
   //===========================================================================
   public synchronized void Notify()
   {
      notified = true;
      notifyAll();
   }
}
