package macro.dialog;

import macro.editor.MacroSession;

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
      MacroSession.getInstance().setIdle(true);
   }
}
