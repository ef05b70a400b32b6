/*
 * Timer task that keeps a progress dialog's elapsed-time label current. Each run, on the timer's
 * thread, stops early once the dialog reports finished. Otherwise it hands an updater to the
 * dialog's display via syncExec, because the label may be set only on the UI thread. The updater
 * formats hours, minutes and seconds since the dialog's startTime with a format string resolved at
 * class load.
 */
package macro.dialog;

import macro.ui.MacroProgressDialog;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

class ElapsedTimeTask extends TimerTask
{
   final MacroProgressDialog dialog;

   ElapsedTimeTask(MacroProgressDialog dialog)
   {
      super();
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      if(dialog.finished)
         return;
      // syncExec blocks the timer thread until the label is set, so a busy UI thread delays later
      // runs instead of queuing updates.
      dialog.display.syncExec(new ElapsedTimeUpdater(this));
   }

   /**
    * Shows the time elapsed since the dialog's start time in its label.
    */
   private static class ElapsedTimeUpdater implements Runnable
   {
      private static final String elapsedFormat;

      static 
      {
        char ac[] = "".toCharArray();
        int j = 0;
        while (j < ac.length) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 8;
                    break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        elapsedFormat = new String(ac).intern();
      }

      final ElapsedTimeTask task;

      ElapsedTimeUpdater(ElapsedTimeTask task)
      {
         this.task = task;
      }

      @Override
      public void run()
      {
         // For 3,723,000 ms, toHours gives 1; toMinutes gives 62, and % 60 leaves 2; toSeconds
         // gives 3723, and % 60 leaves 3. So 1, 2 and 3 are formatted.
         long time = System.currentTimeMillis() - task.dialog.startTime;
         String timeText = String.format(elapsedFormat,
             TimeUnit.MILLISECONDS.toHours(time), TimeUnit.MILLISECONDS.toMinutes(time) % 60L, TimeUnit.MILLISECONDS.toSeconds(time) % 60L);
         task.dialog.timeLabel.setText(timeText);
      }
   }
}
