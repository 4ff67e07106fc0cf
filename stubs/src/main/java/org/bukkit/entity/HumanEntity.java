// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity
{
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory openinventory;

	public HumanEntity(String name, Location location)
	{
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	public String getName() { return name; }

	public PlayerInventory getInventory() { return inventory; }

	public void openInventory(Inventory inventory)
	{
		openinventory = inventory;
		System.out.println(name + " sees '" + inventory.getName() + "' " + inventory);
	}

	public void closeInventory() { openinventory = null; }

	/** The inventory window open on top, or the player's own when none is (stand-in: Bukkit gives a view). */
	public Inventory getOpenInventory() { return openinventory != null ? openinventory : inventory; }
}
