// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin
{
	private String name;

	/** Called by the stand-in server before onEnable, with the name from plugin.yml. */
	public final void init(String name) { this.name = name; }

	public final String getName() { return name; }

	/** plugins/NAME, under the server's folder. */
	public final File getDataFolder() { return new File("plugins", name); }

	public final Server getServer() { return Bukkit.getServer(); }

	public void onEnable() { }

	public void onDisable() { }

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
