// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event
{
	private final HumanEntity who;
	private final Inventory clicked, top;
	private final int slot;
	private final ItemStack current, cursor;

	/** clicked is null for a click outside the window (slot -999). */
	public InventoryClickEvent(HumanEntity who, Inventory clicked, Inventory top, int slot, ItemStack current, ItemStack cursor)
	{
		this.who = who;
		this.clicked = clicked;
		this.top = top;
		this.slot = slot;
		this.current = current;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() { return who; }

	public Inventory getClickedInventory() { return clicked; }

	public Inventory getInventory() { return top; }

	public int getSlot() { return slot; }

	public ItemStack getCurrentItem() { return current; }

	public ItemStack getCursor() { return cursor; }
}
