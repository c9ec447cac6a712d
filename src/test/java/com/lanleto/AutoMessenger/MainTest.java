/*
 * Drives Main through its lifecycle against a temporary folder: each test writes config.properties
 * and Messages.txt, enables the plug-in on a server whose broadcasts land in a shared list, polls
 * that list while the broadcaster thread fills it, and sends "am" commands from recording senders.
 * After each test, the plug-in is disabled and its thread is joined, so no broadcaster outlives
 * its test.
 */
package com.lanleto.AutoMessenger;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A Vector because the broadcaster thread appends while the test thread reads.
	 */
	Vector<String> broadcasts = new Vector<String>();
	Main main;

	// Keeps what it is sent
	static class Sender extends Vector<String> implements CommandSender {
		boolean op, allowed;
		Sender(boolean op, boolean allowed){
			this.op = op;
			this.allowed = allowed;
		}
		public boolean isOp(){
			return op;
		}
		/**
		 * Grants only "am.allowReload", and only when allowed is set, so tests can tell the op
		 * check from the permission check.
		 */
		public boolean hasPermission(String name){
			return allowed && name.equals("am.allowReload");
		}
		public void sendMessage(String message){
			add(message);
		}
	}

	void write(String name, String... lines) throws Exception {
		try (PrintWriter out = new PrintWriter(new File(tmp.getRoot(), name))){
			for (String line : lines)
				out.println(line);
		}
	}

	/**
	 * The config is one string whose "\n" separators become separate property lines when loaded.
	 */
	void enable(String config, String... messages) throws Exception {
		write("config.properties", config);
		write("Messages.txt", messages);
		start(tmp.getRoot().getPath());
	}

	// Enables Main as a server does, on a server that records broadcasts
	void start(String dir){
		// The static directory is set before Main is built, so each test points the plug-in at its
		// own folder.
		Main.mainDirectory = dir;
		main = new Main();
		// broadcasts::add serves as the Server, since its only method takes the broadcast string.
		main.setServer(broadcasts::add);
		main.onEnable();
	}

	List<String> await(int n) throws Exception {
		// Polls at most 500 times, 10 ms apart, so a stalled broadcaster fails after about five
		// seconds.
		for (int i = 0; i < 500 && broadcasts.size() < n; i++)
			Thread.sleep(10);
		// Copies first so subList reads a fixed snapshot; if fewer than n arrived, subList throws
		// and the test fails.
		return new ArrayList<String>(broadcasts).subList(0, n);
	}

	boolean am(Sender sender, String... args){
		return main.onCommand(sender, new Command("am"), "am", args);
	}

	@After
	public void disable() throws Exception {
		main.onDisable();
		// Interrupting wakes a broadcaster that is sleeping between messages, and the join keeps
		// it from running into the next test.
		main.broadcaster.interrupt();
		main.broadcaster.join(5000);
	}

	@Test
	public void enableMakesMissingFiles() throws Exception {
		File dir = new File(tmp.getRoot(), "AutoMessenger");
		start(dir.getPath());
		assertEquals(0, new File(dir, "Messages.txt").length());
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "config.properties"))){
			config.load(in);
		}
		assertEquals("300", config.getProperty("secondsBetweenMessage"));
		assertEquals("false", config.getProperty("randomizeMessages"));
		assertEquals("", config.getProperty("prefix"));
	}

	@Test
	public void broadcastsInFileOrder() throws Exception {
		enable("secondsBetweenMessage=0\nprefix=[News]", "<red>Welcome", "<DARK_AQUA>Hi <pink>there", "plain");
		List<String> got = await(4);
		String news = "\u00a7f[News]\u00a7f ";
		assertEquals("\u00a7f" + news + "\u00a7cWelcome", got.get(0));
		assertEquals("\u00a7f" + news + "\u00a73Hi \u00a7fthere", got.get(1));
		assertEquals(news + "plain", got.get(2));
		// With three messages, the fourth broadcast wraps back to the first.
		assertEquals(got.get(0), got.get(3));
	}

	@Test
	public void randomOrderShowsEveryMessage() throws Exception {
		enable("secondsBetweenMessage=0\nrandomizeMessages=true", "a", "b", "c");
		// The seed is fixed, so the draws repeat on every run
		List<String> got = await(24);
		for (String message : new String[] {"a", "b", "c"})
			assertTrue(Collections.frequency(got, "\u00a7f\u00a7f " + message) >= 5);
		// A repeat is redrawn among the others, so none shows twice in a row
		int repeats = 0;
		for (int i = 1; i < got.size(); i++)
			if (got.get(i).equals(got.get(i - 1)))
				repeats++;
		assertEquals(0, repeats);
		// The @After method runs again later, on the second Main.
		disable();
		broadcasts.clear();
		// A single message falls back to the plain cycle
		enable("secondsBetweenMessage=0\nrandomizeMessages=true", "a");
		assertEquals("\u00a7f\u00a7f a", await(2).get(1));
	}

	@Test
	public void reloadNeedsOpOrPermission() throws Exception {
		// A one-second pause leaves time to edit and reload between two broadcasts
		enable("secondsBetweenMessage=1", "old");
		await(1);
		write("Messages.txt", "new1", "new2");

		Sender player = new Sender(false, false);
		assertFalse(am(player, "reload"));
		assertEquals("\u00a7cYou do not have permission to do that.", player.get(0));
		// The refused reload leaves the single old message loaded.
		assertEquals(1, main.messageList.size());

		Sender op = new Sender(true, false);
		assertTrue(am(op, "reload"));
		assertEquals("\u00a7bReloaded 2 messages!", op.get(0));
		// The second broadcast, which comes after the reload, ends with "new2", not "new1".
		assertTrue(await(2).get(1).endsWith(" new2"));

		Sender holder = new Sender(false, true);
		// No arguments returns false and sends the holder nothing.
		assertFalse(am(holder));
		assertTrue(holder.isEmpty());
	}

	@Test
	public void disableEndsBroadcaster() throws Exception {
		enable("secondsBetweenMessage=0", "hello");
		await(1);
		main.onDisable();
		main.broadcaster.join(5000);
		assertFalse(main.broadcaster.isAlive());
	}
}
