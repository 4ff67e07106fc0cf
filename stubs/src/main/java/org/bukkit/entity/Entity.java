// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity
{
	private static int nextid = 1;
	private final int id = nextid++;
	private final UUID uuid = UUID.randomUUID();
	private final EntityType type;
	private Location location;
	private Vector velocity = new Vector();

	public Entity(EntityType type, Location location)
	{
		this.type = type;
		this.location = location.clone();
	}

	public int getEntityId() { return id; }

	public UUID getUniqueId() { return uuid; }

	public EntityType getType() { return type; }

	public Location getLocation() { return location.clone(); }

	public World getWorld() { return location.getWorld(); }

	public boolean teleport(Location target)
	{
		location = target.clone();
		return true;
	}

	public Vector getVelocity() { return velocity.clone(); }

	public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

	public void remove()
	{
		Bukkit.getServer().getEntities().remove(this);
	}

	/** One server tick of this entity (stand-in: most entities do nothing). */
	public void tick() { }

	@Override
	public String toString() { return "#" + id + " " + type + " " + location; }
}
