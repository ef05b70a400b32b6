package macro.dialog;

import macro.ui.MacroProgressDialog;
import macro.editor.Preferences;

class BClosure7 implements Runnable
{
   final MacroProgressDialog dialog;

   BClosure7(MacroProgressDialog dialog)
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
