// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound {
	ENTITY_EXPERIENCE_ORB_PICKUP, UI_BUTTON_CLICK, ENTITY_PLAYER_LEVELUP
}
