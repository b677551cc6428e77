// Stand-in for the HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

public interface VisibilityManager {
	void setVisibleByDefault(boolean visibleByDefault);
}
