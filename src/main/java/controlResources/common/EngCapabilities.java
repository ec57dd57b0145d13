/*
 * Engine types; CONTROL is the only one and is ConfigList's default.
 */
package controlResources.common;

public class EngCapabilities {
	public enum EngineType {
		CONTROL
	}
}
