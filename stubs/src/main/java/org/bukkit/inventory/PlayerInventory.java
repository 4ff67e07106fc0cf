// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.inventory;

import java.util.Arrays;

/** A player's 36 slots and four armor slots; clear() leaves the armor. */
public class PlayerInventory extends Inventory
{
	private ItemStack[] armor = new ItemStack[4];

	public PlayerInventory() { super("container.inventory", 36); }

	public void setArmorContents(ItemStack[] items) { armor = Arrays.copyOf(items, 4); }

	@Override
	public String toString() { return "armor " + Arrays.toString(armor) + " inventory " + super.toString(); }
}
