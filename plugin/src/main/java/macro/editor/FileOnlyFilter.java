/*
 * Filters a directory listing down to regular files; directories and other entries that are not
 * plain files are rejected.
 */
package macro.editor;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter
{
   final Preferences preferences;

   FileOnlyFilter(Preferences preferences)
   {
      super();
      this.preferences = preferences;
   }

   @Override
   public boolean accept(File file)
   {
      return file.isFile();
   }
}
