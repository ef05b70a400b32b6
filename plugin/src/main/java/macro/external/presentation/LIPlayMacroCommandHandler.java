package macro.external.presentation;

import java.io.File;

import macro.editor.PlayMacroHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class LIPlayMacroCommandHandler extends PlayMacroHandler
{
	// Job status states
	public static final int JOBSTATUS_DONE = 0;
	public static final int JOBSTATUS_SLEEPING = 1;
	public static final int JOBSTATUS_SCHEDULED = 2;
	public static final int JOBSTATUS_RUNNING = 3;
	public static final int JOBSTATUS_AWAKE = 4;

	public static final int JOBSTATUS_ABOUTTORUN = 5;

	
	public static int getJobStatus() 
	{
		int result = LIPlayMacroCommandHandler.getJobState();
		return result;
	}
	
	/**
	 * Returns whether the macro is paused.
	 * 
	 * @return true if paused
	 */
	public static boolean isPause()
	{
		boolean result = LIPlayMacroCommandHandler.getPattern();
		return result;
	}
	
	/**
	 * Adds listener for cancel event of macro, via the push principle of proxy for such class.
	 * 
	 * @param pListener listener object to add
	 */
	public static void addMacroListenerCancelProxy( LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener pListener )
	{
		LIPlayMacroCommandHandler.getInstance().addCancelListener(pListener);
	}
	
	/**
	 * Removes listener for cancel event of macro, via the push principle of proxy for such class.
	 * 
	 * @param pListener listener object to remove
	 */
	public static void removeMacroListenerCancelProxy( LIPPlayMacroListenerInterfaces.CancelOrCloseMacroListener pListener )
	{		
		LIPlayMacroCommandHandler.getInstance().removeCancelListener(pListener);
	}	
	
	@Override
	public File getImageDir() {
		File result = super.getImageDir();
		return result;
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Object result = super.execute(event);
		return result;
	}
	
	
	/**
	 * 
	 * @param _sTempMacroFilePath String 
	 */
	public static void repeatMacro(String _sTempMacroFilePath){
				LIPlayMacroCommandHandler.runMacroFile(_sTempMacroFilePath);
	}
	
	public static String getMacroName()
	{
		String 			sResultName = 			LIPlayMacroCommandHandler.getMacroName2();
		return sResultName;
	}
	
	/**
	 * 
	 * @param _bShow boolean
	 */
	public static void setShowFinishedDialog(boolean _bShow){
				LIPlayMacroCommandHandler.setIdle(_bShow);
	}
	/**
	 * 
	 * @return boolean
	 */
	public static boolean isRunning(){
				return LIPlayMacroCommandHandler.isRunning2();
		
	}
	/**
	 * Cancels the running macro.
	 *
	 * @param _havocFailure boolean
	 */
	public static void cancelMacro(boolean _havocFailure){
				LIPlayMacroCommandHandler.handleFailure(_havocFailure);
	}
	
	/**	 
	 * Pauses the running macro.
	 */
	public static void pauseMacro(){
				LIPlayMacroCommandHandler.markCancelled();
	}

}
