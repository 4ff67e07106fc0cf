/*
 * Tests the Swing console window opened by the console command, reading it through its own
 * components. The helpers collect every component of the visible windows depth first and find
 * labels, buttons and lists by text or position. The tests check the game state and map shown, the
 * Stop, Start Game and Restart buttons, and map edits that are written to maps.yml and used by the
 * next round.
 */
package ctf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

/** Drives the console window, shown by the console command, through its own components. */
class ConsoleTest
{
	/** The shown console window's components, depth first: main page, map page, game page. */
	private static List<Component> window()
	{
		List<Component> all = new ArrayList<Component>();
		for(Window w : Window.getWindows())
			if(w.isVisible())
				collect(w, all);
		return all;
	}
	
	private static void collect(Container c, List<Component> all)
	{
		// Depth first order keeps the component positions fixed, which items and label rely on.
		for(Component child : c.getComponents())
		{
			all.add(child);
			if(child instanceof Container)
				collect((Container)child, all);
		}
	}
	
	private static <T> List<T> of(Class<T> type)
	{
		List<T> list = new ArrayList<T>();
		for(Component c : window())
			if(type.isInstance(c))
				list.add(type.cast(c));
		return list;
	}
	
	/** The label right after the one that reads caption. */
	private static String label(String caption)
	{
		List<JLabel> labels = of(JLabel.class);
		for(int i = 0; i < labels.size(); i++)
			if(labels.get(i).getText().equals(caption))
				return labels.get(i + 1).getText();
		return null;
	}
	
	private static void click(String button)
	{
		for(AbstractButton b : of(AbstractButton.class))
			if(button.equals(b.getText()))
			{
				// doClick(0) presses with no delay and runs the action listeners on the calling
				// thread.
				b.doClick(0);
				return;
			}
		// When no button has that text, the test fails with the text as its message.
		fail(button);
	}
	
	/** The items of the n-th list of the window: 0 and 1 main page, 2 map page, 3 and 4 game page. */
	private static String items(int n)
	{
		ListModel<?> model = of(JList.class).get(n).getModel();
		List<Object> items = new ArrayList<Object>();
		for(int i = 0; i < model.getSize(); i++)
			items.add(model.getElementAt(i));
		return items.toString();
	}
	
	@Test
	void showsStateMapTeamsAndPlayers() throws Exception
	{
		try(TestServer server = new TestServer(null))
		{
			server.run("console");
			assertEquals("End Game", label("GameState:"));
			assertEquals("", label("Current Map:"));
			// The console refreshes once every 20 ticks, so the test waits for one refresh.
			server.round().run("tick 20");
			assertEquals("Game", label("GameState:"));
			assertEquals("world", label("Current Map:"));
			// Team entries read "[n]Name" with any number n.
			assertTrue(items(0).matches("\\[\\[\\d+\\]Red, \\[\\d+\\]Blue\\]"), items(0));
			assertEquals("[p0, p1, p2, p3, p4]", items(1));
			// The game page repeats the main page's team and player lists.
			assertEquals(items(0) + items(1), items(3) + items(4));
		}
	}
	
	@Test
	void stopStartAndRestartTheRoundCycle() throws Exception
	{
		try(TestServer server = new TestServer(null))
		{
			server.run("console");
			click("Stop");
			server.run("tick 1");
			// Stop shows the state as Other; Start Game returns it to End Game, as before any
			// round.
			assertEquals("Other", label("GameState:"));
			click("Start Game");
			server.run("tick 1");
			assertEquals("End Game", label("GameState:"));
			server.round();
			click("Restart");
			assertTrue(server.run("tick 1").contains("Terminating game cycle...\nGame stopped.\nGame Cycle is being initialized..."));
			assertEquals("Lobby", label("GameState:"));
		}
	}
	
	@Test
	void mapSettingsApplyAndReset() throws Exception
	{
		try(TestServer server = new TestServer(null))
		{
			server.run("console");
			of(JList.class).get(2).setSelectedIndex(0);
			assertEquals("2", label("Team Count:"));
			// Index 1 picks team 1, Blue, whose spawn and flag fields are followed by the lobby's.
			of(JComboBox.class).get(0).setSelectedIndex(1);
			List<JTextField> fields = of(JTextField.class);
			StringBuilder shown = new StringBuilder();
			for(JTextField f : fields)
				shown.append(f.getText()).append(' ');
			assertEquals("20 65 0 30 65 0 0 65 0 ", shown.toString());
			
			fields.get(0).setText("abc");
			click("Apply");
			// A non-number in a field gives no output when applied, and Reset brings back the
			// stored 20.
			assertTrue(server.run("tick 1").isEmpty());
			click("Reset");
			assertEquals("20", fields.get(0).getText());
			
			fields.get(0).setText("25");
			click("Apply");
			server.run("tick 1");
			// Apply writes the new spawn x into the map file, and the next round puts p1 at x 25.
			assertTrue(Files.readString(new File("plugins/CTF/maps.yml").toPath()).contains("spawn: 25,65,0"));
			server.round();
			assertEquals(25.0, TestServer.player("p1").getLocation().getX());
		}
	}
}
