// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerPickupItemEvent extends PlayerEvent
{
	private final Item item;

	public PlayerPickupItemEvent(Player player, Item item)
	{
		super(player);
		this.item = item;
	}

	public Item getItem() { return item; }
}
