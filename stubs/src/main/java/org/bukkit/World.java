// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * A flat world: blocks below y 64 are stone, the others air, until they are set.
 */
public class World
{
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	World(String name) { this.name = name; }

	public String getName() { return name; }

	/**
	 * Always 0,65,0 here; Bukkit returns the world's stored spawn point.
	 */
	public Location getSpawnLocation() { return new Location(this, 0, 65, 0); }

	public List<Entity> getEntities()
	{
		List<Entity> list = new ArrayList<Entity>(getPlayers());
		for(Entity e : Bukkit.getServer().getEntities())
			if(e.getWorld() == this)
				list.add(e);
		return list;
	}

	public List<Player> getPlayers()
	{
		List<Player> list = new ArrayList<Player>();
		for(Player p : Bukkit.getOnlinePlayers())
			if(p.getWorld() == this)
				list.add(p);
		return list;
	}

	public Block getBlockAt(int x, int y, int z)
	{
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z, y < 64 ? Material.STONE : Material.AIR));
	}

	public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }

	public Entity spawnEntity(Location location, EntityType type)
	{
		Location l = location.clone();
		l.setWorld(this);
		Entity e;
		if(type == EntityType.PRIMED_TNT)
			e = new TNTPrimed(l);
		else if(type == EntityType.ARROW)
			e = new Arrow(l);
		else if(type == EntityType.DROPPED_ITEM)
			e = new Item(l, new ItemStack(Material.STONE));
		else
			e = new LivingEntity(type, l);
		Bukkit.getServer().getEntities().add(e);
		return e;
	}

	public LivingEntity spawnCreature(Location location, CreatureType type)
	{
		return (LivingEntity)spawnEntity(location, EntityType.valueOf(type.name()));
	}

	/**
	 * Ignores spread, whereas Bukkit scatters the direction by it.
	 */
	public Arrow spawnArrow(Location location, Vector direction, float speed, float spread)
	{
		Arrow arrow = (Arrow)spawnEntity(location, EntityType.ARROW);
		arrow.setVelocity(direction.clone().normalize().multiply(speed));
		return arrow;
	}

	public Item dropItem(Location location, ItemStack item)
	{
		Item drop = (Item)spawnEntity(location, EntityType.DROPPED_ITEM);
		drop.setItemStack(item);
		return drop;
	}

	/**
	 * Drops at the exact spot; Bukkit adds a small random offset.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

	/**
	 * Only prints; Bukkit sends the effect to nearby players.
	 */
	public void playEffect(Location location, Effect effect, int data) { System.out.println("Effect " + effect + " (" + data + ") at " + location); }

	public void playSound(Location location, Sound sound, float volume, float pitch) { System.out.println("Sound " + sound + " at " + location); }

	public void strikeLightningEffect(Location location) { System.out.println("Lightning effect at " + location); }
}
