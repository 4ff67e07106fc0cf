// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable
{
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) { this(type, amount, (short)0); }

	public ItemStack(Material type, int amount, short durability)
	{
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() { return type; }

	public void setType(Material type) { this.type = type; }

	public short getDurability() { return durability; }

	/** A copy, as in Bukkit; null for air. */
	public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta.clone(); }

	public boolean setItemMeta(ItemMeta meta)
	{
		this.meta = meta.clone();
		return true;
	}

	@Override
	public ItemStack clone()
	{
		try
		{
			ItemStack copy = (ItemStack)super.clone();
			copy.meta = meta.clone();
			return copy;
		}
		catch(CloneNotSupportedException e)
		{ throw new Error(e); }
	}

	@Override
	public String toString() { return type + ":" + durability + " x" + amount + (meta.hasDisplayName() ? " '" + meta.getDisplayName() + "'" : "") + (meta.getLore() != null ? " " + meta.getLore() : ""); }
}
