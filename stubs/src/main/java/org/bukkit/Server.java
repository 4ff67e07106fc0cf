// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds the worlds, the online players, the other entities and the scheduler, counted in ticks.
 */
public class Server
{
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final List<Entity> entities = new ArrayList<Entity>();
	/** Tasks may be scheduled from any thread, as Bukkit allows. */
	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private final PluginManager pluginmanager = new PluginManager();
	private long currenttick;

	public Server()
	{
		Bukkit.setServer(this);
		createWorld(new WorldCreator("world"));
	}

	public PluginManager getPluginManager() { return pluginmanager; }

	public List<Player> getOnlinePlayers() { return new ArrayList<Player>(players); }

	public void addPlayer(Player player) { players.add(player); }

	public void removePlayer(Player player) { players.remove(player); }

	/** The entities that are not players, in every world; the live list. */
	public List<Entity> getEntities() { return entities; }

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }

	public World getWorld(String name)
	{
		for(World w : worlds)
			if(w.getName().equals(name))
				return w;
		return null;
	}

	public World createWorld(WorldCreator creator)
	{
		World world = getWorld(creator.name());
		if(world == null)
		{
			world = new World(creator.name());
			worlds.add(world);
			System.out.println("Created world " + world.getName());
		}
		return world;
	}

	/** Refuses the first world and a world with players in it, as Bukkit does. */
	public boolean unloadWorld(World world, boolean save)
	{
		if(worlds.indexOf(world) < 1 || !world.getPlayers().isEmpty())
			return false;
		worlds.remove(world);
		entities.removeIf(e -> e.getWorld() == world);
		System.out.println("Unloaded world " + world.getName());
		return true;
	}

	public int broadcastMessage(String message)
	{
		System.out.println("[Broadcast] " + message);
		for(Player p : players)
			p.sendMessage(message);
		return players.size();
	}

	/** A hit or a blast: unless cancelled the victim loses health; at 0 it dies, and a player respawns at its world's spawn. */
	public void damage(Entity damager, Entity victim, DamageCause cause, double damage)
	{
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, cause, damage);
		pluginmanager.callEvent(event);
		if(event.isCancelled() || !(victim instanceof LivingEntity))
		{
			System.out.println("The hit is cancelled");
			return;
		}
		LivingEntity v = (LivingEntity)victim;
		v.setHealth(Math.max(0, v.getHealth() - event.getDamage()));
		System.out.println(v + " has " + v.getHealth() + " health");
		if(v.getHealth() > 0)
			return;
		pluginmanager.callEvent(new EntityDeathEvent(v));
		System.out.println(v + " died");
		if(v instanceof Player)
		{
			v.setHealth(v.getMaxHealth());
			v.teleport(v.getWorld().getSpawnLocation());
			System.out.println(v + " respawned at " + v.getLocation());
		}
		else
			v.remove();
	}

	public BukkitTask schedule(Runnable runnable, long delay, long period)
	{
		Task task = new Task(runnable, currenttick + Math.max(1, delay), period);
		tasks.add(task);
		return task;
	}

	/** Runs the tasks that are due, then lets every entity act (a primed TNT burns its fuse). */
	public void tick()
	{
		currenttick++;
		for(Task t : tasks)
		{
			if(t.cancelled || t.next > currenttick)
				continue;
			if(t.period > 0)
				t.next = currenttick + t.period;
			else
				t.cancelled = true;
			try
			{ t.runnable.run(); }
			catch(Throwable e)
			{ e.printStackTrace(System.out); }
		}
		tasks.removeIf(t -> t.cancelled);
		for(Entity e : new ArrayList<Entity>(entities))
			e.tick();
	}

	private static final class Task implements BukkitTask
	{
		private final Runnable runnable;
		private final long period;
		private long next;
		private boolean cancelled;

		private Task(Runnable runnable, long next, long period)
		{
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}

		public void cancel() { cancelled = true; }

		public boolean isCancelled() { return cancelled; }
	}
}
