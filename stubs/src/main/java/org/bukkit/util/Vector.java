// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.util;

public class Vector implements Cloneable
{
	private double x, y, z;

	public Vector() { }

	public Vector(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double length() { return Math.sqrt(x * x + y * y + z * z); }

	public Vector multiply(double m)
	{
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public Vector normalize() { return multiply(1 / length()); }

	@Override
	public Vector clone()
	{
		try
		{ return (Vector)super.clone(); }
		catch(CloneNotSupportedException e)
		{ throw new Error(e); }
	}

	@Override
	public String toString() { return String.format("(%.2f, %.2f, %.2f)", x, y, z); }
}
