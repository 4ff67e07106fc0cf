/*
 * Base class for a player's combat kit. Package code calls onInitialization0 once with the owning
 * player; it records the player and the game world, runs the subclass hook, then puts copies of
 * the subclass's armor and equipment into the player's inventory. Game events reach the subclass
 * through package-private wrappers ending in 0. These refuse to run after dispose, and all except
 * onDropItem0 print exceptions from the hooks instead of passing them on. The public helpers let a
 * subclass spawn entities, play effects, change blocks, create explosions and start repeating
 * tasks, passing removal or repair delays on to CTFPLUGIN. dispose cancels the registered timers,
 * drops all references and marks the instance disposed, after which the guarded methods throw
 * InstanceDisposedException.
 */
package ctf;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public abstract class CTFBattleClass{
	
	/**
	 * Set by onInitialization0 and cleared by dispose.
	 */
	private Player owner;
	/**
	 * Set through setLastDamager, handed to onDefeat by onDefeat0, then reset to null.
	 */
	private Player lastDamager;
	
	/**
	 * Makes onInitialization0 take effect at most once per instance.
	 */
	private boolean initcomplete = false;
	private boolean disposed = false;
	/**
	 * After initialization this always has exactly four entries, with empty slots filled by clones
	 * of CTFPLUGIN.emptystack.
	 */
	ItemStack[] armor = null;
	ItemStack[] equipment = null;
	/**
	 * IDs of explosions started by createExplosion that onExplosionCreated0 has not yet reported
	 * back.
	 */
	ArrayList<UUID> explosions = new ArrayList<UUID>();
	/**
	 * Tasks started by registerNewRepeatingTask; dispose cancels whatever is still here.
	 */
	private ArrayList<TickTimer> timers = new ArrayList<TickTimer>();
	/**
	 * Captured during initialization; fixLoc writes it into every location, so before
	 * initialization locations get a null world.
	 */
	private World currentworld = null;
		
	protected CTFBattleClass(){ 
		
	}
	
	/**
	 * The new entity and removedelay go to CTFPLUGIN.addSpawnedEntity, and its return value is
	 * what the caller receives.
	 */
	public final Entity spawnEntity(Location location, EntityType entitytype, int removedelay) throws InstanceDisposedException{
		if(!disposed)
			return CTFPLUGIN.addSpawnedEntity(CTFPLUGIN.getGameHandler().getGameMap().getWorld().spawnEntity(fixLoc(location), entitytype), removedelay);
		throw new InstanceDisposedException();
	}
	/**
	 * The disposed check runs inside spawnCreature0, after fixLoc has already changed the caller's
	 * Location.
	 */
	public final LivingEntity spawnCreature(Location location, CreatureType creaturetype, int removedelay) throws InstanceDisposedException{
		return CTFPLUGIN.addSpawnedEntity(spawnCreature0(fixLoc(location),creaturetype), removedelay);	
	}
	public final Arrow spawnArrow(Location location, Vector vector, float speed, float spread, int removedelay) throws InstanceDisposedException{
		if(!disposed)
			return CTFPLUGIN.addSpawnedEntity(CTFPLUGIN.getGameHandler().getGameMap().getWorld().spawnArrow(fixLoc(location), vector, speed, spread), removedelay);
		throw new InstanceDisposedException();
	}
	public final Item dropItem(Location location, ItemStack itemstack, int removedelay) throws InstanceDisposedException{
		if(!disposed)
			return CTFPLUGIN.addSpawnedEntity(CTFPLUGIN.getGameHandler().getGameMap().getWorld().dropItem(fixLoc(location), itemstack), removedelay);
		throw new InstanceDisposedException();
	}
	public final Item dropItemNaturally(Location location, ItemStack itemstack, int removedelay) throws InstanceDisposedException{
		if(!disposed)
			return CTFPLUGIN.addSpawnedEntity(CTFPLUGIN.getGameHandler().getGameMap().getWorld().dropItemNaturally(fixLoc(location), itemstack), removedelay);
		throw new InstanceDisposedException();
	}
	public final void playEffect(Location location, Effect effect, int data) throws InstanceDisposedException{
		if(!disposed)
			CTFPLUGIN.getGameHandler().getGameMap().getWorld().playEffect(fixLoc(location), effect, data);
		else throw new InstanceDisposedException();
	}
	public final void playSound(Location location, Sound sound, float volume, float pitch) throws InstanceDisposedException{
		if(!disposed)
			CTFPLUGIN.getGameHandler().getGameMap().getWorld().playSound(fixLoc(location), sound, volume, pitch);
		else throw new InstanceDisposedException();
	}
	public final void strikeLightningEffect(Location location) throws InstanceDisposedException{
		if(!disposed)
			CTFPLUGIN.getGameHandler().getGameMap().getWorld().strikeLightningEffect(fixLoc(location));
		else throw new InstanceDisposedException();
	}
	/**
	 * The UUID stays in explosions until onExplosionCreated0 removes it. The caller gets it
	 * converted by CTFPLUGIN.computeInt, the same conversion used when the explosion is reported,
	 * so the int passed to onExplosionCreated matches this return value.
	 */
	public final int createExplosion(Location location, float power) throws InstanceDisposedException{
		if(!disposed){
			UUID id = CTFPLUGIN.getGameHandler().createExplosion(this, fixLoc(location), power);
			explosions.add(id);
			return CTFPLUGIN.computeInt(id);
		}
		throw new InstanceDisposedException();
	}
	public final TickTimer registerNewRepeatingTask(Runnable runnable, int delay) throws InstanceDisposedException{
		if(!disposed){
			// A delay of zero or below is raised to 1, e.g. -5 becomes 1.
			if(delay <= 0) delay = 1;
			TickTimer timer = CTFPLUGIN.startTask(runnable, delay, this);
			timers.add(timer);
			return timer;
		}
		throw new InstanceDisposedException();
	}
	/**
	 * Returns a new array, so changing it does not change the registered list.
	 */
	public final TickTimer[] getRegisteredTimers() throws InstanceDisposedException{
		if(!disposed)
			return timers.toArray(new TickTimer[timers.size()]);
		throw new InstanceDisposedException();
	}
	/**
	 *  Warning! Using this method should be taken very carefully!<br>
	 *  The listener is not unregistered on dispose; call
	 *  {@link #unregisterBukkitHandler()} when it is no longer needed.
	 */
	@Deprecated
	public final void registerBukkitHandler() throws UnsupportedOperationException{
		// The cast succeeds only when the subclass also implements Listener; otherwise the
		// ClassCastException becomes an UnsupportedOperationException.
		try{
			Bukkit.getServer().getPluginManager().registerEvents((Listener)this, CTFPLUGIN.getInstance());
		}catch(ClassCastException e){
			throw new UnsupportedOperationException("Listener not implemented");
		}
	}
	@Deprecated
	public final void unregisterBukkitHandler() throws UnsupportedOperationException{
		try{
			HandlerList.unregisterAll((Listener)this);
		}catch(ClassCastException e){
			throw new UnsupportedOperationException("Listener not implemented");
		}
	}	
	public final void modifyBlock(Block block, Material material, byte data, int repairdelay) throws InstanceDisposedException{
		if(!disposed)
			CTFPLUGIN.modifyBlock(block, repairdelay, material, data);
		else throw new InstanceDisposedException();
	}
	public final void resetBlock(Block block) throws InstanceDisposedException{
		if(!disposed)
			CTFPLUGIN.resetBlock(block);
		else throw new InstanceDisposedException();
	}
	public final World getGameWorld(){
		return currentworld;
	}
	/**
	 * Passes the owner as the one who damaged victim to the game handler; no disposed check is
	 * made here.
	 */
	public final void setDamager(Player victim){
		CTFPLUGIN.getGameHandler().setDamager(owner, victim);
	}
	
	public final Player getLastDamager() throws InstanceDisposedException{
		if(!disposed)
			return lastDamager;
		throw new InstanceDisposedException();
	}
	public final Player getPlayer() throws InstanceDisposedException{
		if(!disposed)
			return owner;
		throw new InstanceDisposedException();
	}
	
	
	public abstract ItemStack[] getArmor();
	public abstract ItemStack[] getEquipment();
	public abstract void onPlayerKill(Player player);
	/**
	 * Exceptions from the subclass hook are printed and not rethrown, so the caller continues; the
	 * other event wrappers except onDropItem0 do the same.
	 */
	final void onPlayerKill0(Player victim) throws InstanceDisposedException {
		if(!disposed){
			try {
				onPlayerKill(victim);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onDefeat(Player lastdamager);
	/**
	 * lastDamager is cleared after the hook even when the hook throws, so the next defeat starts
	 * with no recorded damager unless setLastDamager is called again.
	 */
	final void onDefeat0() throws InstanceDisposedException{
		if(!disposed){
			try {
				onDefeat(lastDamager);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lastDamager = null;
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onEntityHit(Entity victim, double damage, CancelState cancel);
	final void onEntityHit0(Entity victim, double damage, CancelState cancel) throws InstanceDisposedException{
		if(!disposed){
			try {
				onEntityHit(victim, damage, cancel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onGetHit(Entity damager, double damage);
	final void onGetHit0(Entity damager, double damage) throws InstanceDisposedException {
		if(!disposed){
			try {
				onGetHit(damager, damage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onEntityRightClick(Entity victim);
	final void onEntityRightClick0(Entity victim) throws InstanceDisposedException {
		if(!disposed){
			try {
				onEntityRightClick(victim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onBlockRightClick(Block block);
	final void onBlockRightClick0(Block block) throws InstanceDisposedException {
		if(!disposed){
			try {
				onBlockRightClick(block);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onBlockLeftClick(Block block);
	final void onBlockLeftClick0(Block block) throws InstanceDisposedException {
		if(!disposed){
			try {
				onBlockLeftClick(block);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onAirRightClick();
	final void onAirRightClick0() throws InstanceDisposedException {
		if(!disposed){
			try {
				onAirRightClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onAirLeftClick();
	final void onAirLeftClick0() throws InstanceDisposedException {
		if(!disposed){
			try {
				onAirLeftClick();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onDropItem(Item dropped);
	/**
	 * Unlike the other wrappers there is no try/catch, so an exception from onDropItem reaches the
	 * caller.
	 */
	final void onDropItem0(Item dropped) throws InstanceDisposedException {
		if(!disposed)
			onDropItem(dropped);
		else throw new InstanceDisposedException();
	}
	public abstract void onExplosionCreated(int id, Block[] blocks);
	/**
	 * The ID is removed before the hook runs, so inside the hook noExplosionsLeft already counts
	 * this explosion as finished.
	 */
	final void onExplosionCreated0(UUID initID, Block[] blocks) throws InstanceDisposedException {
		if(!disposed){
			explosions.remove(initID);
			try {
				onExplosionCreated(CTFPLUGIN.computeInt(initID), blocks);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else throw new InstanceDisposedException();
	}
	public abstract void onInitialization();
	/**
	 * A second call, or a call after dispose, does nothing. onInitialization runs after owner and
	 * the world are set and before getArmor and getEquipment, so those can use them. Exceptions
	 * from onInitialization itself propagate.
	 */
	final void onInitialization0(Player p) throws Exception {
		if(!disposed && !initcomplete){
			owner = p;
			currentworld = CTFPLUGIN.getGameHandler().getGameMap().getWorld();
			onInitialization();
			ItemStack[] items;
			try{
				items = getArmor();
			}catch(Exception e){
				items = null; e.printStackTrace();
			}
			ItemStack[] copy;
			ItemStack air = CTFPLUGIN.emptystack;
			// The copy reads items[0] to items[3], so getArmor must return at least four entries;
			// further entries are ignored, and null entries become empty stacks.
			if(items != null){
				copy = new ItemStack[4];
				for(int i = 0; i < copy.length; i++){
					if(items[i] != null) copy[i] = items[i].clone();
					else copy[i] = air.clone();
				}
				armor = copy;
			}else armor = new ItemStack[]{air.clone(),air.clone(),air.clone(),air.clone()};
			try{
				items = getEquipment();
			}catch(Exception e){
				items = null; e.printStackTrace();
			}
			if(items != null){
				// The equipment copy keeps the returned length, e.g. {bow, null} becomes {bow
				// clone, empty-stack clone}. Cloning keeps later changes to the subclass's arrays
				// out of the stored copies.
				copy = new ItemStack[items.length];
				for(int i = 0; i < copy.length; i++){
					if(items[i] != null) copy[i] = items[i].clone();
					else copy[i] = air.clone();
				}
				equipment = copy;
			}else equipment = null;
			// The player wears the armor and holds the equipment, in place of what it had.
			owner.getInventory().setArmorContents(armor);
			// When getEquipment returned null or threw, an empty array is set as the inventory
			// contents.
			owner.getInventory().setContents(equipment != null ? equipment : new ItemStack[0]);
			initcomplete = true;
		}
	}
	
	/**
	 * After dispose this is always false.
	 */
	final boolean hasExplosionId(UUID id){
		if(!disposed)
			return explosions.contains(id);
		return false;
	}
	/**
	 * After dispose this is always true.
	 */
	final boolean noExplosionsLeft(){
		if(!disposed){
			if(explosions.size() == 0) return true;
			else return false;
		}
		return true;
	}
	final void setLastDamager(Player damager){
		if(!disposed){
			lastDamager = damager;
		}
	}
	final void removeTimer(TickTimer timer){
		timers.remove(timer);
	}
	/**
	 * Changes and returns the caller's own Location object rather than a copy.
	 */
	private final Location fixLoc(Location location){
		location.setWorld(currentworld);
		return location;
	}
	/**
	 * Runs once; later calls do nothing.
	 */
	final void dispose() {
		if(!disposed){
			try{
				// Cancels from a copy of the list, so changes to timers during cancellation do not
				// disturb the loop. A NullPointerException is ignored silently; other exceptions
				// are printed.
				TickTimer[] list = timers.toArray(new TickTimer[timers.size()]);
				int count = list.length;
				for(int i = 0; i < count; i++){
					list[i].cancelTask();
				}
			}catch(NullPointerException e){
			}catch(Exception e){
				e.printStackTrace();
			}
			timers.clear();
			timers = null;
			owner = null;
			lastDamager = null;
			armor = null;
			equipment = null;
			explosions.clear();
			explosions = null;
			currentworld = null;
			disposed = true;
		}
	}

	@Override
	@Deprecated
	protected final Void clone() {
		return null;
	}

	@Override
	@Deprecated
	protected final void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	private final LivingEntity spawnCreature0(Location location, CreatureType creaturetype) throws InstanceDisposedException{
		if(!disposed)
			return CTFPLUGIN.getGameHandler().getGameMap().getWorld().spawnCreature(location, creaturetype);
		throw new InstanceDisposedException();
	}

}
