// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender
{
	public Player(String name, Location location) { super(name, location); }

	public String getDisplayName() { return getName(); }

	public void sendMessage(String message) { System.out.println("[to " + getName() + "] " + message); }

	@Override
	public String toString() { return getName(); }
}
