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
		return LIPlayMacroCommandHandler.getJobState();
	}
	
	/**
	 * Returns whether the macro is paused.
	 * 
	 * @return true if paused
	 */
	public static boolean isPause()
	{
		return LIPlayMacroCommandHandler.isStopRequested();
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
		return super.getImageDir();
	}	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		return super.execute(event);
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
		return PlayMacroHandler.getMacroName();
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
				return PlayMacroHandler.isRunning();
		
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
