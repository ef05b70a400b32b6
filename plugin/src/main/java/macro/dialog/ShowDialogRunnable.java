/*
 * Counterpart of hiding: makes the progress dialog's shell visible and sets PlayMacroHandler's
 * idle mark to false; run it on the display thread.
 */
package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.PlayMacroHandler;

class ShowDialogRunnable
   implements Runnable
{
   final MacroProgressDialog dialog;

   ShowDialogRunnable(MacroProgressDialog dialog)
   {
      super();
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      dialog.getShell().setVisible(true);
      PlayMacroHandler.setIdle(false);
   }
}
