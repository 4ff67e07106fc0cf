/*
 * Pairs a scheduled task with the battle object tracking it; the executing flag is true from
 * construction until cancelTask runs.
 */
package ctf;

import org.bukkit.scheduler.BukkitTask;

/**Wraps a scheduled Bukkit task.<br>Cancelling it also unregisters it from the bound CTFBattleClass.**/
public final class TickTimer
{
	private CTFBattleClass boundclass;
	private BukkitTask bukkittask;
	
	boolean executing = true;
	public final boolean isExecuting() {return executing;}
	
	/**
	 * Each step runs even if an earlier one throws, since failures are only printed; a null task
	 * or owner is skipped.
	 */
	public final void cancelTask()
	{
		if(bukkittask != null)
		{
			try{bukkittask.cancel();} catch (Exception e) {e.printStackTrace();}
		}
		
		executing = false;
		
		if(boundclass != null)
		{
			try{boundclass.removeTimer(this);} catch (Exception e) {e.printStackTrace();}
		}
	}
	
	TickTimer(CTFBattleClass ctfbattleclass, BukkitTask bukkittask)
	{
		this.boundclass = ctfbattleclass;
		this.bukkittask = bukkittask;
	}
}
