/*
 * Starts a fresh server for each test through TestServer, drives it with console lines such as
 * join, tick, as and slot, and checks the printed text against the CTF plugin's game state, teams,
 * classes and map readiness. Each server is opened in try-with-resources, and closing it stops the
 * server and restores System.out. The next server then begins from a wiped plugins folder. The
 * last test exercises ArrayList_Mod on its own, with no server.
 */
package ctf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import defaultclasses.Tank;

class RoundStartTest
{
	@Test
	void enablesWithDefaultMapClassesAndCommands() throws Exception
	{
		// With null no maps.yml is written, so the file read below must be the one the plugin
		// wrote on enable.
		try(TestServer server = new TestServer(null))
		{
			String maps = Files.readString(new File("plugins/CTF/maps.yml").toPath());
			assertTrue(maps.startsWith("maps: world"), maps);
			assertTrue(maps.contains("name: Blue"), maps);
			assertEquals("Tank", CTFPLUGIN.getPrefabManager().getPrefabByID(0).name);
			assertEquals("Archer", CTFPLUGIN.getPrefabManager().getPrefabByID(1).name);
			// With no players the state reads ENDGAME, which the four-player test also expects.
			assertEquals(GameState.ENDGAME, TestServer.game().getGameState());
			assertEquals("", server.run("console"));
			assertEquals("Unknown command: nope\n", server.run("nope"));
		}
	}
	
	@Test
	void fivePlayersStartARoundOnTwoTeams() throws Exception
	{
		try(TestServer server = new TestServer(null))
		{
			server.join(5);
			// After 100 ticks with five players, each player is asked to vote, but the state is
			// still LOBBY.
			String vote = server.run("tick 100");
			assertTrue(vote.contains("[to p4] Vote for the next map with /vote ID:") && vote.contains("[to p0] 0: world"), vote);
			assertEquals(GameState.LOBBY, TestServer.game().getGameState());
			assertTrue(server.run("as p4 class", "slot p4 1").contains("[to p4] Cannot set class while not in game."));
			// Another 200 ticks, 300 in all, start the round; TestServer.round uses the same
			// steps.
			server.run("tick 200");
			assertEquals(GameState.GAME, TestServer.game().getGameState());
			int red = 0;
			for(Player p : CTFPLUGIN.getGamePlayers())
			{
				Team team = TestServer.game().getPlayerTeam(p, false);
				red += team.getName().equals("Red") ? 1 : 0;
				// Only X is compared, as a check that each player was sent to its own team's
				// spawn.
				assertEquals(team.getSpawnHomeLocation().getX(), p.getLocation().getX());
				assertTrue(TestServer.game().getPlayerClassInstance(p) instanceof Tank);
			}
			// Of five players, three end on Red and two on Blue.
			assertEquals(3, red);
			assertEquals(5, CTFPLUGIN.getGamePlayers().size());
		}
	}
	
	@Test
	void fourPlayersKeepTheGameWaiting() throws Exception
	{
		try(TestServer server = new TestServer(null))
		{
			server.join(4);
			assertFalse(server.run("tick 400").contains("CTF Battle is starting"));
			assertEquals(GameState.ENDGAME, TestServer.game().getGameState());
		}
	}
	
	@Test
	void aMapThatIsNotReadyEndsInBadMapException() throws Exception
	{
		// A map with a single team, so it fails readiness and the game stays in the lobby.
		try(TestServer server = new TestServer("maps: world\nworld: {world: world, lobby: '0,65,0', teams: 1, team0: {name: Red, spawn: '1,65,0', flag: '2,65,0', flagdata: 14}}\n"))
		{
			server.join(5);
			String out = server.run("tick 300");
			assertTrue(out.contains("BadMapException: Selected map is not ready for deployment."), out);
			assertEquals(GameState.LOBBY, TestServer.game().getGameState());
		}
	}
	
	@Test
	void mapIsReadyOnlyWithWorldLobbyAndTwoValidTeams() throws Exception
	{
		// Each of the first three maps lacks one required part: the lobby, team0's name, or a
		// numeric flag coordinate; map c is complete.
		String lobbyless = TestServer.map("world", "0,65,0", "Red").replace("lobby: '0,65,0', ", "");
		String nameless = TestServer.map("a", "0,65,0", "Red").replace("{name: Red, ", "{");
		String badflag = TestServer.map("b", "0,65,0", "Red").replace("flag: '-30,65,0'", "flag: '-30,x,0'");
		try(TestServer server = new TestServer("maps: world,a,b,c\n" + lobbyless + nameless + badflag + TestServer.map("c", "0,65,0", "Red")))
		{
			MapManager maps = new MapManager(new TinyConfig("plugins/CTF", "maps.yml"));
			boolean[] ready = new boolean[4];
			for(int i = 0; i < 4; i++)
			{
				maps.getMap(i).load();
				ready[i] = maps.getMap(i).isReadyDeployment();
			}
			assertArrayEquals(new boolean[]{false, false, false, true}, ready);
			// Unloading a map turns a ready map back to not ready.
			maps.getMap(3).unload(false);
			assertFalse(maps.getMap(3).isReadyDeployment());
		}
	}
	
	@Test
	void iteratorDetectsAChangeBesideIt()
	{
		ArrayList_Mod<String> list = new ArrayList_Mod<String>();
		list.add("a");
		list.add("b");
		Iterator<String> it = list.iterator();
		assertEquals("a", it.next());
		// Removing through the iterator keeps the iterator valid, but adding through the list
		// afterwards makes its next call throw.
		it.remove();
		assertEquals("b", it.next());
		list.add("c");
		assertThrows(ConcurrentModificationException.class, it::next);
		assertEquals("[b, c]", list.toString());
	}
}
