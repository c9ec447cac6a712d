// Stand-in for the Bukkit API's CommandSender: only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	public boolean isOp();
	public boolean hasPermission(String name);
	public void sendMessage(String message);
}
