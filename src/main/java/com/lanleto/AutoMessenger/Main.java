/*
 * Broadcasts a list of chat messages to the whole server at a fixed interval from a background
 * thread. On enable it makes sure the plugin folder and Messages.txt exist, reads the interval,
 * random mode and prefix from the config, turns each file line into a coloured message and starts
 * the broadcaster thread. The message list is shared between that thread and the reload command,
 * and both lock it while using it. Disabling sets the stop flag, which the loop checks before each
 * pass.
 */
package com.lanleto.AutoMessenger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Runnable {	
	public static String mainDirectory = "plugins/AutoMessenger";
	File messages;
	ConfigFile config;
	Thread broadcaster;
	Vector<String> messageList = new Vector<String> ();
	boolean useRandom = false;
	/**
	 * Volatile so the broadcaster thread sees the value set by onDisable; the loop ends once its
	 * current sleep finishes.
	 */
	volatile boolean stop = false;
	
	String prefix = "";
	int delayTime = 300;
	
	Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable(){
		if (!new File(mainDirectory).exists())
			new File(mainDirectory).mkdir();
		messages = new File (mainDirectory + File.separator + "Messages.txt");
		if (!messages.exists()){
			try {
				messages.createNewFile();
			} catch (IOException e) {
				log.warning(messages + ": " + e);
			}
		}
		
		// Must run before getMessages, because each parsed line starts with the configured prefix.
		setupConfig();		
		
		getMessages();
		
		log.info("***** AutoMessenger ****");
		log.info("Loaded " + messageList.size() + " total messages!");
		log.info("************************");
		// Start the broadcaster
		
		broadcaster = new Thread (this, "Broadcaster");
		// The thread runs run() until onDisable sets stop.
		broadcaster.start();
	}
	
	public void onDisable(){
		stop = true;
		log.info("****** AutoMessenger *******");
		log.info("*  Disabled successfully!  *");
		log.info("****************************");
	}
	
	public void setupConfig() {
		config = new ConfigFile ();
		config.create();
		delayTime = config.getInt("secondsBetweenMessage");
		useRandom = config.getBoolean("randomizeMessages");
		prefix = config.getString("prefix") + ChatColor.WHITE;
	}
	
	public void getMessages(){
		// A missing file leaves the list as it was, since the exception is swallowed.
		try (Scanner scanner = new Scanner (messages)){
			while (scanner.hasNextLine()){
				// Example: prefix "[AM]" and line "<red>Hi" give "[AM]", the white code, "
				// <red>Hi"; splitting at '<' yields "[AM]" plus white plus space, which has no '>'
				// and so becomes white, and "red>Hi", which becomes red before "Hi".
				String in = prefix + " " + scanner.nextLine().trim();
				String out = "" + ChatColor.WHITE;
				StringTokenizer strTok = new StringTokenizer (in, "<");
				while (strTok.hasMoreTokens()){
					String tok = strTok.nextToken();
					String color = "";
					char[] clr = tok.toCharArray();
					if (in.contains("<")){
						int close = -1; // index of the closing '>'; with none, the token stays whole
						for (int i = 0; i < clr.length; i++) {
							if (Character.toString(clr[i]).equals(">")){
								close = i;
								break;
							}
							color = color + Character.toString(clr[i]);
						}
						// With no '>', close stays -1, so the whole token is both looked up as a
						// colour name and appended unchanged.
						out += checkChatColors(color) + tok.substring(close + 1);
					} else
					out += tok;
				}
				messageList.add(out);
			}
		} catch (FileNotFoundException e) {
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
 
    	// Permission is checked before the command name; anything other than "am reload" returns
    	// false.
    	if (!sender.isOp() && !sender.hasPermission("am.allowReload")){
    		sender.sendMessage(ChatColor.RED + "You do not have permission to do that.");
    	} else if (cmd.getName().equalsIgnoreCase("am")){
    		if (args.length > 0){
    			if (args[0].equalsIgnoreCase("reload")){
    				// Clearing and refilling under the list lock keeps the broadcaster from
    				// reading a half-built list.
    				synchronized (messageList){
    					messageList.clear();
    					getMessages();
    				}
    				
    				sender.sendMessage(ChatColor.AQUA + "Reloaded " + messageList.size() + " messages!");
    				return true;
    				
    			}
    		}
    	}	
    	return false;
    }
    /**
     * Matches the name ignoring case; any unrecognised name, including an empty one, yields white.
     */
    public ChatColor checkChatColors(String color){
    	ChatColor cc = ChatColor.WHITE;
    	if (color.equalsIgnoreCase("white"))
    		cc = ChatColor.WHITE;
    	else if (color.equalsIgnoreCase("black"))
    		cc  = ChatColor.BLACK;
    	else if (color.equalsIgnoreCase("blue"))
    		cc  = ChatColor.BLUE;
    	else if (color.equalsIgnoreCase("green"))
    		cc  = ChatColor.GREEN;
    	else if (color.equalsIgnoreCase("dark_green"))
    		cc  = ChatColor.DARK_GREEN;
    	else if (color.equalsIgnoreCase("aqua"))
    		cc  = ChatColor.AQUA;
    	else if (color.equalsIgnoreCase("dark_aqua"))
    		cc  = ChatColor.DARK_AQUA;
    	else if (color.equalsIgnoreCase("gold"))
    		cc = ChatColor.GOLD;
    	else if (color.equalsIgnoreCase("gray"))
    		cc = ChatColor.GRAY;
    	else if (color.equalsIgnoreCase("dark_gray")) 
    		cc = ChatColor.DARK_GRAY;
    	else if (color.equalsIgnoreCase("light_purple"))
    		cc = ChatColor.LIGHT_PURPLE;
    	else if (color.equalsIgnoreCase("dark_purple"))
    		cc = ChatColor.DARK_PURPLE;
    	else if (color.equalsIgnoreCase("red"))
    		cc = ChatColor.RED;
    	else if (color.equalsIgnoreCase("dark_red"))
    		cc = ChatColor.DARK_RED;
    	else if (color.equalsIgnoreCase("yellow"))
    		cc = ChatColor.YELLOW;
    	return cc;
    }
	@Override
	public void run() {
		int cnt = 0;
		int old = 0;
		Random rangen = new Random();		
		// The fixed seed makes the random order the same each time the thread starts.
		if (useRandom)
			rangen.setSeed(465449846);
		
		while (stop != true) {
		try {
			synchronized (messageList){
				// Random picks need at least two messages; otherwise fall back to the plain cycle
				if (useRandom && messageList.size() > 1){
					// The first draw spans the whole list; a repeat is redrawn once, among the others.
					cnt = rangen.nextInt(messageList.size());
					if (cnt == old) // We don't want the same message to show twice in a row, that just looks spammy.
						cnt = (old + 1 + rangen.nextInt(messageList.size() - 1)) % messageList.size();
				}
				// In the plain cycle cnt reaches size after the last message, and that pass only
				// resets it to 0, so message 0 follows one sleep later; the check also covers a
				// reload that shrank the list.
				if (cnt < messageList.size()) {
					getServer().broadcastMessage(messageList.get(cnt));
					old = cnt;
					cnt++;
				} else 
					cnt = 0; // Restart the cycle
			}
			// Sleeping outside the lock lets a reload run during the wait; an interrupt just
			// starts the next pass.
			Thread.sleep(delayTime * 1000);
			} catch (InterruptedException e){
			}
		}
	
		
	}
}
