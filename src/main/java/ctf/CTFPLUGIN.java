/*
 * Holds the game's shared objects in static fields, so other classes reach them through the
 * getters here. onEnable builds them in order: battle class prefabs scanned from the classes
 * folder with prefab 0 as default, the maps from maps.yml, then the game handler and the console.
 * It then registers itself for events, starts the game and refreshes the console each second.
 * Commands open the console, show a class menu or record a map vote, and the map vote runs in one
 * shared Poll.
 */
package ctf;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The plugin's main class. On enable it loads the battle classes and the maps, creates the
 * GameHandler and the Console, and starts the round cycle; each Bukkit event goes to the
 * GameHandler method of the same name.
 */
public final class CTFPLUGIN extends JavaPlugin implements Listener
{
	static final ItemStack emptystack = new ItemStack(Material.AIR);
	
	/**
	 * These stay null until onEnable runs, so the static helpers below need the plugin enabled.
	 */
	private static CTFPLUGIN instance;
	private static GameHandler gamehandler;
	private static PrefabManager<CTFBattleClass> prefabmanager;
	private static MapManager mapmanager;
	private static Console console;
	/**The players taking part; a joining player is added, GameHandler.leaveGame removes.**/
	private static final ArrayList_Mod<Player> gameplayers = new ArrayList_Mod<Player>();
	/**
	 * requestNewMap starts it, /vote adds to it, and getVotedMap ends it and reads the winner.
	 */
	private static final Poll poll = new Poll();
	
	@Override
	public final void onEnable()
	{
		instance = this;
		// The list is static and final, so it outlives a disable and enable of the plugin;
		// clearing it drops players kept from before.
		gameplayers.clear();
		
		prefabmanager = new PrefabManager<CTFBattleClass>();
		prefabmanager.addAll(CTFBattleClassLoader.ScanClassFolder(new File(getDataFolder(), "classes")));
		prefabmanager.setDefaultPrefab(prefabmanager.getPrefabByID(0));
		
		mapmanager = new MapManager(new TinyConfig(getDataFolder().getPath(), "maps.yml"));
		gamehandler = new GameHandler();
		console = new Console();
		
		getServer().getPluginManager().registerEvents(this, this);
		gamehandler.InitializeGame();
		// The console window follows the game once a second.
		new BukkitRunnable() { public void run() { console.updateGS(); } }.runTaskTimer(this, 20, 20);
	}
	
	@Override
	public final void onDisable()
	{
		gamehandler.TerminateGame();
		console.Hide();
	}
	
	@Override
	public final boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(command.getName().equalsIgnoreCase("console"))
		{
			console.Show();
			return true;
		}
		else if(command.getName().equalsIgnoreCase("class"))
		{
			// Only a Player can open an inventory, so other senders get a message instead, and the
			// command still counts as handled.
			if(!(sender instanceof Player))
				sender.sendMessage("Only players can choose a class.");
			else
			{
				Prefab<CTFBattleClass>[] prefabs = prefabmanager.getPrefabArray();
				// Rounds up to whole rows of nine slots: 4 prefabs give (4 + 8) / 9 * 9 = 9 slots,
				// and 10 give 18.
				Inventory menu = Bukkit.createInventory(null, (prefabs.length + 8) / 9 * 9, "Available Class List");
				
				for(int i = 0; i < prefabs.length; i++)
				{
					ItemStack item = new ItemStack(Material.PAPER);
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(prefabs[i].name);
					meta.setLore(Arrays.asList(prefabs[i].description));
					item.setItemMeta(meta);
					// Slot i holds prefab i, so a slot index in this menu equals the prefab's
					// index in the array.
					menu.setItem(i, item);
				}
				
				((Player)sender).openInventory(menu);
			}
			return true;
		}
		else if(command.getName().equalsIgnoreCase("vote") && args.length == 1)
		{
			if(!(sender instanceof Player))
				sender.sendMessage("Only players can vote.");
			else if(!poll.isActive())
				sender.sendMessage("No map vote is running.");
			else
			{
				try
				{
					int id = Integer.parseInt(args[0]);
					
					// Map ids are positions in the map name array, the same numbers requestNewMap
					// broadcasts; registerVote returning false is reported as a repeat vote by
					// this player.
					if(id < 0 || id >= mapmanager.getMapNames().length)
						sender.sendMessage("There is no map " + id + ".");
					else
						sender.sendMessage(poll.registerVote(id, (Player)sender) ? "Your vote for map " + id + " has been counted." : "You have voted already.");
				}
				catch(final NumberFormatException e)
				{ sender.sendMessage("'" + args[0] + "' is not a map id."); }
			}
			return true;
		}
		
		// Reached for other command names and for /vote without exactly one argument; Bukkit then
		// sends the command's usage message.
		return false;
	}
	
	static final CTFPLUGIN getInstance()
	{return instance;}
	
	static final GameHandler getGameHandler()
	{return gamehandler;}
	
	static final PrefabManager<CTFBattleClass> getPrefabManager()
	{return prefabmanager;}
	
	static final MapManager getMapManager()
	{return mapmanager;}
	
	static final ArrayList_Mod<Player> getGamePlayers()
	{return gameplayers;}
	
	/**
	 * The spawn of the first world in the server's world list.
	 */
	static final Location getGlobalSpawn()
	{return Bukkit.getWorlds().get(0).getSpawnLocation();}
	
	/**
	 * Returns the entity and removes it after removedelay ticks.
	 */
	static final <T extends Entity> T addSpawnedEntity(final T entity, int removedelay)
	{
		// The removal runs once on the server thread removedelay ticks later, while the entity is
		// returned at once so callers can use it.
		new BukkitRunnable() { public void run() { entity.remove(); } }.runTaskLater(instance, removedelay);
		return entity;
	}
	
	/**
	 * The same int for the same UUID.
	 */
	static final int computeInt(UUID id)
	{return id.hashCode();}
	
	/**
	 * Runs the runnable every delay ticks, as a TickTimer bound to the class.
	 */
	static final TickTimer startTask(final Runnable runnable, int delay, CTFBattleClass boundclass)
	{
		// delay is both the first wait and the period, so 20 first runs after one second and then
		// every second; the task is wrapped with boundclass in the returned TickTimer.
		return new TickTimer(boundclass, new BukkitRunnable() { public void run() { runnable.run(); } }.runTaskTimer(instance, delay, delay));
	}
	
	static final void modifyBlock(Block block, int repairdelay, Material material, byte data)
	{gamehandler.modifyBlock(block, repairdelay, material, data);}
	
	static final void resetBlock(Block block)
	{gamehandler.resetBlock(block);}
	
	/**
	 * Begins a poll over the registered maps and broadcasts the choices.
	 */
	static final void requestNewMap()
	{
		String[] names = mapmanager.getMapNames();
		poll.beginPoll("Next map", names);
		Bukkit.broadcastMessage("Vote for the next map with /vote ID:");
		
		// Each line reads "i: name", for example "1: arena" for the second map.
		for(int i = 0; i < names.length; i++)
			Bukkit.broadcastMessage(i + ": " + names[i]);
	}
	
	/**
	 * Ends the poll; null when it has no winner.
	 */
	static final MapManager.CTFMap getVotedMap()
	{
		poll.endPoll();
		Poll.Vote vote = poll.getWinnerVote();
		// vote.id is the map index voted for, looked up in the same map list the ids were
		// broadcast from.
		return vote == null ? null : mapmanager.getMap(vote.id);
	}
	
	/* Events */
	
	@EventHandler
	public final void onPlayerJoin(PlayerJoinEvent event)
	{
		// Checked so that a player joining again is not listed twice; the game handler gets the
		// event either way.
		if(!gameplayers.contains(event.getPlayer()))
			gameplayers.add(event.getPlayer());
		gamehandler.PlayerJoin(event);
	}
	
	@EventHandler
	public final void onPlayerQuit(PlayerQuitEvent event)
	{gamehandler.PlayerQuit(event);}
	
	@EventHandler
	public final void onEntityDeath(EntityDeathEvent event)
	{gamehandler.EntityDeath(event);}
	
	@EventHandler
	public final void onEntityDamage(EntityDamageEvent event)
	{gamehandler.EntityDamage(event);}
	
	@EventHandler
	public final void onEntityDamageByEntity(EntityDamageByEntityEvent event)
	{gamehandler.EntityDamageByEntity(event);}
	
	@EventHandler
	public final void onEntityExplode(EntityExplodeEvent event)
	{gamehandler.EntityExplode(event);}
	
	@EventHandler
	public final void onInventoryClick(InventoryClickEvent event)
	{gamehandler.InventoryClick(event);}
	
	@EventHandler
	public final void onPlayerInteractEntity(PlayerInteractEntityEvent event)
	{gamehandler.PlayerInteractEntity(event);}
	
	@EventHandler
	public final void onPlayerInteract(PlayerInteractEvent event)
	{gamehandler.PlayerInteract(event);}
	
	@EventHandler
	public final void onPlayerPickupItem(PlayerPickupItemEvent event)
	{gamehandler.PlayerPickupItem(event);}
	
	@EventHandler
	public final void onPlayerDropItem(PlayerDropItemEvent event)
	{gamehandler.PlayerDropItem(event);}
}
