/*
 * Mutable holder of a team's name, locations and flag byte that isValid checks before a team is
 * built. The no-argument constructor auto-numbers the name and leaves both locations null and flag
 * data at -1, so it stays invalid until all three are set.
 */
package ctf;

import org.bukkit.Location;

final class TeamData
{
	private static int staticnameid = 0;
	private Location spawn, flag;
	private String name;
	private byte flagdata;
	
	final boolean isValid()
	{
		if(	name == null
			||
			spawn == null
			||
			flag == null
			||
			(flagdata < 0))
			return false;
		
		return true;
	}
	
	final byte getFlagData()
	{
		return flagdata;
	}
	
	final void setFlagData(final byte data)
	{
		flagdata = data;
	}
	
	final Location getSpawn()
	{
		return spawn;
	}
	
	final void setSpawn(final Location newSpawn)
	{
		spawn = newSpawn;
	}
	
	final Location getFlag()
	{
		return flag;
	}
	
	final void setFlag(final Location newFlag)
	{
		// The flag point is moved to the centre of its block with yaw and pitch zeroed; for
		// example x 10.7 becomes 10.5 and x -0.3 becomes -0.5. The four-argument constructor does
		// not adjust it.
		flag = new Location(newFlag.getWorld(),
				newFlag.getBlockX()+0.5,
				newFlag.getBlockY()+0.5,
				newFlag.getBlockZ()+0.5,
				0, 0);
	}
	
	final String getName()
	{
		return name;
	}
	
	final void setName(final String newName)
	{
		name = newName;
	}
	
	TeamData() {name = "Team-" + staticnameid++;//default auto name
		flag = null; spawn = null; flagdata = -1;}
	TeamData(String name, Location flag, Location spawn, byte data){this.name = name; this.flag = flag; this.spawn = spawn; this.flagdata = data;}
}
