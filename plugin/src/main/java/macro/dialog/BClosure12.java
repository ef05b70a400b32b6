package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.PlayMacroHandler;

class BClosure12
   implements Runnable
{
   final MacroProgressDialog dialog;

   BClosure12(MacroProgressDialog dialog)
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
