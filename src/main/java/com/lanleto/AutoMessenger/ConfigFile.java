package com.lanleto.AutoMessenger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// The settings, kept in config.properties beside Messages.txt.
public class ConfigFile {
	File file = new File(Main.mainDirectory + File.separator + "config.properties");
	Properties props = new Properties();

	// Writes the file with the defaults when it is missing, then reads it; a missing key keeps its default.
	public void create(){
		props.setProperty("secondsBetweenMessage", "300");
		props.setProperty("randomizeMessages", "false");
		props.setProperty("prefix", "");
		try {
			if (!file.exists()){
				try (FileOutputStream out = new FileOutputStream(file)){
					props.store(out, null);
				}
			}
			try (FileInputStream in = new FileInputStream(file)){
				props.load(in);
			}
		} catch (IOException e){
		}
	}

	public int getInt(String key){
		return Integer.parseInt(props.getProperty(key).trim());
	}

	public boolean getBoolean(String key){
		return Boolean.parseBoolean(props.getProperty(key).trim());
	}

	public String getString(String key){
		return props.getProperty(key);
	}
}
