/*
 * Runnable whose run hands control to runCommands on the Preferences singleton, keeping a
 * reference to the progress dialog it was made for.
 */
package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.Preferences;

class RunCommandsRunnable implements Runnable
{
   final MacroProgressDialog dialog;

   RunCommandsRunnable(MacroProgressDialog dialog)
   {
      super();
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      Preferences.getInstance().runCommands();
   }
}
