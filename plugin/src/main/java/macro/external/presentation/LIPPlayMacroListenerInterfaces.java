package macro.external.presentation;

public class LIPPlayMacroListenerInterfaces
{
	/**
	 * Interface for proxy of listener for extern cancel macro with process cancel
	 */
	public static interface CancelOrCloseMacroListener 
	{
		public void updateCancelOrCloseMacro( );
	}
	
	public static int counterEnabled;

}
