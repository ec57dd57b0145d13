/*
 * Three threshold levels that CommandThreshold maps to chip-calibrated values.
 */
package constants;

public enum CommandProcThresholdEnum {
	LowCommandProcThreshold, MiddleCommandProcThreshold, HighCommandProcThreshold
}
