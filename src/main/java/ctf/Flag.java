/*
 * Tracks one team's flag through the FlagState values and keeps the items lying in the game world
 * in step with that state. Each action sets the new state, removes the current items through
 * destroyItems, drops the items that state needs, and resets both countdowns. On each call, update
 * adds updateinterval to the running countdown and moves a dropped flag to respawning, or a
 * respawning one home, once the limit from the constructor is reached. setData must give the team
 * before any action, since actions use its home location and wool stack.
 */
package ctf;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

final class Flag {
	
	/**
	 * Marker dropped at the home location whenever the flag is away from it.
	 */
	private static final ItemStack missingstack = new ItemStack(Material.WOOL,1,(short)0);
	/**
	 * Straight-up push given to the copies spawned above a carrier.
	 */
	private static final Vector ghostitemvelocity = new Vector(0.0,0.5,0.0);
	
	private FlagState state;
	private Location currentflagitemloc;
	private Item flagitem, flagmissingitem;
	private Player carrier;
	/**
	 * Countdowns advanced by update and reset to 0 by every action.
	 */
	private int respawnticks, dropticks;
	private ItemStack flagstack;
	private World gameworld;
	private Location homeloc;
	
	//Controls
	private int updateinterval;
	/**
	 * Limits the countdowns must reach, in the same units as updateinterval.
	 */
	private int ctrl_respawnticks;
	private int ctrl_removedropticks;
	
	
	private Team flaghometeam;
	
	final FlagState getState() {
		return this.state;
	}
	final Location getLocation() {
		return this.currentflagitemloc;
	}
	final Player getCarrier() {
		return this.carrier;
	}
	final Team getFlagTeam() {
		return this.flaghometeam;
	}
	final Item getFlagItem() {
		return this.flagitem;
	}
	final Item getFlagMissingItem() {
		return this.flagmissingitem;
	}
	
	/**
	 * Drops the flag item where it fell and the marker at home; with updateinterval 5 and
	 * removedropticks 100, the twentieth update despawns it.
	 */
	final void actionDrop(Location droplocation, boolean broadcast) {
		if(broadcast) {
			Bukkit.broadcastMessage(this.flaghometeam.getName() + "'s flag has been dropped!");
		}
		this.state = FlagState.DROPPED;
		this.currentflagitemloc = droplocation;
		this.destroyItems();
		this.flagitem = this.gameworld.dropItem(droplocation, this.flagstack);
		this.flagmissingitem = this.gameworld.dropItem(this.homeloc, missingstack);
		this.carrier = null;
		this.respawnticks = 0;
		this.dropticks = 0;
	}
	/**
	 * A carried flag has no flag item in the world, only the marker at home; update follows the
	 * carrier instead.
	 */
	final void actionPickUp(Player capturer, boolean broadcast) {
		if(broadcast) {
			Bukkit.broadcastMessage(this.flaghometeam.getName() + "'s flag has been picked up!");
		}
		this.state = FlagState.CARRIED;
		this.currentflagitemloc = null;
		this.destroyItems();
		this.flagmissingitem = this.gameworld.dropItem(this.homeloc, missingstack);
		this.carrier = capturer;
		this.respawnticks = 0;
		this.dropticks = 0;
	}
	/**
	 * Back home, the flag item lies at homeloc and no marker is dropped.
	 */
	final void actionRestore(boolean broadcast) {
		if(broadcast) {
			Bukkit.broadcastMessage(this.flaghometeam.getName() + "'s flag has respawned!");
		}
		this.state = FlagState.HOME;
		this.currentflagitemloc = this.homeloc;
		this.destroyItems();
		this.flagitem = this.gameworld.dropItem(this.homeloc, this.flagstack);
		this.carrier = null;
		this.respawnticks = 0;
		this.dropticks = 0;
	}
	/**
	 * No flag item exists while respawning; update counts respawnticks up to ctrl_respawnticks and
	 * then restores the flag.
	 */
	final void actionDespawn(boolean broadcast) {
		if(broadcast) {
			Bukkit.broadcastMessage(this.flaghometeam.getName() + "'s flag is respawning shortly.");
		}
		this.state = FlagState.RESPAWNING;
		this.currentflagitemloc = null;
		this.destroyItems();
		this.flagmissingitem = this.gameworld.dropItem(this.homeloc, missingstack);
		this.carrier = null;
		this.respawnticks = 0;
		this.dropticks = 0;
	}
	
	final void update() {
		if(this.state == FlagState.DROPPED) {
			this.dropticks+=this.updateinterval;
			if(this.dropticks >= this.ctrl_removedropticks) {
				this.actionDespawn(true);
			}
		} else if(this.state == FlagState.RESPAWNING) {
			this.respawnticks+=this.updateinterval;
			if(this.respawnticks >= this.ctrl_respawnticks) {
				this.actionRestore(true);
			}
		} else if(this.state == FlagState.CARRIED) {
			// Spawns a new flag copy at the carrier's eyes on every update, pushes it upward, and
			// passes it to CTFPLUGIN.addSpawnedEntity with 20.
			Item gitem = this.gameworld.dropItem(this.carrier.getEyeLocation(), this.flagstack);
			gitem.setVelocity(ghostitemvelocity);
			CTFPLUGIN.addSpawnedEntity(gitem,20);
		}
	}
	/**
	 * Recreates the world items for the current state without announcing it; the carried, dropped
	 * and home cases reuse their actions, which also reset both countdowns.
	 */
	final void genericUpdate() {
		switch(this.state) {
		case CARRIED:
			this.actionPickUp(this.carrier,false);
			return;
		case DROPPED:
			this.actionDrop(this.currentflagitemloc,false);
			return;
		case HOME:
			this.actionRestore(false);
			return;
		case RESPAWNING:
			// Unlike actionDespawn, this case leaves respawnticks as it is, so the respawn
			// countdown carries on.
			this.currentflagitemloc = null;
			this.destroyItems();
			this.flagmissingitem = this.gameworld.dropItem(this.homeloc, Flag.missingstack);
			this.carrier = null;
			return;
		}
	}
	/**
	 * Removes both items from the world and clears the references, so each action starts with
	 * none.
	 */
	private final void destroyItems() {
		if(this.flagitem != null) {
			this.flagitem.remove();
			this.flagitem = null;
		}
		if(this.flagmissingitem != null) {
			this.flagmissingitem.remove();
			this.flagmissingitem = null;
		}
	}
	
	final void setData(Team hometeam, byte flagdata) {
		// Only the first call takes effect; later calls are ignored until dispose clears the team.
		if(this.flaghometeam == null) {
			this.flaghometeam = hometeam;
			this.homeloc = hometeam.getFlagHomeLocation();
			// flagdata becomes the data value of the wool stack used for this flag's item.
			this.flagstack = new ItemStack(Material.WOOL,1,flagdata);
		}
	}
	/**
	 * Clears the state and references; clearing flaghometeam lets a later setData take effect.
	 */
	final void dispose() {
		this.state = null;
		this.currentflagitemloc = null;
		this.flagitem = null;
		this.flagmissingitem = null;
		this.carrier = null;
		this.respawnticks = 0; 
		this.dropticks = 0;
		this.gameworld = null;
		this.homeloc = null;
		this.updateinterval = 0;
		this.ctrl_respawnticks = 0;
		this.ctrl_removedropticks = 0;
		this.flaghometeam = null;
	}
	
	Flag(int updateinterval, int respawnticks, int removedropticks) {
		// Needs a game map to be set, since the world comes from it; the flag starts HOME with no
		// items until an action or genericUpdate drops them.
		this.gameworld = CTFPLUGIN.getGameHandler().getGameMap().getWorld();
		this.updateinterval = updateinterval;
		this.ctrl_respawnticks = respawnticks;
		this.ctrl_removedropticks = removedropticks;
		this.state = FlagState.HOME;
		this.currentflagitemloc = null;
		this.carrier = null;
		this.respawnticks = 0; 
		this.dropticks = 0;
	}
}
