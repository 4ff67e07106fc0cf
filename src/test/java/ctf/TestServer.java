package ctf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.entity.Player;

import standin.Main;

/**
 * The stand-in server in the tests' working folder, with the plugin from the class path as its
 * plugin.yml names it; it keeps what the server prints.
 */
final class TestServer implements AutoCloseable
{
	/** The default map beside a second one, "arena", in its own world. */
	static final String TWOMAPS = "maps: world,arena\n" + map("world", "0,65,0", "Red") + map("arena", "5,65,5", "Red");
	
	/** A map section of the map file, team0 named as given; its other values as the default map's. */
	static String map(String world, String lobby, String team0)
	{
		return world + ": {world: " + world + ", lobby: '" + lobby + "', flagcaps: 3, flagupdateinterval: 20, flagrespawnticks: 100, flagdroplimit: 600, teams: 2,\n"
			+ "  team0: {name: " + team0 + ", spawn: '-20,65,0', flag: '-30,65,0', flagdata: 14}, team1: {name: Blue, spawn: '20,65,0', flag: '30,65,0', flagdata: 11}}\n";
	}
	
	final Main main = new Main();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	
	/** mapfile: the text of plugins/CTF/maps.yml, or null for none; each class file goes to plugins/CTF/classes. */
	TestServer(String mapfile, File... classfiles) throws Exception
	{
		delete(new File("plugins"));
		new File("plugins/CTF/classes").mkdirs();
		if(mapfile != null)
			Files.writeString(new File("plugins/CTF/maps.yml").toPath(), mapfile);
		for(File f : classfiles)
			Files.copy(f.toPath(), new File("plugins/CTF/classes", f.getName()).toPath());
		System.setOut(new PrintStream(out, true));
		main.load(TestServer.class.getClassLoader());
	}
	
	/** Carries out the lines; returns what they printed. */
	String run(String... lines)
	{
		int from = out.size();
		for(String line : lines)
			main.execute(line);
		return out.toString().substring(from);
	}
	
	void join(int count)
	{
		for(int i = 0; i < count; i++)
			run("join p" + i);
	}
	
	/** Five players and a started round. */
	TestServer round()
	{
		join(5);
		run("tick 100", "tick 200");
		return this;
	}
	
	static Player player(String name)
	{
		for(Player p : org.bukkit.Bukkit.getOnlinePlayers())
			if(p.getName().equals(name))
				return p;
		return null;
	}
	
	static GameHandler game()
	{return CTFPLUGIN.getGameHandler();}
	
	@Override
	public void close()
	{
		main.execute("stop");
		System.setOut(stdout);
	}
	
	static void delete(File f)
	{
		File[] children = f.listFiles();
		for(File c : children == null ? new File[0] : children)
			delete(c);
		f.delete();
	}
}
