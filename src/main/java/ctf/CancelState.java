/*
 * Flag passed to onEntityHit; subclasses set it, and package code reads it.
 */
package ctf;

public final class CancelState{
	private boolean canceled = false;
	
	public final void setCanceled(boolean cancel){
		canceled = cancel;
	}
	
	final boolean isCanceled(){
		return canceled;
	}
}
