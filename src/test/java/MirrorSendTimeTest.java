import static org.junit.Assert.assertEquals;

import com.rallanix.art.common.KEG_Resource;

import org.junit.Test;

/**
 * The mirror send time is stored as the English text of the choice the settings offer; the send
 * timer must read each one as its own schedule (an unknown text is taken as Immediately).
 */
public class MirrorSendTimeTest
{
   @Test
   public void everySendTimeChoiceIsReadAsItsOwnSchedule()
   {
      KEGS_StartTimer timer = new KEGS_StartTimer(null);
      // Choice i must read as i - 6, so the order of this array fixes every expected value. The
      // first entry gives -6 and the last gives 23.
      String[] choices = KEGS_Settings.MIRROR_SENDTIME_ENUM;

      // Immediately -6, the intervals -5 (a minute) to -1 (an hour), Midnight 0, 1:00 AM 1 ... 11:00 PM 23
      for (int i = 0; i < choices.length; i++)
         assertEquals(choices[i], i - 6, timer.changeTime(KEG_Resource.englishResources.getString(choices[i])));
   }
}
