// Stand-in for the Bukkit API, not Bukkit: only the members that the CTF plugin and the stand-in server call.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class EntityExplodeEvent extends EntityEvent
{
	private final List<Block> blocks;

	public EntityExplodeEvent(Entity entity, List<Block> blocks)
	{
		super(entity);
		this.blocks = blocks;
	}

	/** The live list: the blocks left in it when the handlers are done are destroyed. */
	public List<Block> blockList() { return blocks; }
}
