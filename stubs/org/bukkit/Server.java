// Stand-in for the Bukkit API's Server: only what the plug-in calls.
package org.bukkit;

public interface Server {
	public void broadcastMessage(String message);
}
