package ctf;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;

/**
 * The maps registered in the map file: "maps" lists them, comma separated, in poll id order, and
 * each has a section of its own. A file without "maps" gets one playable map in the first world.
 */
final class MapManager
{
	private static final String[] defaultmap = {
		"maps", "world", "world.world", "world", "world.lobby", "0,65,0", "world.flagcaps", "3",
		"world.flagupdateinterval", "20", "world.flagrespawnticks", "100", "world.flagdroplimit", "600", "world.teams", "2",
		"world.team0.name", "Red", "world.team0.spawn", "-20,65,0", "world.team0.flag", "-30,65,0", "world.team0.flagdata", "14",
		"world.team1.name", "Blue", "world.team1.spawn", "20,65,0", "world.team1.flag", "30,65,0", "world.team1.flagdata", "11"};
	
	private final TinyConfig config;
	private final ArrayList_Mod<CTFMap> maps = new ArrayList_Mod<CTFMap>();
	
	MapManager(TinyConfig config)
	{
		this.config = config;
		
		if(!config.contains("maps"))
		{
			for(int i = 0; i < defaultmap.length; i += 2)
				config.setStringValue(defaultmap[i], defaultmap[i + 1]);
			config.saveConfig();
		}
		
		for(String name : config.getStringValue("maps").split(","))
			maps.add(new CTFMap(name.trim()));
	}
	
	final String[] getMapNames()
	{
		String[] names = new String[maps.size()];
		
		for(int i = 0; i < names.length; i++)
			names[i] = maps.elementData(i).getName();
		
		return names;
	}
	
	final CTFMap getMap(int index)
	{return maps.get(index);}
	
	/**
	 * One registered map. Its world and teams exist only between load and unload; the other values
	 * are read from the map file when asked for.
	 */
	final class CTFMap
	{
		private final String name;
		private World world;
		private Location lobby;
		private final ArrayList<TeamData> teams = new ArrayList<TeamData>();
		
		private CTFMap(String name)
		{this.name = name;}
		
		final String getName()
		{return name;}
		
		/**
		 * Loads the map's world, created when missing, then its lobby and teams. A missing or bad
		 * value leaves its part null, so the map is not ready.
		 */
		final void load()
		{
			String worldname = getValue("world");
			world = worldname == null ? null : Bukkit.createWorld(new WorldCreator(worldname));
			lobby = getLocation("lobby");
			teams.clear();
			
			for(int i = 0, count = getInt("teams"); i < count; i++)
			{
				String team = "team" + i + ".";
				teams.add(new TeamData(getValue(team + "name"), getLocation(team + "flag"), getLocation(team + "spawn"), (byte)getInt(team + "flagdata")));
			}
		}
		
		final void unload(boolean save)
		{
			if(world != null)
				Bukkit.unloadWorld(world, save);
			
			world = null;
			lobby = null;
			teams.clear();
		}
		
		/**
		 * Ready once loaded with a lobby and two valid teams or more.
		 */
		final boolean isReadyDeployment()
		{
			if(world == null || lobby == null || teams.size() < 2)
				return false;
			
			for(TeamData t : teams)
			{
				if(!t.isValid())
					return false;
			}
			
			return true;
		}
		
		final World getWorld()
		{return world;}
		
		final Location getLobbySpawn()
		{return lobby;}
		
		final int getTeamCount()
		{return teams.size();}
		
		final TeamData getTeamByIndex(int index)
		{return teams.get(index);}
		
		final int getFlagCaps()
		{return getInt("flagcaps");}
		
		final int getFlagUpdateInterval()
		{return getInt("flagupdateinterval");}
		
		final int getFlagRespawnTicks()
		{return getInt("flagrespawnticks");}
		
		final int getFlagDropTickLimit()
		{return getInt("flagdroplimit");}
		
		final String getValue(String key)
		{return config.getStringValue(name + "." + key);}
		
		/**
		 * Writes the value to the map file and saves it; the map uses it from its next load.
		 */
		final void setValue(String key, String value)
		{
			config.setStringValue(name + "." + key, value);
			config.saveConfig();
		}
		
		/**
		 * -1 when the value is missing or not a number.
		 */
		private final int getInt(String key)
		{
			try
			{return Integer.parseInt(getValue(key).trim());}
			catch(final Exception e)
			{return -1;}
		}
		
		/**
		 * "x,y,z" in the map's world, or null when the value is missing or bad.
		 */
		private final Location getLocation(String key)
		{
			try
			{
				String[] xyz = getValue(key).split(",");
				return new Location(world, Double.parseDouble(xyz[0].trim()), Double.parseDouble(xyz[1].trim()), Double.parseDouble(xyz[2].trim()));
			}
			catch(final Exception e)
			{return null;}
		}
	}
}
