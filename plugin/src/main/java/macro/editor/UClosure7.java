package macro.editor;

import com.kapelan.labimage.core.model.datamodelProject.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import macro.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class UClosure7 implements IRunnableWithProgress
{
   private final ArrayList projectsToDelete;

   UClosure7(ArrayList arraylist)
   {
      super();
      projectsToDelete = arraylist;
   }

   public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
   {
      monitor.beginTask(Messages.PlayMacroCommandHandler_9, projectsToDelete.size());
      if(Preferences.folderCreated && projectsToDelete.size() > 0 && projectsToDelete.get(0) != null)
      {
         Preferences.access$2(((Project)projectsToDelete.get(0)).getPath(), monitor);
         if(Preferences.verbose)
            Preferences.access$3(projectsToDelete, monitor);
      } else
      {
         Preferences.access$3(projectsToDelete, monitor);
      }
      monitor.done();
   }
}
