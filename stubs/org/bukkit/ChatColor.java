// Stand-in for the Bukkit API's ChatColor: only the colours the plug-in names.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	// The chat colour code that a client reads, e.g. "\u00a7c" for red
	public String toString(){
		return "\u00a7" + code;
	}
}
