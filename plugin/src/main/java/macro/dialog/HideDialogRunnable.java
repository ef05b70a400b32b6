/*
 * Runnable that hides the progress dialog's shell and marks playback idle through
 * PlayMacroHandler; it touches a widget, so it belongs on the display thread.
 */
package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.PlayMacroHandler;

class HideDialogRunnable
   implements Runnable
{
   final MacroProgressDialog dialog;

   HideDialogRunnable(MacroProgressDialog dialog)
   {
      super();
      this.dialog = dialog;
   }

   @Override
   public void run()
   {
      dialog.getShell().setVisible(false);
      PlayMacroHandler.setIdle(true);
   }
}
