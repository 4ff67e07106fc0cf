/*
 * End-to-end tests of the round cycle: the map vote and its replies, flag pickup, drop, return and
 * capture, a win after the map's capture count, and the next round moving from ENDGAME through
 * LOBBY to GAME.
 */
package ctf;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RoundCycleTest
{
	@Test
	void votedMapIsPlayedCapturedWonAndFollowedByTheNextRound() throws Exception
	{
		// With two maps, ids 0 and 1 are valid and map 1 is arena.
		try(TestServer server = new TestServer(TestServer.TWOMAPS))
		{
			server.join(5);
			// A vote from the server console, not a player, is refused.
			assertTrue(server.run("vote 1").contains("Only players can vote."));
			assertTrue(server.run("as p0 vote 1").contains("No map vote is running."));
			// The map vote begins 100 ticks in.
			server.run("tick 100");
			assertTrue(server.run("as p0 vote 1").contains("Your vote for map 1 has been counted."));
			assertTrue(server.run("as p1 vote 1").contains("counted"));
			assertTrue(server.run("as p2 vote 9").contains("There is no map 9."));
			assertTrue(server.run("as p3 vote x").contains("'x' is not a map id."));
			assertTrue(server.run("as p4 vote 0", "as p4 vote 1").contains("You have voted already."));
			// Map 1 has two votes to map 0's one, so arena is played.
			server.run("tick 200");
			assertEquals("arena", TestServer.game().getGameMap().getName());
			// Each flag appears 100 ticks after the round starts or after a capture.
			assertTrue(server.run("tick 100").contains("Blue's flag has respawned!"));
			
			// p0 is on Red: Blue's flag at 30,65,0, Red's at -30,65,0.
			for(int cap = 1; cap <= 3; cap++)
			{
				assertTrue(server.run("tp p0 30 65 0", "pickup p0").contains("Blue's flag has been picked up!"));
				String out = server.run("tp p0 -30 65 0", "pickup p0");
				// The third capture reaches the map's count of 3 and ends the round, which also
				// starts the next map vote.
				assertTrue(out.contains("Team Red has captured Team Blue's flag!") && out.contains("Team Red captured " + cap + " out of 3!"), out);
				if(cap < 3)
					assertTrue(server.run("tick 100").contains("Blue's flag has respawned!"));
				else
					assertTrue(out.contains("wins the game!") && out.contains("Another CTF Battle is starting soon...") && out.contains("1: arena"), out);
			}
			assertEquals(GameState.ENDGAME, TestServer.game().getGameState());
			for(int i = 0; i < 5; i++)
				server.run("as p" + i + " vote 1");
			// After votes for arena, 300 ticks lead to the lobby at its spawn 5,65,5, and 200 more
			// lead to the game.
			server.run("tick 300");
			assertEquals(GameState.LOBBY, TestServer.game().getGameState());
			assertEquals("arena(5.0, 65.0, 5.0)", TestServer.player("p3").getLocation().toString());
			server.run("tick 200");
			assertEquals(GameState.GAME, TestServer.game().getGameState());
			assertEquals("arena", TestServer.game().getGameMap().getName());
		}
	}
	
	@Test
	void flagDropsWithItsCarrierAndComesHomeByTicks() throws Exception
	{
		try(TestServer server = new TestServer(null).round())
		{
			server.run("tick 100");
			// Passing null as the carrier finds a flag that no one carries.
			assertEquals(FlagState.HOME, TestServer.game().getFlagFromFlagCarrier(null).getState());
			server.run("tp p0 30 65 0", "pickup p0");
			assertEquals(FlagState.CARRIED, TestServer.game().getFlagFromFlagCarrier(TestServer.player("p0")).getState());
			assertTrue(server.run("hit p1 p0 20").contains("Blue's flag has been dropped!"));
			// Finds the dropped flag item at x 30 whose durability is Blue's flag data, 11.
			Flag flag = TestServer.game().getFlagFromItem(TestServer.player("p0").getWorld().getEntities().stream()
				.filter(e -> e instanceof org.bukkit.entity.Item && e.getLocation().getX() == 30).map(e -> (org.bukkit.entity.Item)e).filter(i -> i.getItemStack().getDurability() == 11).findFirst().get());
			assertEquals(FlagState.DROPPED, flag.getState());
			// The drop limit is 600 ticks: at 590 the flag is still down, at 610 it is respawning,
			// and 100 ticks later it is home.
			server.run("tick 590");
			assertEquals(FlagState.DROPPED, flag.getState());
			server.run("tick 20");
			assertEquals(FlagState.RESPAWNING, flag.getState());
			server.run("tick 100");
			assertEquals(FlagState.HOME, flag.getState());
			server.run("tp p2 30 65 0", "pickup p2");
			// A carrier who quits drops the flag too.
			assertTrue(server.run("quit p2").contains("Blue's flag has been dropped!"));
			assertEquals(FlagState.DROPPED, flag.getState());
		}
	}
	
	@Test
	void aCaptureNeedsAnEnemyFlagAndEitherTeamCanScore() throws Exception
	{
		try(TestServer server = new TestServer(null).round())
		{
			server.run("tick 100");
			String out = server.run("tp p0 -30 65 0", "pickup p0");
			// p0 picking up its own team's flag at home is cancelled and scores nothing.
			assertTrue(out.contains("is cancelled") && !out.contains("captured"), out);
			assertEquals(0, TestServer.game().getPlayerTeam(TestServer.player("p0"), false).getCurrentFlagCaps());
			server.run("tp p1 -30 65 0", "pickup p1");
			// p1, on Blue, takes Red's flag to Blue's flag and scores.
			assertTrue(server.run("tp p1 30 65 0", "pickup p1").contains("Team Blue captured 1 out of 3!"));
		}
	}
}
