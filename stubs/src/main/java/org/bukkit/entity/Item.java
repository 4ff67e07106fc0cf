// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity
{
	private ItemStack stack;

	public Item(Location location, ItemStack stack)
	{
		super(EntityType.DROPPED_ITEM, location);
		this.stack = stack.clone();
	}

	public ItemStack getItemStack() { return stack.clone(); }

	public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }

	@Override
	public String toString() { return super.toString() + " " + stack; }
}
