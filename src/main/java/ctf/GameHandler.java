/*
 * Runs a repeating capture-the-flag round loop on a Bukkit server. InitializeGame waits until five
 * game players exist, StartPreGame resets players and picks a map, StartGame builds teams from
 * that map and gives each player a class, and EndGame tears the round down and, when cycling,
 * schedules the next pre-game. The GameState in gs gates each step, and the single gamestart field
 * holds whichever delayed step is pending, so each step cancels it before replacing it. Event
 * methods route Bukkit events to each player's CTFBattleClass instance and handle flag pickup,
 * capture and drop. Blocks changed through modifyBlock are later restored from BlockMap records.
 */
package ctf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * No method here synchronizes; the tasks it schedules through runTaskLater and runTaskTimer run on
 * the server's main thread, which is the same thread that delivers Bukkit events.
 */
final class GameHandler
{
	/* Data */
	private final ArrayList_Mod<Team> teams = new ArrayList_Mod<Team>();
	/**
	 * Holds the live class instance for each player; an instance is disposed before it is replaced
	 * or removed.
	 */
	private final HashMap<Player, CTFBattleClass> player_class_map = new HashMap<Player, CTFBattleClass>();
	/**
	 * Holds the prefab each player chose. It survives EndGame and is only cleared by leaveGame or
	 * TerminateGame, so StartGame can rebuild the player's class from it.
	 */
	private final HashMap<Player, Prefab<CTFBattleClass>> player_prefab_map = new HashMap<Player, Prefab<CTFBattleClass>>();
	
	/**
	 * currentmap is the map being played; nextmap is queued for the next pre-game and moves into
	 * currentmap when the lobby timer ends.
	 */
	private MapManager.CTFMap currentmap,nextmap;
	private GameState gs = GameState.OTHER;
	
	/**
	 * Keyed by block, so a block changed twice still restores to the state it had before its first
	 * change.
	 */
	private final HashMap<Block, BlockMap> block2taskmap = new HashMap<Block, BlockMap>();
	/**
	 * Classes whose TNT from createExplosion has not exploded yet; each call adds one entry.
	 */
	private final ArrayList<CTFBattleClass> explosionclasses = new ArrayList<CTFBattleClass>();
	/**
	 * The one pending delayed step: the player poll, the lobby timer or the next-round timer.
	 */
	private BukkitRunnable gamestart;
	/**
	 * Repeating task that updates every flag while a game runs.
	 */
	private BukkitTask flagupdater;
	
	/* Methods */
	@SuppressWarnings("deprecation")
	final void modifyBlock(final Block block, int repairdelay, Material newmat, byte data)
	{
		BlockMap bm = block2taskmap.get(block);
		
		// For a block that is already changed, the earlier repair is cancelled and a restore to
		// the first recorded state is scheduled for the next tick. repairdelay is not used in this
		// branch, so the material set below lasts only until then.
		if(bm != null)
		{
			try
			{bm.task.cancel();}
			catch(NullPointerException ex) {  }
			
			final BlockMap b = bm;
			
			bm.task = new BukkitRunnable() { public void run() { GameHandler.this.resetBlockInternal(b); } }.runTaskLater(CTFPLUGIN.getInstance(), 0);
		}
		else
		{
			// Records the block's state before it is overwritten below; the restore runs
			// repairdelay ticks later.
			final BlockMap b = new BlockMap(block, null, block.getType(), block.getData());
			b.task = new BukkitRunnable() { public void run()  { GameHandler.this.resetBlockInternal(b); }}.runTaskLater(CTFPLUGIN.getInstance(), repairdelay);
			block2taskmap.put(block, b);
		}
		
		block.setType(newmat);
		// The false argument applies no physics update to neighbouring blocks.
		block.setData(data, false);
	}
	
	final void resetBlockInternal(final BlockMap bm)
	{
		// Cancels the pending repair so a block reset through resetBlock is not restored a second
		// time.
		try
		{bm.task.cancel();}
		catch (final Exception e)
		{e.printStackTrace();}
		
		try
		{
			bm.block.setType(bm.initMaterial);
			bm.block.setData(bm.initData, false);
		}
		catch (final Exception e)
		{e.printStackTrace();}

		// The entry must be removed before dispose, which nulls bm.block.
		block2taskmap.remove(bm.block);
		bm.dispose();
	}
	
	/**
	 * Restores a tracked block at once; an untracked block is left as it is.
	 */
	final void resetBlock(Block block)
	{
		BlockMap bm = block2taskmap.get(block);
		
		if(bm != null)
			resetBlockInternal(bm);
	}
	
	/**
	 * Stores the damager on the victim's class, which EntityDeath later credits with the kill; a
	 * disposed victim class is ignored.
	 */
	final void setDamager(Player damager, Player victim)
	{
		final CTFBattleClass ctfbc = getPlayerClassInstance(victim);
		
		try
		{
			if(ctfbc.getLastDamager() != damager)
			{
				ctfbc.setLastDamager(damager);
			}
		}
		catch(InstanceDisposedException ee)
		{	}
	}
	
	/**
	 * Scans teams in order, but only in GAME. In any other state, or when no team has the player,
	 * it returns null, and if kickIfNull is set it first removes the player through leaveGame.
	 */
	final Team getPlayerTeam(Player player, boolean kickIfNull)
	{
		if(gs == GameState.GAME && player != null)
		{
			for(int i=0;i<teams.size();i++)
			{
				if(teams.elementData(i).hasPlayer(player))
					return teams.elementData(i);
			}
		}
		
		if(kickIfNull)
			leaveGame(player);
		
		return null;
	}
	
	final CTFBattleClass getPlayerClassInstance(Player player)
	{
		return player_class_map.get(player);
	}
	
	final Prefab<CTFBattleClass> getPlayerClass(Player player)
	{
		return player_prefab_map.get(player);
	}

	/**
	 * Stops the round without scheduling another, unloads both maps and forgets chosen prefabs.
	 * Setting OTHER lets InitializeGame start a new cycle.
	 */
	final void TerminateGame()
	{
		System.out.println("Terminating game cycle...");
		EndGame(false);
		
		if(currentmap != null)
		{
			currentmap.unload(true);
			currentmap = null;
		}
		
		if(nextmap != null)
		{
			nextmap.unload(true);
			nextmap = null;
		}
		
		player_prefab_map.clear();
		gs = GameState.OTHER;
	}
	
	final void InitializeGame()
	{
		if(gs == GameState.OTHER)
		{
			System.out.println("Game Cycle is being initialized...");
			EndGame(false);
			// StartPreGame proceeds only from ENDGAME.
			gs = GameState.ENDGAME;
			
			if(!waitForPlayers())
			{
				System.out.println("Not enough players... Waiting for players...");
			}
		}
	}
	
	/**
	 * Starts the pre-game once getGamePlayers holds five or more players. Otherwise it reschedules
	 * itself 100 ticks later through gamestart, cancelling any pending step first. Returns whether
	 * the pre-game started.
	 */
	final boolean waitForPlayers()
	{
		if(gamestart != null)
			gamestart.cancel();
		
		if(CTFPLUGIN.getGamePlayers().size() >= 5)
		{
			StartPreGame();
			return true;
		}
		else
		{
			gamestart = new BukkitRunnable() { public void run() { waitForPlayers(); } };
			gamestart.runTaskLater(CTFPLUGIN.getInstance(), 100);
			return false;
		}
	}
	
	private final void StartPreGame()
	{
		if(gs == GameState.ENDGAME)
		{
			System.out.println("CTF Battle is starting shortly...");
			for(Team t : teams)
				t.dispose();
			
			teams.clear();
			
			// Every online player, not only game players, has the inventory closed, health set to
			// 20 and armour and inventory emptied.
			for(Player p : Bukkit.getOnlinePlayers())
			{
				p.closeInventory();
				p.setHealth(20);
				p.getInventory().setArmorContents(new ItemStack[4]);
				p.getInventory().clear();
			}
			
			// A queued map is loaded early so players can wait at its lobby spawn. A map that is
			// not ready is dropped, and a new one is requested below.
			if(nextmap != null)
			{
				nextmap.load();
				if(nextmap.isReadyDeployment())
				{
					for(Player p : Bukkit.getOnlinePlayers())
					{
						p.teleport(nextmap.getLobbySpawn());
					}
				}
				else
				{
					nextmap.unload(true);
					nextmap = null;
				}
			}
			
			if(currentmap != null)
				currentmap.unload(true);	//unload current map
			currentmap = null;	//set current map to null
			
			if(gamestart != null)
			{
				gamestart.cancel();
			}
			
			if(nextmap == null)
				CTFPLUGIN.requestNewMap();
			
			for(Team t : teams)
				t.dispose();
			
			// After 200 ticks the queued map, or the voted map when none is queued, becomes
			// currentmap and StartGame runs.
			gamestart = new BukkitRunnable()
			{
				@Override
				public void run()
				{
					if(nextmap == null)	//There must be a map to load
						currentmap = CTFPLUGIN.getVotedMap();
					else
					{
						currentmap = nextmap;
						nextmap = null;
					}
					
					StartGame();
				}
			};
			
			// StartGame proceeds only from LOBBY.
			gs = GameState.LOBBY;
			gamestart.runTaskLater(CTFPLUGIN.getInstance(), 200);
		}
	}
	
	/**
	 * Loads currentmap and, if it is ready, builds one Team with its own Flag for each map team.
	 * It then puts each game player into the least-populated team, builds a fresh class instance
	 * for each player with a stored prefab, despawns the flags and starts the flag timer. A
	 * missing or unready map throws BadMapException and leaves the state at LOBBY.
	 */
	private final void StartGame()
	{
		if(gs == GameState.LOBBY)
		{
			if(currentmap != null)
			{
				currentmap.load();
				if(currentmap.isReadyDeployment())
				{
					System.out.println("CTF Battle has started!");
					if(gamestart != null)
						gamestart.cancel();
					
					teams.clear();
					int i = 0, count = currentmap.getTeamCount();
					
					while(i < count)
					{
						teams.add(new Team(currentmap.getTeamByIndex(i), new Flag(currentmap.getFlagUpdateInterval(), currentmap.getFlagRespawnTicks(), currentmap.getFlagDropTickLimit())));
						i++;
					}
					
					// Players join in GAME, the only state in which getPlayerTeam finds their team.
					gs = GameState.GAME;
					
					// Each join goes to the team with the fewest players at that moment, ties
					// going to the earlier team. Five players on two teams end as 3 and 2.
					for(Player p : CTFPLUGIN.getGamePlayers())
						joinGame(p, getLeastPlayerTeam());
					
					for(Map.Entry<Player, Prefab<CTFBattleClass>> e : player_prefab_map.entrySet())
					{
						CTFBattleClass ctfbc = null;
						
						// If the chosen prefab fails, prefab 1 is tried and stored as the player's
						// choice. If that also fails, the player leaves the round and is sent to
						// the global spawn.
						try
						{
							ctfbc = e.getValue().initPrefab();
							ctfbc.onInitialization0(e.getKey());
						}
						catch (final Exception ex)
						{
							try
							{
								if(ctfbc != null)
									ctfbc.dispose();
								
								Prefab<CTFBattleClass> prefab = CTFPLUGIN.getPrefabManager().getPrefabByID(1);
								
								player_prefab_map.put(e.getKey(), prefab);
								ctfbc = prefab.initPrefab();
								ctfbc.onInitialization0(e.getKey());
							}
							catch(Exception e1)
							{
								System.out.println("Unable to initialize setup for player '"+ e.getKey().getDisplayName() +"'!");
								e1.printStackTrace();
								leaveGame(e.getKey());
								e.getKey().teleport(CTFPLUGIN.getGlobalSpawn());
								continue;
							}
						}
						
						e.getKey().teleport(this.getPlayerTeam(e.getKey(), true).getSpawnHomeLocation());
						// Replaces the instance that joinGame made, which is disposed.
						CTFBattleClass old = player_class_map.put(e.getKey(), ctfbc);
						
						if(old != null)
							old.dispose();
					}
					
					for(Team t : teams)
					{
						t.getFlag().actionDespawn(false);
					}
					
					// Starts after one interval and repeats every getFlagUpdateInterval ticks.
					flagupdater = new BukkitRunnable() { public void run() { for(Team t : teams) t.getFlag().update(); } }.runTaskTimer(CTFPLUGIN.getInstance(), currentmap.getFlagUpdateInterval(), currentmap.getFlagUpdateInterval());
				}
				else
				{
					currentmap.unload(true);	//kill the current map
					// The map is unloaded before the exception leaves this method.
					throw new BadMapException("Selected map is not ready for deployment.");
				}
			}
			else
				throw new BadMapException("Selected map is not ready for deployment.");
		}
	}
	
	/**
	 * With cycle false it always tears down; with cycle true it ends only a running game. It
	 * disposes class instances and teams, cancels the pending step and the flag timer and forgets
	 * pending explosions. With cycle true it schedules StartPreGame after 300 ticks, first filling
	 * an empty nextmap with the voted map.
	 */
	private final void EndGame(final boolean cycle)
	{
		if(gs == GameState.GAME || !cycle)
		{
			for(CTFBattleClass ctfbc : player_class_map.values())
				ctfbc.dispose();
			
			player_class_map.clear();
			
			for(Team t : teams)
				t.dispose();
			
			teams.clear();
			
			if(gamestart != null)
			{
				gamestart.cancel();
				gamestart = null;
			}
			
			if(flagupdater != null)
				flagupdater.cancel();
			
			explosionclasses.clear();
			System.gc();
			
			// A new map is requested when nothing is queued or when the queued map is the one just
			// played.
			if(nextmap == null || nextmap == currentmap)
			{
				if(cycle)
					CTFPLUGIN.requestNewMap();
			}
			
			if(gamestart != null)
				gamestart.cancel();
			
			if(cycle)
			{
				System.out.println("Another CTF Battle is starting soon...");
				gamestart = new BukkitRunnable() { public void run() { if(nextmap == null) nextmap = CTFPLUGIN.getVotedMap(); StartPreGame(); } };
				gamestart.runTaskLater(CTFPLUGIN.getInstance(), 300);
			}
			else
				System.out.println("Game stopped.");
			
			// ENDGAME lets StartPreGame proceed when the scheduled step fires.
			gs = GameState.ENDGAME;
		}
	}
	
	final MapManager.CTFMap getGameMap()
	{
		return currentmap;
	}
	
	final ArrayList_Mod<Team> getTeams()
	{
		return teams;
	}
	
	/**
	 * Acts only when team belongs to this round and the player has no team yet. The player gets
	 * their remembered prefab, or prefab 0 if none is remembered, and is teleported to the team's
	 * home spawn.
	 */
	final void joinGame(Player player, Team team)
	{
		if(this.isLocalTeam(team) && !this.isInGame(player))
		{
			team.addPlayer(player);
			
			Prefab<CTFBattleClass> prefab = player_prefab_map.get(player);
			
			if(prefab != null)
				setClass0(player, prefab);
			else
			{
				prefab = CTFPLUGIN.getPrefabManager().getPrefabByID(0);
				player_prefab_map.put(player, prefab);
				setClass0(player, prefab);
			}
			
			player.teleport(this.getPlayerTeam(player, true).getSpawnHomeLocation());
		}
	}
	
	/**
	 * A carried flag is dropped first, while the player still counts as its carrier. Each later
	 * removal is caught separately so one failure does not skip the rest. A player with no class
	 * instance gives a NullPointerException, which is ignored.
	 */
	final void leaveGame(Player player)
	{
		dropFlag(player);
		
		for(Team t : teams)
		{
			try
			{t.removePlayer(player);}
			catch(Exception e)
			{e.printStackTrace(System.out);}
		}
		
		try
		{CTFPLUGIN.getGamePlayers().remove(player);}
		catch(Exception e)
		{e.printStackTrace(System.out);}
		
		try
		{player_prefab_map.remove(player);}
		catch(Exception e)
		{e.printStackTrace(System.out);}

		try
		{player_class_map.get(player).dispose();}
		catch(NullPointerException e)
		{ }
		catch(Exception e2)
		{e2.printStackTrace(System.out);}
		
		try
		{player_class_map.remove(player);}
		catch(Exception e)
		{e.printStackTrace(System.out);}
	}
	
	/**
	 * Returns a result code that InventoryClick turns into a message: 0 class set, 1 player has no
	 * team, 2 player is outside the square around the home spawn, 3 class setup failed.
	 */
	final int setBattleClass(Player player, Prefab<CTFBattleClass> prefab, double radius)
	{
		Location l = player.getLocation();
		Team t = this.getPlayerTeam(player, false);
		
		if(t != null)
		{
			Location tl = t.getSpawnHomeLocation();
			double x = l.getX(), z = l.getZ();
			
			// The area is a square on X and Z around the team spawn, edges included. With radius 5
			// and a spawn X of 100, X from 95 to 105 is accepted.
			double maxx = tl.getX()+radius,
				maxz = tl.getZ()+radius,
				minx = tl.getX()-radius,
				minz = tl.getZ()-radius;
			
			if(x <= maxx && z <= maxz && x >= minx && z >= minz)
			{
				try
				{
					if(setClass0(player, prefab))
						return 0;
					else
						return 3;
				}
				catch (final Exception e)
				{
					e.printStackTrace();
					return 3;
				}
			}
			else
				return 2;
		}
		else
			return 1;
	}
	
	/**
	 * Disposes the current instance and stores prefab as the choice before knowing whether it
	 * works. The new instance is mapped only when onInitialization0 succeeds; otherwise prefab 0
	 * is tried. Returns false for null arguments or when prefab 0 also fails. An exception from
	 * initPrefab itself is not caught here.
	 */
	private final boolean setClass0(Player player, Prefab<CTFBattleClass> prefab)
	{
		if(player != null && prefab != null)
		{
			CTFBattleClass ctfbc = player_class_map.get(player);
			
			if(ctfbc != null)
				ctfbc.dispose();
			
			player_prefab_map.put(player, prefab);
			ctfbc = prefab.initPrefab();
			
			try
			{
				ctfbc.onInitialization0(player);
				player_class_map.put(player, ctfbc);
				return true;
			}
			catch (final Exception ex)
			{
				ex.printStackTrace();
				// Prefab 0 is tried once; its own failure ends here rather than recursing forever.
				return prefab != CTFPLUGIN.getPrefabManager().getPrefabByID(0) && setClass0(player, CTFPLUGIN.getPrefabManager().getPrefabByID(0));
			}
		}
		else
			return false;	//failed to configure class
	}
	
	/**
	 * True only in GAME, since getPlayerTeam finds teams only then.
	 */
	final boolean isInGame(Player player)
	{
		if(this.getPlayerTeam(player, false) != null)
			return true;
		else
			return false;
	}
	
	final boolean isLocalTeam(Team team)
	{
		if(team != null)
			return teams.contains(team);
		else
			return false;
	}
	
	/**
	 * Returns the first team with the fewest players, because the comparison is strict: counts 2,
	 * 1, 1 give the second team. Returns null when there are no teams or when a lookup throws.
	 */
	final Team getLeastPlayerTeam()
	{
		try
		{
			if(teams.size() > 0)
			{
				Team p = teams.get(0);
				
				for(Team t : teams)
				{
					if(t.getAmountOfPlayers() < p.getAmountOfPlayers())
						p = t;
				}
				
				return p;
			}
			else
				return null;
		}
		catch(final Exception e)
		{ return null; }
	}
	
	/**
	 * Picks a uniform random index; returns null when there are no teams.
	 */
	final Team getRandomTeam()
	{
		try
		{
			if(teams.size() > 0)
				return teams.get(new Random().nextInt(teams.size()));
			else
				return null;
		}
		catch(Exception e)
		{ return null; }
	}
	
	final GameState getGameState()
	{
		return gs;
	}
	
	/**
	 * Compares the item entity's UUID with each flag's current item.
	 */
	final Flag getFlagFromItem(Item item)
	{
		for(Team t : teams)
		{
			// A carried or respawning flag has no item.
			if(t.getFlag().getFlagItem() != null && t.getFlag().getFlagItem().getUniqueId().equals(item.getUniqueId()))
				return t.getFlag();
		}
		
		return null;
	}
	
	/**
	 * Returns the first flag whose carrier is this same player object, or null.
	 */
	final Flag getFlagFromFlagCarrier(Player carrier)
	{
		for(Team t : teams)
		{
			if(t.getFlag().getCarrier() == carrier)
				return t.getFlag();
		}
		
		return null;
	}
	
	/**
	 * A flag that the player carries drops where the player stands.
	 */
	private final void dropFlag(Player carrier)
	{
		final Flag flag = getFlagFromFlagCarrier(carrier);
		
		if(flag != null)
			flag.actionDrop(carrier.getLocation(), true);
	}
	
	/**
	 * Registers the class so EntityExplode can route the blast back to it. It then spawns primed
	 * TNT with zero fuse in the current map's world and returns the TNT's UUID, which
	 * hasExplosionId is later checked against.
	 */
	final UUID createExplosion(CTFBattleClass battleinstance, Location loc, float power)
	{
		explosionclasses.add(battleinstance);
		TNTPrimed e = (TNTPrimed) this.getGameMap().getWorld().spawnEntity(loc, EntityType.PRIMED_TNT);
		e.setFuseTicks(0);
		return e.getUniqueId();
	}
	
	/* Events */
	
	final void PlayerJoin(PlayerJoinEvent event)
	{
		// When teams is empty, getRandomTeam gives null and joinGame does nothing.
		joinGame(event.getPlayer(), getRandomTeam());
	}
	
	final void PlayerQuit(PlayerQuitEvent event)
	{
		leaveGame(event.getPlayer());
	}
	
	/**
	 * A dying player drops any carried flag. Then the last damager's class gets onPlayerKill0 and
	 * the victim's class gets onDefeat0. A disposed class is replaced by the default prefab; a
	 * missing damager or class is ignored.
	 */
	final void EntityDeath(EntityDeathEvent event)
	{
		try
		{
			if(event.getEntity() instanceof Player)
			{
				dropFlag((Player)event.getEntity());
				CTFBattleClass ctfbc = getPlayerClassInstance((Player)event.getEntity());
				
				try
				{ getPlayerClassInstance(ctfbc.getLastDamager()).onPlayerKill0((Player)event.getEntity()); }
				catch(InstanceDisposedException ex)
				{ setClass0(ctfbc.getLastDamager(), CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
				catch(NullPointerException e)
				{  }
					
				try
				{ ctfbc.onDefeat0(); }
				catch(InstanceDisposedException ex)
				{ setClass0((Player)event.getEntity(), CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
				catch(NullPointerException e)
				{  }
			}
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}
	
	final void EntityDamage(EntityDamageEvent event)
	{
		// Block explosions never deal damage.
		if(event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)
		{
			event.setCancelled(true);
			return;
		}
	}
	
	final void EntityDamageByEntity(EntityDamageByEntityEvent event)
	{
		// Entity explosions, such as TNT from createExplosion, deal no damage.
		if(event.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)
		{
			event.setCancelled(true);
			return;
		}
		else
		{
			Entity damager = event.getDamager();
			Entity victim = event.getEntity();
			
			if(damager instanceof Player)
			{
				Team tdamager = getPlayerTeam((Player)damager, false);
				
				//tell the damager that he hit something
				try
				{
					// The damager's class sees the hit first and can cancel it through
					// CancelState. A disposed or missing class is replaced by the default prefab
					// and the hit goes on.
					CancelState c = new CancelState();
					getPlayerClassInstance((Player)damager).onEntityHit0(victim, event.getFinalDamage(), c);
					
					if(c.isCanceled())
					{
						event.setCancelled(true);
						return;
					}
					//main code does not continue if this is cancelled.
				}
				catch(InstanceDisposedException e1)
				{ setClass0((Player)damager, CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
				catch(NullPointerException en)
				{ setClass0((Player)damager, CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
				
				if(victim instanceof Player)
				{
					Team vteam = getPlayerTeam((Player)victim, false);
					
					// Hits within one team, or involving a player outside the round, are
					// cancelled.
					if(tdamager == vteam || tdamager == null || vteam == null)
					{
						event.setCancelled(true);
						return;
					}
					
					setDamager((Player)damager, (Player)victim);
					
					try
					{getPlayerClassInstance((Player)victim).onGetHit0(damager, event.getFinalDamage()); }
					catch(InstanceDisposedException ex)
					{ setClass0((Player)victim, CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
					catch(NullPointerException en)
					{ setClass0((Player)victim, CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }	//might've been caused by a null class
				}
			}
			else
			{
				// A hit from a non-player entity reaches only the victim's class.
				if(victim instanceof Player)
				{
					try
					{
						getPlayerClassInstance((Player)victim).onGetHit0(damager, event.getFinalDamage());
					}
					catch(InstanceDisposedException ex)
					{ setClass0((Player)victim, CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
					catch(NullPointerException en)
					{ }	//a player outside the round has no class
				}
			}
		}
	}
	
	final void EntityExplode(EntityExplodeEvent event)
	{
		/* block-handler */
		
		List<Block> blocks = event.blockList();
		
		// The blocks are copied and the event list is emptied, so the explosion breaks no blocks.
		// The copy goes to the class that claims the exploding entity.
		Block[] blockarray = new Block[blocks.size()];
		
		for(int i=0;i<blockarray.length;i++)
			blockarray[i] = blocks.get(i);
		
		blocks.clear();
		
		
		/* class-handler */
		
		for(int i=0;i<explosionclasses.size();i++)
		{
			CTFBattleClass itrinst = explosionclasses.get(i);
				
			if(itrinst.hasExplosionId(event.getEntity().getUniqueId()))
			{
				try
				{
					itrinst.onExplosionCreated0(event.getEntity().getUniqueId(), blockarray);
					
					if(itrinst.noExplosionsLeft())
						explosionclasses.remove(itrinst);
				}
				catch(InstanceDisposedException ex)
				{ explosionclasses.remove(itrinst); }
			}
		}
	}
	
	/**
	 * A click in the Available Class List inventory picks a class by the clicked item's display
	 * name, allowed within 5 blocks of the team's home spawn. Every other player click is
	 * cancelled, including one outside any window.
	 */
	final void InventoryClick(InventoryClickEvent event)
	{
		if(event.getWhoClicked() instanceof Player)
		{
			// A click outside the window (-999) has no clicked inventory.
			if(event.getClickedInventory() != null && event.getClickedInventory().getName().equals("Available Class List"))
			{
				if(event.getSlot() != -999)
				{
					String name = event.getCurrentItem().getItemMeta().getDisplayName();
					
					switch(this.setBattleClass((Player)event.getWhoClicked(), CTFPLUGIN.getPrefabManager().getPrefabByName(name), 5))
					{
						case 0:
						{
							event.getWhoClicked().closeInventory();
							((Player)event.getWhoClicked()).sendMessage("Class '"+ name +"' set.");
							break;
						}
						case 1:
						{ ((Player)event.getWhoClicked()).sendMessage("Cannot set class while not in game."); break; }
						case 2:
						{ ((Player)event.getWhoClicked()).sendMessage("Class can only be set in team spawn area."); break; }
						case 3:
						{ ((Player)event.getWhoClicked()).sendMessage("Unable to set class."); break; }
						default:
						{ ((Player)event.getWhoClicked()).sendMessage("Unknown error occured while executing code."); break; }
					}
				}
			}
			else
			{event.setCancelled(true);}
		}
	}
	
	/**
	 * A disposed class is left as it is here.
	 */
	final void PlayerInteractEntity(PlayerInteractEntityEvent event)
	{
		try
		{getPlayerClassInstance(event.getPlayer()).onEntityRightClick0(event.getRightClicked());}
		catch(InstanceDisposedException e)
		{ }
	}
	
	/**
	 * Dispatches the four click actions to the class. Other actions are ignored, and a player with
	 * no class is skipped.
	 */
	final void PlayerInteract(PlayerInteractEvent event)
	{
		final CTFBattleClass ctfbc = getPlayerClassInstance(event.getPlayer());
		
		if(ctfbc != null)
		{
			try
			{
				if(event.getAction() == Action.LEFT_CLICK_AIR)
				{	ctfbc.onAirLeftClick0();	}
				else if(event.getAction() == Action.LEFT_CLICK_BLOCK)
				{	ctfbc.onBlockLeftClick0(event.getClickedBlock());	}
				else if(event.getAction() == Action.RIGHT_CLICK_AIR)
				{	ctfbc.onAirRightClick0();	}
				else if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
				{	ctfbc.onBlockRightClick0(event.getClickedBlock());	}
			}
			catch(final InstanceDisposedException ex)
			{ this.setClass0(event.getPlayer(), CTFPLUGIN.getPrefabManager().getDefaultPrefab()); }
		}
	}
	
	/**
	 * Pickup stays cancelled unless a flag is taken. Touching your own flag at HOME while carrying
	 * another team's flag scores a capture and despawns the carried flag. The game ends with a new
	 * cycle once the team reaches the map's capture count. Another team's flag that is DROPPED or
	 * at HOME, or your own flag when DROPPED, is picked up through actionPickUp.
	 */
	final void PlayerPickupItem(PlayerPickupItemEvent event)
	{
		final Team team = getPlayerTeam(event.getPlayer(), false);
		event.setCancelled(true);
		
		if(isLocalTeam(team))
		{
			try
			{
				final Flag flag = getFlagFromItem(event.getItem());
				
				if(flag == null)
					return;
				
				if(flag == team.getFlag() && flag.getState() == FlagState.HOME)
				{
					//capture !
					Flag capturedflag = getFlagFromFlagCarrier(event.getPlayer());
					
					if(capturedflag != null)
					{
						team.incrimentFlagCaps(true, capturedflag.getFlagTeam(), currentmap.getFlagCaps());
						capturedflag.actionDespawn(true);
						
						if(team.getCurrentFlagCaps() >= currentmap.getFlagCaps())
						{
							Bukkit.broadcastMessage("Team "+ team.getName() +" has captured all "+currentmap.getFlagCaps()+" flags and wins the game!");
							EndGame(true);
						}
					}
				}
				else if(flag.getState() == FlagState.DROPPED || flag.getState() == FlagState.HOME)
				{
					flag.actionPickUp(event.getPlayer(), true);
					event.setCancelled(false);
				}
			}
			catch(final NullPointerException e)
			{  }
		}
	}
	
	/**
	 * A disposed class is replaced by the default prefab.
	 */
	final void PlayerDropItem(PlayerDropItemEvent event)
	{
		try
		{
			getPlayerClassInstance(event.getPlayer()).onDropItem0(event.getItemDrop());
		}
		catch(InstanceDisposedException e)
		{
			this.setClass0(event.getPlayer(), CTFPLUGIN.getPrefabManager().getDefaultPrefab());
		}
	}
	
	/**
	 * Thrown by StartGame when there is no current map or the map is not ready.
	 */
	final class BadMapException extends RuntimeException
	{
		private static final long serialVersionUID = 6129484095702029634L;
		
		public BadMapException(String msg) { super(msg); }
	}
	
	/**
	 * Stores a block's state from before modifyBlock changed it, together with the task that will
	 * restore it.
	 */
	private static final class BlockMap
	{
		private Block block;
		private BukkitTask task;	//scheduled repair task
		private Material initMaterial;
		private byte initData;
		
		private BlockMap(Block block, BukkitTask task, Material material, byte data)
		{
			this.block = block;
			this.task = task;
			this.initMaterial = material;
			this.initData = data;
		}
		
		
		/**
		 * Clears the record once its block has been restored.
		 */
		private void dispose()
		{
			block = null;
			task = null;
			initMaterial = null;
			initData = 0;
		}
	}
}
