// Stand-in server, not a Minecraft server: it loads plugins by their plugin.yml, runs 20 ticks a
// second and carries out console lines that stand in for players joining and acting.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Main
{
	private final Server server = new Server();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, String> usages = new HashMap<String, String>();
	private final CommandSender console = new CommandSender()
	{
		public void sendMessage(String message) { System.out.println(message); }

		public String getName() { return "CONSOLE"; }
	};

	/** Started in the server folder: loads plugins/*.jar, then reads console lines until stop or the end of input. */
	public static void main(String[] args) throws Exception
	{
		Main main = new Main();
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		// Plugins load in the order listFiles gives, with no sorting by depend or softdepend as
		// Bukkit does.
		for(File jar : jars == null ? new File[0] : jars)
		{
			try
			{ main.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader())); }
			catch(Exception e)
			{
				System.out.println("Could not load " + jar);
				e.printStackTrace(System.out);
			}
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try(BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
			{
				for(String line; (line = in.readLine()) != null;)
					lines.add(line);
			}
			catch(Exception e)
			{ e.printStackTrace(); }
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Server started. Type a command, or stop.");
		for(long next = System.currentTimeMillis();;)
		{
			String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if(line != null && !main.execute(line))
				break;
			if(line == null)
			{
				main.server.tick();
				next = Math.max(next + 50, System.currentTimeMillis());
			}
		}
		System.exit(0);
	}

	/** Reads plugin.yml through the loader, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception
	{
		Map<String, Object> yml;
		try(InputStream in = loader.getResourceAsStream("plugin.yml"))
		{ yml = new Yaml().load(in); }
		JavaPlugin plugin = (JavaPlugin)Class.forName((String)yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init((String)yml.get("name"));
		Map<String, Object> cmds = (Map<String, Object>)yml.get("commands");
		// Only the names under commands register: aliases and permissions in plugin.yml are
		// ignored, and a name used by two plugins goes to the one loaded last.
		for(Map.Entry<String, Object> c : cmds == null ? new ArrayList<Map.Entry<String, Object>>() : cmds.entrySet())
		{
			commands.put(c.getKey(), plugin);
			Object usage = c.getValue() instanceof Map ? ((Map<String, Object>)c.getValue()).get("usage") : null;
			usages.put(c.getKey(), usage != null ? usage.toString() : "/" + c.getKey());
		}
		plugins.add(plugin);
		plugin.onEnable();
		System.out.println("Enabled plugin " + plugin.getName());
		return plugin;
	}

	/** Carries out one console line; false for stop, which disables the plugins. */
	public boolean execute(String line)
	{
		String[] a = line.trim().split("\\s+");
		try
		{
			switch(a[0])
			{
			case "":
				break;
			case "stop":
				for(JavaPlugin p : plugins)
				{
					p.onDisable();
					System.out.println("Disabled plugin " + p.getName());
				}
				plugins.clear();
				return false;
			case "as":
				command(player(a[1]), Arrays.copyOfRange(a, 2, a.length));
				break;
			case "join":
				join(a[1]);
				break;
			case "quit":
				call(new PlayerQuitEvent(player(a[1])));
				server.removePlayer(player(a[1]));
				System.out.println(a[1] + " left the game");
				break;
			case "tick":
				for(int i = Integer.parseInt(a[1]); i > 0; i--)
					server.tick();
				break;
			case "tp":
				Player p = player(a[1]);
				p.teleport(new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
				System.out.println(a[1] + " is at " + p.getLocation());
				break;
			case "hit":
				server.damage(entity(a[1]), entity(a[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(a[3]));
				break;
			case "pickup":
				pickup(player(a[1]));
				break;
			case "click":
				click(player(a[1]), a);
				break;
			case "interact":
				call(new PlayerInteractEntityEvent(player(a[1]), entity(a[2])));
				break;
			case "drop":
				drop(player(a[1]));
				break;
			case "slot":
				slot(player(a[1]), Integer.parseInt(a[2]));
				break;
			case "list":
				list();
				break;
			default:
				command(console, a);
			}
		}
		catch(NumberFormatException e)
		{ System.out.println("Not a number: " + e.getMessage()); }
		catch(ArrayIndexOutOfBoundsException e)
		{ System.out.println("Missing arguments: " + line); }
		catch(IllegalArgumentException e)
		{ System.out.println(e.getMessage()); }
		catch(Exception e)
		{ e.printStackTrace(System.out); }
		return true;
	}

	private void call(Event event) { server.getPluginManager().callEvent(event); }

	private void command(CommandSender sender, String[] a)
	{
		JavaPlugin plugin = commands.get(a[0]);
		if(plugin == null)
			throw new IllegalArgumentException("Unknown command: " + a[0]);
		// The usage is printed as written, without Bukkit's replacement of <command> by the label.
		if(!plugin.onCommand(sender, new Command(a[0]), a[0], Arrays.copyOfRange(a, 1, a.length)))
			sender.sendMessage("Usage: " + usages.get(a[0]));
	}

	private void join(String name)
	{
		if(server.getOnlinePlayers().stream().anyMatch(p -> p.getName().equals(name)))
			throw new IllegalArgumentException(name + " is already online");
		// Every join starts at the first world's spawn, where a real server puts a returning
		// player back where they left.
		Player player = new Player(name, server.getWorlds().get(0).getSpawnLocation());
		server.addPlayer(player);
		System.out.println(name + " joined the game");
		call(new PlayerJoinEvent(player));
	}

	private Player player(String name)
	{
		for(Player p : server.getOnlinePlayers())
			if(p.getName().equals(name))
				return p;
		throw new IllegalArgumentException("No player named " + name);
	}

	/** A player's name or an entity's id. */
	private Entity entity(String nameorid)
	{
		if(!nameorid.matches("\\d+"))
			return player(nameorid);
		List<Entity> all = new ArrayList<Entity>(server.getEntities());
		all.addAll(server.getOnlinePlayers());
		for(Entity e : all)
			if(e.getEntityId() == Integer.parseInt(nameorid))
				return e;
		throw new IllegalArgumentException("No entity with id " + nameorid);
	}

	/**
	 * Pickup happens only on this command, for the nearest item within 2 blocks, where a real
	 * server picks an item up when a player touches it.
	 */
	private void pickup(Player player)
	{
		Item nearest = null;
		for(Entity e : player.getWorld().getEntities())
			if(e instanceof Item && e.getLocation().distance(player.getLocation()) <= 2 && (nearest == null || e.getLocation().distance(player.getLocation()) < nearest.getLocation().distance(player.getLocation())))
				nearest = (Item)e;
		if(nearest == null)
			throw new IllegalArgumentException("No item within 2 blocks of " + player);
		PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, nearest);
		call(event);
		if(event.isCancelled())
			System.out.println("The pickup of " + nearest + " is cancelled");
		else
		{
			nearest.remove();
			player.getInventory().addItem(nearest.getItemStack());
			System.out.println(player + " picked up " + nearest.getItemStack());
		}
	}

	private void click(Player player, String[] a)
	{
		if(!a[2].equals("left") && !a[2].equals("right"))
			throw new IllegalArgumentException("click NAME left|right [X Y Z]");
		String on = a.length > 3 ? "_CLICK_BLOCK" : "_CLICK_AIR";
		call(new PlayerInteractEvent(player, Action.valueOf(a[2].toUpperCase() + on), a.length > 3 ? player.getWorld().getBlockAt(Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])) : null));
	}

	/** The first item of the inventory leaves it for the world; a cancelled drop puts it back. */
	private void drop(Player player)
	{
		// The whole stack leaves, where a real client drops from the held slot.
		ItemStack[] contents = player.getInventory().getContents();
		for(int i = 0; i < contents.length; i++)
		{
			if(contents[i] == null || contents[i].getType() == Material.AIR)
				continue;
			player.getInventory().setItem(i, null);
			Item item = player.getWorld().dropItem(player.getEyeLocation(), contents[i]);
			PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
			call(event);
			if(event.isCancelled())
			{
				item.remove();
				player.getInventory().setItem(i, contents[i]);
			}
			System.out.println(player + (event.isCancelled() ? " could not drop " : " dropped ") + item);
			return;
		}
		throw new IllegalArgumentException(player + " has nothing to drop");
	}

	/** Slot -999 is outside the window, where there is no clicked inventory. */
	private void slot(Player player, int slot)
	{
		Inventory open = player.getOpenInventory();
		if(slot != -999 && (slot < 0 || slot >= open.getSize()))
			throw new IllegalArgumentException("No slot " + slot + " in " + open.getName());
		// Nothing moves after the event, cancelled or not, and the cursor is always air, where a
		// real click moves the stack.
		call(new InventoryClickEvent(player, slot == -999 ? null : open, open, slot, slot == -999 ? null : open.getItem(slot), new ItemStack(Material.AIR)));
	}

	private void list()
	{
		System.out.println("Players:");
		for(Player p : server.getOnlinePlayers())
			System.out.println("  " + p + " #" + p.getEntityId() + " at " + p.getLocation() + " health " + p.getHealth() + " " + p.getInventory() + (p.getOpenInventory() != p.getInventory() ? " viewing '" + p.getOpenInventory().getName() + "' " + p.getOpenInventory() : ""));
		System.out.println("Entities:");
		for(Entity e : server.getEntities())
			System.out.println("  " + e);
	}
}
