// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

public class Location implements Cloneable
{
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

	public Location(World world, double x, double y, double z, float yaw, float pitch)
	{
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }

	public void setWorld(World world) { this.world = world; }

	public double getX() { return x; }

	public double getY() { return y; }

	public double getZ() { return z; }

	public int getBlockX() { return (int)Math.floor(x); }

	public int getBlockY() { return (int)Math.floor(y); }

	public int getBlockZ() { return (int)Math.floor(z); }

	public Location add(double dx, double dy, double dz)
	{
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	/**
	 * Ignores the worlds; Bukkit throws when they differ.
	 */
	public double distance(Location other) { return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)); }

	@Override
	public Location clone()
	{
		try
		{ return (Location)super.clone(); }
		catch(CloneNotSupportedException e)
		{ throw new Error(e); }
	}

	@Override
	public String toString() { return String.format("%s(%.1f, %.1f, %.1f)", world == null ? "" : world.getName(), x, y, z); }
}
