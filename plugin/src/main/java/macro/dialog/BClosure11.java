package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.PlayMacroHandler;

class BClosure11
   implements Runnable
{
   final MacroProgressDialog dialog;

   BClosure11(MacroProgressDialog dialog)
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
