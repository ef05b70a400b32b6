package macro.editor;

import java.io.File;
import java.io.FileFilter;

class UClosure5 implements FileFilter
{
   final Preferences preferences;

   UClosure5(Preferences preferences)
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
