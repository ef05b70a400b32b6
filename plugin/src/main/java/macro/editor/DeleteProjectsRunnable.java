/*
 * Progress job that removes the given projects, counting one unit of work per list entry. When
 * Preferences records a created folder and the first entry is non-null, it deletes the folder at
 * that first project's path, then also deletes each project when verbose is set. Otherwise it
 * deletes every project one by one.
 */
package macro.editor;

import com.kapelan.labimage.core.model.datamodelProject.Project;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import macro.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class DeleteProjectsRunnable implements IRunnableWithProgress
{
   private final ArrayList projectsToDelete;

   DeleteProjectsRunnable(ArrayList projectsToDelete)
   {
      super();
      this.projectsToDelete = projectsToDelete;
   }

   public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
   {
      monitor.beginTask(Messages.PlayMacroCommandHandler_9, projectsToDelete.size());
      // Entries are cast to Project, so the list must hold only Project instances; an empty list
      // or a null first entry takes the per-project branch.
      if(Preferences.folderCreated && projectsToDelete.size() > 0 && projectsToDelete.get(0) != null)
      {
         Preferences.deleteFolderProjects(((Project)projectsToDelete.get(0)).getPath(), monitor);
         if(Preferences.verbose)
            Preferences.deleteProjects(projectsToDelete, monitor);
      } else
      {
         Preferences.deleteProjects(projectsToDelete, monitor);
      }
      monitor.done();
   }
}
