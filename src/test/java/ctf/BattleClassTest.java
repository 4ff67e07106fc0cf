/*
 * Tests for custom battle classes loaded from class files. Before any test, Mage, Plain and Helper
 * are compiled with the system Java compiler. Each test then starts a TestServer round with those
 * files, makes p0 and p1 Mages through the class menu, and drives commands. It checks the printed
 * output and the game objects for the menu, class rules, hooks, world calls, explosions, timers,
 * block repair, disposal and loader filtering.
 */
package ctf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import defaultclasses.Tank;

class BattleClassTest
{
	/** The test battle classes from src/test/classes, compiled as the README compiles a custom class, apart from the plugin's class path. */
	private static final File CLASSES = new File("../battleclasses");
	
	@BeforeAll
	static void compileBattleClasses()
	{
		// The compiler returns 0 on success; the class path comes from Surefire's test class path
		// property, so the sources compile against the plugin's types.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("surefire.test.class.path"), "-d", CLASSES.getPath(),
			"../../src/test/classes/Mage.java", "../../src/test/classes/Plain.java", "../../src/test/classes/Helper.java"));
	}
	
	/** A round with Mage (and its timer's Mage$1), Plain and Helper in the classes folder; p0 (Red) and p1 (Blue) are Mages. */
	private static TestServer mages() throws Exception
	{
		TestServer server = new TestServer(null, new File(CLASSES, "Mage.class"), new File(CLASSES, "Mage$1.class"), new File(CLASSES, "Plain.class"), new File(CLASSES, "Helper.class")).round();
		// Slot 2 of the class menu holds Mage, as the menu test shows.
		server.run("as p0 class", "slot p0 2", "as p1 class", "slot p1 2");
		return server;
	}
	
	@Test
	void classMenuSetsTheChosenClassWithItsKit() throws Exception
	{
		try(TestServer server = mages())
		{
			String menu = server.run("as p2 class");
			assertTrue(menu.contains("p2 sees 'Available Class List' {0=PAPER:0 x1 'Tank' [Tank class") && menu.contains("2=PAPER:0 x1 'Mage' [Mage class bends the world around it.]"), menu);
			// -999 is Bukkit's slot number for a click outside the window, and it prints nothing.
			assertEquals("", server.run("slot p2 -999"));
			assertTrue(server.run("slot p2 2").contains("[to p2] Class 'Mage' set."));
			Player p2 = TestServer.player("p2");
			assertEquals("Mage", TestServer.game().getPlayerClassInstance(p2).getClass().getName());
			// The kit is Mage's getArmor and getEquipment, with the null armor slots shown as AIR.
			assertEquals("armor [IRON_BOOTS:0 x1, AIR:0 x1, AIR:0 x1, IRON_HELMET:0 x1] inventory {0=BOW:0 x1, 1=ARROW:0 x16}", p2.getInventory().toString());
		}
	}
	
	@Test
	void setBattleClassAnswersByTeamSpawnAreaAndSetup() throws Exception
	{
		try(TestServer server = mages())
		{
			GameHandler game = TestServer.game();
			Player p3 = TestServer.player("p3");
			Prefab<CTFBattleClass> archer = CTFPLUGIN.getPrefabManager().getPrefabByID(1);
			// Return codes seen here: 3 for a null prefab, 2 when too far from Blue's spawn, 0
			// when the class is set, and 1 once the game is stopped.
			assertEquals(3, game.setBattleClass(p3, null, 5));
			server.run("tp p3 26 65 0");
			// From Blue's spawn at 20,65,0, the points 26,65,0 and 20,65,6 lie 6 blocks off and
			// give 2, while 25,65,0 lies 5 off and, with the last argument 5, gives 0.
			assertEquals(2, game.setBattleClass(p3, archer, 5));
			server.run("tp p3 20 65 6");
			assertEquals(2, game.setBattleClass(p3, archer, 5));
			server.run("tp p3 25 65 0");
			assertEquals(0, game.setBattleClass(p3, archer, 5));
			server.run("stop");
			assertEquals(1, game.setBattleClass(p3, archer, 5));
		}
	}
	
	@Test
	void hooksFireOnHitsClicksDropsAndKills() throws Exception
	{
		try(TestServer server = mages())
		{
			String out = server.run("hit p0 p1 5", "hit p0 p1 7", "click p0 right 0 60 0", "interact p0 " + TestServer.player("p3").getEntityId(), "drop p0");
			for(String line : new String[]{"Mage p0: hits p1 for 5.0", "Mage p1: hit by p0 for 5.0", "p1 has 15.0 health", "Mage p0: hits p1 for 7.0\nThe hit is cancelled",
				"Mage p0: right clicks STONE:0 at world(0.0, 60.0, 0.0)", "Mage p0: right clicks p3", "Mage p0: drops BOW:0 x1"})
				assertTrue(out.contains(line), line + " in " + out);
			// After the 5 damage hit p1 has 15 health and the 7 hit was cancelled, so 20 more
			// kills it.
			out = server.run("hit p0 p1 20");
			assertTrue(out.contains("Mage p0: killed p1") && out.contains("Mage p1: defeated by p0"), out);
			// p0 is at its full 20 health, so hits of 1 and then 19 kill it, with p1 as the last
			// damager.
			out = server.run("hit p1 p0 1", "hit p1 p0 19");
			assertTrue(out.contains("Mage p0: defeated by p1"), out);
		}
	}
	
	@Test
	void worldCallsSpawnEntitiesThatAreRemovedAfterTheirDelay() throws Exception
	{
		try(TestServer server = mages())
		{
			int before = server.run("list").split("\n").length;
			String out = server.run("click p0 right", "list");
			// The smoke effect is at -20,65,0, which is Red's spawn in the default map.
			assertTrue(out.contains("Mage p0: right clicks air in world") && out.contains("arrow (0.00, 0.00, 3.00)") && out.contains("Effect SMOKE (4) at world(-20.0, 65.0, 0.0)")
				&& out.contains("Sound LEVEL_UP at") && out.contains("Lightning effect at") && out.contains("ZOMBIE world") && out.contains("PIG world") && out.contains("TNT:0 x1"), out);
			server.run("tick 40");
			// Mage's spawns use a 40 tick delay, so after 40 ticks the entity count is back to
			// what it was before.
			assertEquals(before, server.run("list").split("\n").length);
		}
	}
	
	@Test
	void explosionReportsItsIdAndBreaksNoBlockNorHurtsThePlayerBesideIt() throws Exception
	{
		try(TestServer server = mages())
		{
			// Keeps only the id Mage printed after "explosion", sign included.
			String id = server.run("click p0 left").replaceAll("(?s).*Mage p0: explosion (-?\\d+).*", "$1");
			assertTrue(server.run("tick 1").contains("Mage p0: explosion created " + id + " with "));
			// The block two below p0's feet, at the explosion's centre, is still stone.
			assertEquals(Material.STONE, TestServer.player("p0").getWorld().getBlockAt(-20, 63, 0).getType());
			assertEquals(20.0, TestServer.player("p0").getHealth());
		}
	}
	
	@Test
	void timersRunUntilCancelledOrTheClassChanges() throws Exception
	{
		try(TestServer server = mages())
		{
			assertTrue(server.run("tick 20").contains("Mage p0: timer"));
			assertTrue(server.run("drop p0").contains("Mage p0: cancelled 1 timers, now []"));
			// Slot 0 moves p1 to another class, which also ends p1's timer.
			server.run("as p1 class", "slot p1 0");
			String out = server.run("tick 40");
			assertFalse(out.contains("timer"), out);
			out = server.run("join p5");
			// A join line still appears, but not from p0, whose listener was unregistered when it
			// dropped its item.
			assertTrue(out.contains("sees p5 join") && !out.contains("Mage p0: sees"), out);
		}
	}
	
	@Test
	void modifiedBlockChangesAndComesBack() throws Exception
	{
		try(TestServer server = mages())
		{
			Block block = TestServer.player("p0").getWorld().getBlockAt(0, 63, 0);
			server.run("click p0 left 0 63 0");
			assertEquals(Material.GLASS + ":3", block.getType() + ":" + block.getData());
			// After 99 ticks the block is still glass; the 100th tick restores stone with data 0.
			server.run("tick 99");
			assertEquals(Material.GLASS, block.getType());
			server.run("tick 1");
			assertEquals(Material.STONE + ":0", block.getType() + ":" + block.getData());
			server.run("click p0 left 0 63 0", "click p0 right 0 63 0");
			assertEquals(Material.STONE, block.getType());
		}
	}
	
	@Test
	void disposedInstanceIsReplacedByTheDefaultClass() throws Exception
	{
		try(TestServer server = mages())
		{
			Player p0 = TestServer.player("p0");
			TestServer.game().getPlayerClassInstance(p0).dispose();
			server.run("click p0 left");
			// The next hook after dispose leaves p0 with the default class, Tank.
			assertTrue(TestServer.game().getPlayerClassInstance(p0) instanceof Tank);
		}
	}
	
	@Test
	void loaderTakesOnlyBattleClassesAndNamesThoseWithoutDescription() throws Exception
	{
		try(TestServer server = mages())
		{
			PrefabManager<CTFBattleClass> prefabs = CTFPLUGIN.getPrefabManager();
			// Helper is not among the four prefabs, and Plain's description is its own name.
			assertEquals(4, prefabs.getPrefabCount());
			assertEquals("Plain", prefabs.getPrefabByName("Plain").description);
			assertNull(prefabs.getPrefabByName("Helper"));
			assertNull(CTFBattleClassLoader.LoadClass(new File("plugins/CTF/classes/Helper.class"), CTFBattleClass.class.getClassLoader()));
			// A class in a package is skipped; the scan goes on.
			Files.copy(new File("../classes/defaultclasses/Archer.class").toPath(), new File("plugins/CTF/classes/Archer.class").toPath());
			assertEquals(4, CTFBattleClassLoader.ScanClassFolder(new File("plugins/CTF/classes")).size());
		}
	}
}
