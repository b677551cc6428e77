// Stand-in for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import standin.Server;

public class HologramsAPI {
	public static Hologram createHologram(Plugin plugin, Location source) {
		// The plugin argument is ignored and nothing is checked, unlike the real API, which
		// rejects null arguments and calls off the main thread.
		return new Server.StandInHologram(source);
	}
}
