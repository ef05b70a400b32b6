package macro.dialog;

import macro.editor.MacroSession;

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
      MacroSession.getInstance().setIdle(false);
   }
}
