package ctf;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

final class Team
{
	/**
	 * Shared by all Team instances and by getNextIndex, and never reset, so indices are unique but
	 * may skip values.
	 */
	private static int staticindex;
	private String teamname;
	private int index = staticindex++;
	private Location spawnhomeloc, flaghomeloc;
	private Flag teamflag;
	private int currentFlagCaps = 0;
	
	private final ArrayList_Mod<Player> players = new ArrayList_Mod<Player>();
	
	/**Thrown when a Team is built from invalid TeamData.**/
	final class InvalidTeamDataException extends RuntimeException
	{
		private static final long serialVersionUID = -7269493505865788805L;

		InvalidTeamDataException() {super("TeamData object is invalid.");}
	}
	
	/**Creates a disposable Team instance with provided data (String name,
	  Location flag, Location spawn, byte flagdata)
	  @throws InvalidTeamDataException if TeamData is invalid.**/
	Team(TeamData data, Flag teamflag)
	{ //generate from TeamData
		// Validity is checked before any field is assigned. Invalid data throws this unchecked
		// exception and no team is built.
		if(data.isValid())
		{
			this.teamname = data.getName();
			this.spawnhomeloc = data.getSpawn();
			this.flaghomeloc = data.getFlag();
			this.teamflag = teamflag;
			// Runs after name and locations are set, so the flag receives a fully populated team.
			teamflag.setData(this, data.getFlagData());
		}else {throw new InvalidTeamDataException();}
	}
	
	/**Removes player from the internal collection.**/
	final void removePlayer(final Player player)
	{
		players.remove(player);
	}
	
	/**Will return the amount of players that
	  have joined this team.**/
	final int getAmountOfPlayers()
	{return players.size();}
	
	/**Will return true if Team data is valid.
	  &nbsp;&nbsp;<ul>
	   <li>spawn, flag locations are not null
	  </ul>
	**/
	final boolean isValid()
	{
		// Checks only the two locations, so it returns false after dispose.
		if(	spawnhomeloc == null
			||
			flaghomeloc == null)
			return false;
		
		return true;
	}
	
	/**Returns this team name**/
	public final String getName()
	{return teamname;}
	
	@Override
	public final String toString() {return "[" + index + "]" + teamname;}
	
	/**Returns the current flag capture count for this team.**/
	final int getCurrentFlagCaps()
	{
		return currentFlagCaps;
	}
	
	/**Counts a flag capture and optionally announces it.**/
	final void incrimentFlagCaps(boolean broadcast, Team victimteam, int maxcaps)
	{
		// Counts the capture whether or not it is announced. maxcaps is only used in the message;
		// no limit is enforced here.
		currentFlagCaps++;
		if(broadcast)
		{
			Bukkit.broadcastMessage("Team " + this.teamname + " has captured Team " + victimteam.teamname + "'s flag!");
			// Example: "Team Red captured 2 out of 3!"
			Bukkit.broadcastMessage("Team " + this.teamname + " captured " + currentFlagCaps + " out of " + maxcaps + "!");
		}
	}
	
	final void setFlagCaps(final int newFlagCaps)
	{
		currentFlagCaps = newFlagCaps;
	}
	
	/**Returns the Flag instance associated with this team.**/
	final Flag getFlag()
	{
		return teamflag;
	}
	
	final Location getSpawnHomeLocation()
	{return spawnhomeloc;}
	
	final Location getFlagHomeLocation()
	{return flaghomeloc.clone();}
	
	/**Adds a player to this team.**/
	final void addPlayer(final Player player)
	{
		players.add(player);
	}
	
	/**Returns true if player is in this team.**/
	final boolean hasPlayer(final Player bukkitplayer)
	{return players.contains(bukkitplayer);}
	
	/**Dispose this Class instance.**/
	final void dispose()
	{
		this.teamname = null;
		this.index = 0;
		this.spawnhomeloc = null;
		this.flaghomeloc = null;
		this.currentFlagCaps = 0;
		// Disposes the flag before dropping it. teamflag is null afterwards, so a second dispose
		// throws NullPointerException.
		this.teamflag.dispose(); teamflag = null;
		players.clear();
	}
	
	static final int getNextIndex()
	{
		return staticindex++;
	}
}
