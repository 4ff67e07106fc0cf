// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Entity
{
	public Arrow(Location location) { super(EntityType.ARROW, location); }
}
