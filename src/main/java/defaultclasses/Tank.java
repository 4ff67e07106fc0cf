/*
 * Declares a second CTFBattleClass subclass with the same override set. Armor and equipment both
 * come back as null. The combat, click, drop, explosion and initialization hooks all have empty
 * bodies, so none of these events changes anything here.
 */
package defaultclasses;

import ctf.CTFBattleClass;
import ctf.CancelState;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Tank extends CTFBattleClass {

    @Override
    public ItemStack[] getArmor() {
        return null;
    }

    /**
     * Equipment is null, not an empty array, so callers must guard against null before iterating.
     */
    @Override
    public ItemStack[] getEquipment() {
        return null;
    }

    @Override
    public void onPlayerKill(Player killed) {

    }

    @Override
    public void onDefeat(Player killer) {

    }

    /**
     * The supplied cancel state is left unmodified by this empty handler.
     */
    @Override
    public void onEntityHit(Entity enemy, double damage, CancelState cancel) {

    }

    @Override
    public void onGetHit(Entity enemy, double damage) {

    }

    @Override
    public void onEntityRightClick(Entity enemy) {

    }

    @Override
    public void onBlockRightClick(Block block) {

    }

    @Override
    public void onBlockLeftClick(Block block) {

    }

    @Override
    public void onAirRightClick() {

    }

    @Override
    public void onAirLeftClick() {

    }

    @Override
    public void onDropItem(Item item) {

    }

    @Override
    public void onExplosionCreated(int id, Block[] blocks) {

    }

    @Override
    public void onInitialization() {

    }
}
