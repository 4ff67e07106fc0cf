/*
 * Round phases, each with the display name that toString returns.
 */
package ctf;

enum GameState
{
	LOBBY("Lobby"), GAME("Game"), ENDGAME("End Game"), OTHER("Other");
	
	private final String name;
	
	GameState(String name)
	{ this.name = name; }
	
	public final String toString()
	{ return name; }
}
