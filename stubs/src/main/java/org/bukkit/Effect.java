// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

public enum Effect
{
	SMOKE, MOBSPAWNER_FLAMES, ENDER_SIGNAL, POTION_BREAK, EXTINGUISH
}
