// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

public enum EntityType
{
	PLAYER, DROPPED_ITEM, ARROW, PRIMED_TNT, ZOMBIE, SKELETON, CREEPER, SPIDER, PIG, COW, SHEEP, WOLF
}
