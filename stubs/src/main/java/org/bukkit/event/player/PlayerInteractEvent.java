// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent
{
	private final Action action;
	private final Block clicked;

	public PlayerInteractEvent(Player player, Action action, Block clicked)
	{
		super(player);
		this.action = action;
		this.clicked = clicked;
	}

	public Action getAction() { return action; }

	public Block getClickedBlock() { return clicked; }
}
