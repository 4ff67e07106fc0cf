// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta implements Cloneable
{
	private String displayname;
	private List<String> lore;

	public boolean hasDisplayName() { return displayname != null; }

	public String getDisplayName() { return displayname; }

	public void setDisplayName(String name) { displayname = name; }

	public List<String> getLore() { return lore == null ? null : new ArrayList<String>(lore); }

	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<String>(lore); }

	@Override
	public ItemMeta clone()
	{
		try
		{ return (ItemMeta)super.clone(); }
		catch(CloneNotSupportedException e)
		{ throw new Error(e); }
	}
}
