// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

/** Each name is also an EntityType. */
public enum CreatureType
{
	ZOMBIE, SKELETON, CREEPER, SPIDER, PIG, COW, SHEEP, WOLF
}
