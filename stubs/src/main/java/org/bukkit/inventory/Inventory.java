// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory
{
	private final String name;
	private final ItemStack[] contents;

	public Inventory(String name, int size)
	{
		this.name = name;
		this.contents = new ItemStack[size];
	}

	public String getName() { return name; }

	public int getSize() { return contents.length; }

	public ItemStack getItem(int index) { return contents[index]; }

	public void setItem(int index, ItemStack item) { contents[index] = item; }

	/** Puts each stack in the first empty slot. */
	public void addItem(ItemStack... items)
	{
		for(ItemStack item : items)
			for(int i = 0; i < contents.length; i++)
				if(contents[i] == null || contents[i].getType() == org.bukkit.Material.AIR)
				{
					contents[i] = item;
					break;
				}
	}

	public ItemStack[] getContents() { return contents.clone(); }

	/** A shorter array empties the remaining slots. */
	public void setContents(ItemStack[] items)
	{
		for(int i = 0; i < contents.length; i++)
			contents[i] = i < items.length ? items[i] : null;
	}

	public void clear() { setContents(new ItemStack[0]); }

	/** The slots that hold something, by number. */
	@Override
	public String toString()
	{
		Map<Integer, ItemStack> items = new LinkedHashMap<Integer, ItemStack>();
		for(int i = 0; i < contents.length; i++)
			if(contents[i] != null && contents[i].getType() != org.bukkit.Material.AIR)
				items.put(i, contents[i]);
		return items.toString();
	}
}
