// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit
{
	private static Server server;

	public static Server getServer() { return server; }

	/**
	 * Replaces an earlier server; Bukkit throws instead.
	 */
	public static void setServer(Server newserver) { server = newserver; }

	public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

	public static List<World> getWorlds() { return server.getWorlds(); }

	public static World getWorld(String name) { return server.getWorld(name); }

	public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }

	public static boolean unloadWorld(World world, boolean save) { return server.unloadWorld(world, save); }

	/**
	 * Ignores the owner, which Bukkit keeps as holder.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(title, size); }
}
