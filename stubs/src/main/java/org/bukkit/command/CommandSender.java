// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);

	String getName();
}
