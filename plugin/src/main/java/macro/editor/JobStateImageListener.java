package macro.editor;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

class JobStateImageListener implements IJobChangeListener
{
   final Preferences preferences;

   JobStateImageListener(Preferences preferences)
   {
      super();
      this.preferences = preferences;
   }

   public void sleeping(IJobChangeEvent event)
   {
      Preferences.imageIndex = 1;
   }

   public void scheduled(IJobChangeEvent event)
   {
      Preferences.imageIndex = 2;
   }

   public void running(IJobChangeEvent event)
   {
      Preferences.imageIndex = 3;
   }

   public void done(IJobChangeEvent event)
   {
      Preferences.imageIndex = 0;
   }

   public void awake(IJobChangeEvent event)
   {
      Preferences.imageIndex = 4;
   }

   public void aboutToRun(IJobChangeEvent event)
   {
      Preferences.imageIndex = 5;
   }
}
