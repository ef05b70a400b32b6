/*
 * Records the phase of an observed job in the shared static Preferences.jobState, one fixed number
 * per job-change event, so other code can read the latest phase without holding this listener.
 */
package macro.editor;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

class JobStateListener implements IJobChangeListener
{
   final Preferences preferences;

   JobStateListener(Preferences preferences)
   {
      super();
      this.preferences = preferences;
   }

   public void sleeping(IJobChangeEvent event)
   {
      Preferences.jobState = 1;
   }

   public void scheduled(IJobChangeEvent event)
   {
      Preferences.jobState = 2;
   }

   public void running(IJobChangeEvent event)
   {
      Preferences.jobState = 3;
   }

   public void done(IJobChangeEvent event)
   {
      // Done writes 0, so a finished job reads as state 0 whatever events came before it.
      Preferences.jobState = 0;
   }

   public void awake(IJobChangeEvent event)
   {
      Preferences.jobState = 4;
   }

   public void aboutToRun(IJobChangeEvent event)
   {
      Preferences.jobState = 5;
   }
}
