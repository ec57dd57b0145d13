/*
 * Two constants for an FLN's type; FlnBankCfg stores one, defaulting to TX.
 */
package dsp.common.enums;

public enum FlnType {
	TX, RX
}
