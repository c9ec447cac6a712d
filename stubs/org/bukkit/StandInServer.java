// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names, prints each broadcast
// and runs each line typed on standard input as a command, until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Properties;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
	public void broadcastMessage(String message){
		System.out.println(message);
	}

	// The console is an op; a player is neither op nor holds any permission.
	static CommandSender sender(final boolean console){
		return new CommandSender(){
			public boolean isOp(){
				return console;
			}
			public boolean hasPermission(String name){
				return console;
			}
			public void sendMessage(String message){
				System.out.println((console ? "[to console] " : "[to player] ") + message);
			}
		};
	}

	public static void main(String[] args) throws Exception {
		new File("plugins").mkdir();
		// plugin.yml's "key: value" lines read as properties; nesting is not needed here
		Properties yml = new Properties();
		yml.load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).newInstance();
		plugin.setServer(new StandInServer());
		plugin.onEnable();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")){
			boolean player = line.startsWith("/");
			String[] words = line.substring(player ? 1 : 0).trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			if (!plugin.onCommand(sender(!player), new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
				System.out.println(yml.getProperty("usage"));
		}
		plugin.onDisable();
		System.exit(0);
	}
}
