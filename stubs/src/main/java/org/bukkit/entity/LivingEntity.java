// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity
{
	private double health = 20;

	public LivingEntity(EntityType type, Location location) { super(type, location); }

	public double getHealth() { return health; }

	public void setHealth(double health) { this.health = health; }

	public double getMaxHealth() { return 20; }

	public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
}
