// Stand-in for the player, whose entry class the launcher loads; not part of the launcher.
package net.quaronia.jamp;

public class PropertieCheck {
	public PropertieCheck() {
		String version = getClass().getPackage().getImplementationVersion();
		System.out.println("Stand-in player, version " + version);
		System.exit(0);
	}
}
