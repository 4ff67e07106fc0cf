/*
 * A test battle class that prints each hook it gets, with its player's name. From those hooks it
 * uses the battle class calls: a repeating timer, a Bukkit listener, block changes and resets,
 * spawns removed after 40 ticks, effects and an explosion. The tests match its printed lines to
 * check that each hook fires and each call works.
 */
import java.util.Arrays;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import ctf.CTFBattleClass;
import ctf.CancelState;
import ctf.TickTimer;

/** A custom battle class for the tests: it prints from every hook and calls every call. */
public class Mage extends CTFBattleClass implements Listener
{
	public static String Description = "Mage class bends the world around it.";

	private void say(String what)
	{
		// Any exception while reading the player's name switches to the disposed form, so logging
		// never throws from a hook.
		try
		{ System.out.println("Mage " + getPlayer().getName() + ": " + what); }
		catch(Exception e)
		{ System.out.println("Mage (disposed): " + what); }
	}

	/**
	 * Armor goes from boots to helmet; the two null slots show as AIR in the tests' inventory
	 * dump.
	 */
	public ItemStack[] getArmor() { return new ItemStack[]{new ItemStack(Material.IRON_BOOTS), null, null, new ItemStack(Material.IRON_HELMET)}; }

	public ItemStack[] getEquipment() { return new ItemStack[]{new ItemStack(Material.BOW), new ItemStack(Material.ARROW, 16)}; }

	public void onInitialization()
	{
		say("initialization");
		// Registers this instance as a Bukkit listener, so onJoin receives join events until it is
		// unregistered.
		registerBukkitHandler();
		try
		{
			// With a 20 tick period, the timer test sees the first "timer" line after 20 ticks.
			registerNewRepeatingTask(new Runnable()
			{
				public void run() { say("timer"); }
			}, 20);
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) { say("sees " + event.getPlayer().getName() + " join"); }

	public void onPlayerKill(Player player) { say("killed " + player.getName()); }

	public void onDefeat(Player lastdamager) { say("defeated by " + (lastdamager == null ? null : lastdamager.getName())); }

	public void onEntityHit(Entity victim, double damage, CancelState cancel)
	{
		say("hits " + victim + " for " + damage);
		// Only a hit of exactly 7 is cancelled, so the test's hits of 5 and 7 give one of each.
		cancel.setCanceled(damage == 7);
	}

	public void onGetHit(Entity damager, double damage) { say("hit by " + damager + " for " + damage); }

	public void onEntityRightClick(Entity victim)
	{
		say("right clicks " + victim);
		if(victim instanceof Player)
			setDamager((Player)victim);
	}

	public void onBlockRightClick(Block block)
	{
		say("right clicks " + block);
		try
		{ resetBlock(block); }
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	public void onBlockLeftClick(Block block)
	{
		say("left clicks " + block);
		// Glass with data 3 for 100 ticks; the block test sees stone again after exactly 100.
		try
		{ modifyBlock(block, Material.GLASS, (byte)3, 100); }
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	public void onAirRightClick()
	{
		say("right clicks air in " + getGameWorld().getName());
		try
		{
			Player p = getPlayer();
			spawnEntity(p.getLocation(), EntityType.ZOMBIE, 40);
			spawnCreature(p.getLocation(), CreatureType.PIG, 40);
			// From direction (0, 0, 2) and speed 3, the tests expect the velocity (0, 0, 3).
			say("arrow " + spawnArrow(p.getEyeLocation(), new Vector(0, 0, 2), 3, 0, 40).getVelocity());
			dropItem(p.getLocation(), new ItemStack(Material.DIRT), 40);
			dropItemNaturally(p.getLocation(), new ItemStack(Material.TNT), 40);
			playEffect(p.getLocation(), Effect.SMOKE, 4);
			playSound(p.getLocation(), Sound.LEVEL_UP, 1, 1);
			strikeLightningEffect(p.getLocation());
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	public void onAirLeftClick()
	{
		// The explosion is centred two blocks below the player's feet.
		try
		{ say("explosion " + createExplosion(getPlayer().getLocation().add(0, -2, 0), 2)); }
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	public void onDropItem(Item dropped)
	{
		say("drops " + dropped.getItemStack());
		try
		{
			// Cancels every timer this class registered, then prints the list again, which the
			// tests expect to be empty.
			TickTimer[] timers = getRegisteredTimers();
			for(TickTimer t : timers)
				t.cancelTask();
			say("cancelled " + timers.length + " timers, now " + Arrays.toString(getRegisteredTimers()));
			unregisterBukkitHandler();
		}
		catch(Exception e)
		{ e.printStackTrace(); }
	}

	public void onExplosionCreated(int id, Block[] blocks) { say("explosion created " + id + " with " + blocks.length + " blocks"); }
}
