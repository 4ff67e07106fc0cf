// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

public class WorldCreator
{
	private final String name;

	public WorldCreator(String name) { this.name = name; }

	public String name() { return name; }
}
