/*
 * Runs a small Swing window for the capture-the-flag plugin with three pages on one tab pane: a
 * main page with game state, map, teams and players; a map page for editing each team's spawn and
 * flag and the map's lobby; and a game page with stop and restart. Handlers run on the Swing
 * thread, while anything that touches the game goes through onServer to the server's scheduler,
 * which then calls updateGS to refresh the lists. On the map page, a list selection leads to
 * showMap, a team choice to showTeam, and Apply to applyTeam.
 */
package ctf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bukkit.scheduler.BukkitRunnable;

final class Console {
	
	/**
	 * Fixed window size, also used as the tab pane's bounds; every component is placed by absolute
	 * bounds, so the window keeps this size and is not resizable.
	 */
	private static final Dimension dim = new Dimension(300,200);
	/**
	 * Holds all pages; it is created in the constructor as a Dlg, so closing it hides it and Show
	 * can bring it back.
	 */
	private final JDialog frame;
	
	private final JPanel mainpanel = new JPanel();
	private final JPanel mappanel = new JPanel();
	private final JPanel gamepanel = new JPanel();
	private final JPanel holderpanel = new JPanel();
	private final JTabbedPane tabbedpanel = new JTabbedPane();
	
	private final JLabel lbl_gamestate = new JLabel();
	private final JLabel lbl_map = new JLabel();
	/**
	 * The main page's team and player lists; the two game lists below show the same data on the
	 * game page, and updateGS fills all four.
	 */
	private final JList<Object> list_teams = new JList<Object>(), list_players = new JList<Object>();
	private final JList<Object> list_gameteams = new JList<Object>(), list_gameplayers = new JList<Object>();
	
	/**
	 * Built from the map manager's names, so a list index matches the number getSelectedMap passes
	 * to getMap.
	 */
	private final JList<String> list_maps = new JList<String>(CTFPLUGIN.getMapManager().getMapNames());
	/**
	 * Starts empty; showMap fills it with the selected map's team names, and its index is the team
	 * number used in the map file keys.
	 */
	private final JComboBox<String> cb_teams = new JComboBox<String>(new String[0]);
	private final JLabel lbl_teamcount = new JLabel();
	/**
	 * x, y and z of the spawn, flag and lobby rows, in that order.
	 */
	private final JTextField[] txtfields = new JTextField[9];
	
	/**
	 * Builds the dialog with a new, unshown JFrame as owner, then lays out every page; the window
	 * stays hidden until Show.
	 */
	Console() {
		this.frame = new Dlg(new JFrame(),"CTF-CR Graphical Console");
		this.initGUI();
	}
	
	/**
	 * Refreshes the game data and returns to the main page before making the window visible, so it
	 * opens on current lists and on the main page.
	 */
	public final void Show() {
		this.updateGS();
		this.setPanel(0);
		this.frame.setVisible(true);
	}
	public final void Hide() {
		this.frame.setVisible(false);
	}
	
	/**
	 * Shows the game's state, its map and the lists of its teams and players on the main and game
	 * pages.
	 */
	public final void updateGS() {
		GameHandler gh = CTFPLUGIN.getGameHandler();
		this.lbl_gamestate.setText(gh.getGameState().toString());
		// The map label is left blank when no game map is set.
		this.lbl_map.setText(gh.getGameMap() != null ? gh.getGameMap().getName() : "");
		// One teams array feeds both team lists; players are reduced to their names by position,
		// so two game players give a two-element array of their names.
		Object[] teams = gh.getTeams().toArray();
		Object[] players = new Object[CTFPLUGIN.getGamePlayers().size()];
		for(int i = 0; i < players.length; i++) {
			players[i] = CTFPLUGIN.getGamePlayers().get(i).getName();
		}
		this.list_teams.setListData(teams);
		this.list_gameteams.setListData(teams);
		this.list_players.setListData(players);
		this.list_gameplayers.setListData(players);
	}
	
	/**
	 * Game calls run on the server's thread at its next tick, then the pages are updated.
	 */
	private final void onServer(final Runnable runnable) {
		// runTaskLater with a delay of 0 queues the task for the server's next tick, so the game
		// call runs on the server thread and not on the Swing thread that handled the click.
		new BukkitRunnable() {
			public void run() {
				runnable.run();
				// Refreshing after the game call makes the state label and lists show its result.
				Console.this.updateGS();
			}
		}.runTaskLater(CTFPLUGIN.getInstance(), 0);
	}
	
	private final MapManager.CTFMap getSelectedMap() {
		// Depends on the list's order matching the map manager's numbering, since the list was
		// built from getMapNames.
		return CTFPLUGIN.getMapManager().getMap(this.list_maps.getSelectedIndex());
	}
	
	/**
	 * The map file keys of the spawn, flag and lobby rows for the chosen team.
	 */
	private final String[] getRowKeys() {
		// Example: with the second team chosen (index 1) the keys are team1.spawn, team1.flag and
		// lobby; the lobby key has no team number, so every team shares it.
		int team = this.cb_teams.getSelectedIndex();
		return new String[] {"team" + team + ".spawn", "team" + team + ".flag", "lobby"};
	}
	
	/**
	 * Shows the chosen map's team count and fills the Teams box with its team names.
	 */
	private final void showMap() {
		MapManager.CTFMap map = this.getSelectedMap();
		// Shows the raw team count text, including any spaces that the parse below trims.
		this.lbl_teamcount.setText(map.getValue("teams"));
		// Clearing the box leaves no selection, so showTeam, reached through the box's listener,
		// returns at its index check; adding the first name selects it, which fills the fields for
		// team 0.
		this.cb_teams.removeAllItems();
		try {
			// Example: a teams value of " 2 " adds the names stored under team0.name and
			// team1.name; a missing or non-numeric count leaves the box empty and prints a
			// message.
			for(int i = 0, count = Integer.parseInt(map.getValue("teams").trim()); i < count; i++) {
				this.cb_teams.addItem(map.getValue("team" + i + ".name"));
			}
		} catch (final Exception e) {
			System.out.println("Map '" + map.getName() + "' has no team count.");
		}
	}
	
	/**
	 * Puts the saved spawn and flag of the chosen team, and the map's lobby, in the fields.
	 */
	private final void showTeam() {
		// There is nothing to show until the team box has a selection, which needs showMap to have
		// filled it.
		if(this.cb_teams.getSelectedIndex() < 0) {
			return;
		}
		String[] keys = this.getRowKeys();
		for(int i = 0; i < this.txtfields.length; i++) {
			// Field i belongs to row i / 3 and axis i % 3, so field 4 is the y of the flag row; a
			// stored value such as "10, 64,-5" splits into 10, 64 and -5 after trimming.
			String[] xyz = String.valueOf(this.getSelectedMap().getValue(keys[i / 3])).split(",");
			// A stored value with fewer than three parts leaves the remaining fields of that row
			// empty.
			this.txtfields[i].setText(i % 3 < xyz.length ? xyz[i % 3].trim() : "");
		}
	}
	
	/**
	 * Writes the fields to the chosen team and map in the map file and saves it. Nothing is
	 * written unless every field is a number.
	 */
	private final void applyTeam() {
		// Same team check as showTeam, since getRowKeys needs a real team index.
		if(this.cb_teams.getSelectedIndex() < 0) {
			return;
		}
		final MapManager.CTFMap map = this.getSelectedMap();
		final String[] keys = this.getRowKeys();
		final String[] rows = new String[3];
		// All nine fields are checked before anything is scheduled, so one bad field leaves the
		// map file unchanged.
		for(int i = 0; i < this.txtfields.length; i++) {
			String value = this.txtfields[i].getText().trim();
			try {
				// Parsing only validates; the text is stored as typed, not in its parsed form.
				Double.parseDouble(value);
			} catch (final NumberFormatException e) {
				System.out.println("Map Settings: '" + value + "' is not a number; nothing was applied.");
				return;
			}
			// Builds each row's x,y,z text: for spawn fields 10, 64 and -5 it becomes "10", then
			// "10,64", then "10,64,-5".
			rows[i / 3] = i % 3 == 0 ? value : rows[i / 3] + "," + value;
		}
		// The map, keys and rows are fixed at this point, so changing the selection before the
		// server tick does not change what is written.
		this.onServer(new Runnable() {
			public void run() {
				// Keys and rows share the order spawn, flag, lobby from getRowKeys.
				for(int i = 0; i < keys.length; i++) {
					map.setValue(keys[i], rows[i]);
				}
				System.out.println("Map Settings of '" + map.getName() + "' saved.");
			}
		});
	}
	
	public final void setPanel(int panelindex) {
		// Index 0 is the main page, 1 the map page and 2 the game page, as added in initPanel.
		this.tabbedpanel.setSelectedIndex(panelindex);
	}
	
	private final void initGUI() {
		// Hiding on close keeps the components and their contents, so a later Show reuses the same
		// window.
		this.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		this.frame.addWindowListener(new WindowAdapter() {
			
			@Override
		    public void windowClosing(WindowEvent e) {
                // Only prints a hint; the close operation hides the window rather than disposing
                // it.
                System.out.println("CTF Console window closed. Invoke 'console' to show it again.");
            }
        });
		this.frame.setSize(dim);
		this.frame.setResizable(false);
		this.frame.setLocationRelativeTo(null);
		// A null layout places the tab pane by its own bounds, set in initPanel.
		this.holderpanel.setLayout(null);
		this.holderpanel.add(this.tabbedpanel);
		this.initPanel();
		this.frame.add(this.holderpanel);
	}
	
	private final void initPanel() {
		
		// Moving the tab pane up and left pushes its tab strip past the holder panel's edge, so
		// pages are switched through the buttons that call setPanel rather than through visible
		// tabs.
		this.tabbedpanel.setBounds(-2,-25,dim.width,dim.height);
		
		this.initMainMenu();
		this.initMapMenu();
		this.initGameMenu();
		
		// These indices are the ones setPanel receives from the buttons, so the order must stay
		// main, map, game.
		this.tabbedpanel.add(this.mainpanel,0);
		this.tabbedpanel.add(this.mappanel,1);
		this.tabbedpanel.add(this.gamepanel,2);
	}
	private final void initMainMenu() {
		
		this.mainpanel.setLayout(null);
		
		JLabel lbl_game_state = new JLabel("GameState:");
		lbl_game_state.setBounds(7, 8, 72, 20);
		this.mainpanel.add(lbl_game_state);
		
		this.lbl_gamestate.setBounds(76, 8, 80, 20);
		this.mainpanel.add(this.lbl_gamestate);
		
		JLabel lbl_current_map = new JLabel("Current Map:");
		lbl_current_map.setBounds(7, 29, 80, 20);
		this.mainpanel.add(lbl_current_map);
		
		this.lbl_map.setBounds(84, 29, 143, 20);
		this.mainpanel.add(this.lbl_map);
		
		JButton btn_start_game = new JButton("Start Game");
		btn_start_game.setBounds(7, 140, 120, 20);
		this.mainpanel.add(btn_start_game);
		btn_start_game.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Starting the game goes through onServer, so it runs on the server thread and the
				// labels refresh afterwards.
				Console.this.onServer(new Runnable() { public void run() { CTFPLUGIN.getGameHandler().InitializeGame(); } });
			}
		});
		
		JButton btn_map_settings = new JButton("Map Settings");
		btn_map_settings.setBounds(7, 53, 120, 20);
		this.mainpanel.add(btn_map_settings);
		btn_map_settings.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Page 1 is the map settings page.
				Console.this.setPanel(1);
			}
		});
		
		JButton btn_game_settings = new JButton("Game Settings");
		btn_game_settings.setBounds(7, 74, 120, 20);
		this.mainpanel.add(btn_game_settings);
		btn_game_settings.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Page 2 is the current game page.
				Console.this.setPanel(2);
			}
		});
		
		JLabel lbl_teams = new JLabel("Teams");
		lbl_teams.setBounds(143, 53, 49, 18);
		this.mainpanel.add(lbl_teams);
		
		JScrollPane sp_teams = new JScrollPane(this.list_teams);
		sp_teams.setBounds(133, 70, 67, 95);
		this.mainpanel.add(sp_teams);
		
		JLabel lbl_players = new JLabel("Players");
		lbl_players.setBounds(222, 53, 59, 18);
		this.mainpanel.add(lbl_players);
		
		JScrollPane sp_players = new JScrollPane(this.list_players);
		sp_players.setBounds(206, 70, 80, 95);
		this.mainpanel.add(sp_players);
		
		JButton btn_manage_player = new JButton("Manage Player");
		btn_manage_player.setBounds(7, 107, 120, 20);
		this.mainpanel.add(btn_manage_player);
		btn_manage_player.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
			}
		});
	}
	private final void initMapMenu() {
		
		this.mappanel.setLayout(null);
		
		JButton btn_main_menu = new JButton("Main Menu");
		btn_main_menu.setBounds(171, 149, 95, 20);
		this.mappanel.add(btn_main_menu);
		btn_main_menu.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				Console.this.setPanel(0);
			}
		});
		
		// Fields go into txtfields in spawn, flag, lobby order, each as x, y, z; showTeam and
		// applyTeam rely on index i meaning row i / 3 and axis i % 3.
		JTextField txtfield_spawn_1 = this.txtfields[0] = new JTextField();
		txtfield_spawn_1.setBounds(196, 62, 31, 21);
		this.mappanel.add(txtfield_spawn_1);
		
		JTextField txtfield_spawn_2 = this.txtfields[1] = new JTextField();
		txtfield_spawn_2.setBounds(227, 62, 31, 21);
		this.mappanel.add(txtfield_spawn_2);
		
		JTextField txtfield_spawn_3 = this.txtfields[2] = new JTextField();
		txtfield_spawn_3.setBounds(258, 62, 31, 21);
		this.mappanel.add(txtfield_spawn_3);
		
		JTextField txtfield_flag_1 = this.txtfields[3] = new JTextField();
		txtfield_flag_1.setBounds(196, 83, 31, 21);
		this.mappanel.add(txtfield_flag_1);
		
		JTextField txtfield_flag_2 = this.txtfields[4] = new JTextField();
		txtfield_flag_2.setBounds(227, 83, 31, 21);
		this.mappanel.add(txtfield_flag_2);
		
		JTextField txtfield_flag_3 = this.txtfields[5] = new JTextField();
		txtfield_flag_3.setBounds(258, 83, 31, 21);
		this.mappanel.add(txtfield_flag_3);
		
		JTextField txtfield_lobby_1 = this.txtfields[6] = new JTextField();
		txtfield_lobby_1.setBounds(196, 106, 31, 21);
		this.mappanel.add(txtfield_lobby_1);
		
		JTextField txtfield_lobby_2 = this.txtfields[7] = new JTextField();
		txtfield_lobby_2.setBounds(227, 106, 31, 21);
		this.mappanel.add(txtfield_lobby_2);
		
		JTextField txtfield_lobby_3 = this.txtfields[8] = new JTextField();
		txtfield_lobby_3.setBounds(258, 106, 31, 21);
		this.mappanel.add(txtfield_lobby_3);
		
		JLabel lbl_registered_maps = new JLabel("Registered Maps");
		lbl_registered_maps.setBounds(14, 18, 112, 21);
		this.mappanel.add(lbl_registered_maps);
		
		// Each selection change reloads the team count and team box for the newly chosen map.
		this.list_maps.addListSelectionListener(new ListSelectionListener() {
			public final void valueChanged(ListSelectionEvent e) {
				Console.this.showMap();
			}
		});
		JScrollPane sp_maps = new JScrollPane(this.list_maps);
		sp_maps.setBounds(4, 39, 130, 129);
		this.mappanel.add(sp_maps);
		
		JLabel lbl_map_settings = new JLabel("Map Settings");
		lbl_map_settings.setBounds(95, -3, 102, 19);
		this.mappanel.add(lbl_map_settings);
		
		// A thin black vertical line dividing the map list from the settings to its right.
		Spacer spacer = new Spacer(Color.black);
		spacer.setBounds(140, 22, 2, 147);
		this.mappanel.add(spacer);
		
		JButton btn_reset = new JButton("Reset");
		btn_reset.setBounds(148, 128, 67, 20);
		this.mappanel.add(btn_reset);
		btn_reset.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Reset reloads the saved values, discarding edits that were not applied.
				Console.this.showTeam();
			}
		});
		
		JButton btn_apply = new JButton("Apply");
		btn_apply.setBounds(222, 128, 67, 20);
		this.mappanel.add(btn_apply);
		btn_apply.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				Console.this.applyTeam();
			}
		});
		
		this.cb_teams.setBounds(148, 37, 120, 20);
		this.mappanel.add(this.cb_teams);
		this.cb_teams.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Choosing another team reloads the fields with that team's saved values.
				Console.this.showTeam();
			}
		});
		txtfield_spawn_1.setText("");
		
		JLabel lbl_team_count = new JLabel("Team Count:");
		lbl_team_count.setBounds(148, 19, 80, 20);
		this.mappanel.add(lbl_team_count);
		
		this.lbl_teamcount.setBounds(223, 19, 67, 20);
		this.mappanel.add(this.lbl_teamcount);
		
		JLabel lbl_spawn = new JLabel("Spawn:");
		lbl_spawn.setBounds(148, 62, 49, 20);
		this.mappanel.add(lbl_spawn);
		
		JLabel lbl_flag = new JLabel("Flag:");
		lbl_flag.setBounds(148, 82, 48, 20);
		this.mappanel.add(lbl_flag);
		
		JLabel lbl_lobby = new JLabel("Lobby:");
		lbl_lobby.setBounds(148, 106, 49, 20);
		this.mappanel.add(lbl_lobby);
	}
	private final void initGameMenu() {
		
		this.gamepanel.setLayout(null);
		
		JButton btn_main_menu = new JButton("Main Menu");
		btn_main_menu.setBounds(194, 148, 96, 20);
		this.gamepanel.add(btn_main_menu);
		btn_main_menu.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				Console.this.setPanel(0);
			}
		});
		
		JLabel lbl_current_game_monitor = new JLabel("Current Game Monitor");
		lbl_current_game_monitor.setBounds(80, -1, 134, 19);
		this.gamepanel.add(lbl_current_game_monitor);
		
		JLabel lbl_teams = new JLabel("Teams");
		lbl_teams.setBounds(18, 23, 48, 19);
		this.gamepanel.add(lbl_teams);
		
		JLabel lbl_players = new JLabel("Players");
		lbl_players.setBounds(112, 23, 51, 19);
		this.gamepanel.add(lbl_players);
		
		JScrollPane sp_gameteams = new JScrollPane(this.list_gameteams);
		sp_gameteams.setBounds(4, 41, 75, 127);
		this.gamepanel.add(sp_gameteams);
		
		JScrollPane sp_gameplayers = new JScrollPane(this.list_gameplayers);
		sp_gameplayers.setBounds(80, 41, 112, 127);
		this.gamepanel.add(sp_gameplayers);
		
		JButton btn_player = new JButton("Player");
		btn_player.setBounds(195, 119, 95, 20);
		this.gamepanel.add(btn_player);
		btn_player.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
			}
		});
		
		JLabel lbl_game = new JLabel("Game");
		lbl_game.setBounds(222, 23, 52, 19);
		this.gamepanel.add(lbl_game);
		
		JButton btn_stop = new JButton("Stop");
		btn_stop.setBounds(195, 42, 95, 20);
		this.gamepanel.add(btn_stop);
		btn_stop.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Stop ends the game on the server thread and then refreshes the lists.
				Console.this.onServer(new Runnable() { public void run() { CTFPLUGIN.getGameHandler().TerminateGame(); } });
			}
		});
		
		JButton btn_restart = new JButton("Restart");
		btn_restart.setBounds(195, 66, 95, 20);
		this.gamepanel.add(btn_restart);
		btn_restart.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Both calls run inside one task, so the game is ended and started again within
				// the same tick.
				Console.this.onServer(new Runnable() { public void run() { CTFPLUGIN.getGameHandler().TerminateGame(); CTFPLUGIN.getGameHandler().InitializeGame(); } });
			}
		});
	}
	
	
	//Inner Classes
	
	private final class Dlg extends JDialog {
		
		private static final long serialVersionUID = 7774693060446006041L;

		/**
		 * Passing the frame makes it the dialog's owner; the close operation is set here and again
		 * in initGUI.
		 */
		public Dlg(JFrame frame, String title) {
			super(frame,title);
			this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		}
	}
	
	/**
	 * A bare component whose paint fills its bounds with one color; with the 2-pixel width set in
	 * initMapMenu it draws as a line.
	 */
	private class Spacer extends Component {
		
		private static final long serialVersionUID = -5165564850187691738L;
		
		private final Color c;
		
		public Spacer(Color c) {
			this.c = c;
		}
		
		@Override
		public final void paint(Graphics g) {
			g.setColor(this.c);
			g.fillRect(0, 0, this.getWidth(),this.getHeight());
			
		}
	}
}
