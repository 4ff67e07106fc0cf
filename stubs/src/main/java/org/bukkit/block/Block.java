// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** One place of a world; the world hands out the same Block for the same place. */
public class Block
{
	private final World world;
	private final int x, y, z;
	private Material type;
	private byte data;

	public Block(World world, int x, int y, int z, Material type)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.type = type;
	}

	public World getWorld() { return world; }

	public Location getLocation() { return new Location(world, x, y, z); }

	public Material getType() { return type; }

	public void setType(Material type) { this.type = type; }

	public byte getData() { return data; }

	public void setData(byte data) { this.data = data; }

	public void setData(byte data, boolean applyPhysics) { this.data = data; }

	@Override
	public String toString() { return type + ":" + data + " at " + getLocation(); }
}
