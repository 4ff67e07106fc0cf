// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.command;

public class Command
{
	private final String name;

	public Command(String name) { this.name = name; }

	public String getName() { return name; }
}
