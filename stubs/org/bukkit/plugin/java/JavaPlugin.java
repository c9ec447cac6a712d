// Stand-in for the Bukkit API's JavaPlugin: only what the plug-in calls, and the setter through
// which the server hands it the Server.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
	private Server server;

	public Server getServer(){
		return server;
	}

	public void setServer(Server server){
		this.server = server;
	}

	public abstract void onEnable();
	public abstract void onDisable();
	public abstract boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args);
}
