/*
 * A battle class with every hook empty, null armor and equipment and no Description field, so the
 * loader registers it with its own name as the description.
 */
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ctf.CTFBattleClass;
import ctf.CancelState;

/** A battle class without a Description: it is loaded under its name. */
public class Plain extends CTFBattleClass
{
	public ItemStack[] getArmor() { return null; }
	public ItemStack[] getEquipment() { return null; }
	public void onPlayerKill(Player player) { }
	public void onDefeat(Player lastdamager) { }
	public void onEntityHit(Entity victim, double damage, CancelState cancel) { }
	public void onGetHit(Entity damager, double damage) { }
	public void onEntityRightClick(Entity victim) { }
	public void onBlockRightClick(Block block) { }
	public void onBlockLeftClick(Block block) { }
	public void onAirRightClick() { }
	public void onAirLeftClick() { }
	public void onDropItem(Item dropped) { }
	public void onExplosionCreated(int id, Block[] blocks) { }
	/**
	 * Nothing is registered on initialization, so an instance has no timers and no listener.
	 */
	public void onInitialization() { }
}
