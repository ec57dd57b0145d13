/*
 * States that form the third element of each automatic-optimization trial Triplet.
 */
package constants;

public enum OptAutoState {
	REGULAR, TIGHT_PROC_BASELINE, TIGHT_PROC_FULL_POWER, TIGHT_PROC_OPT
}
