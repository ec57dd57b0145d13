/*
 * Reports fixed counts: one hardware process and eight RMAs, whatever the chip.
 */
package hwDescManager.common;

public class ControlResourcesApi {

	public int numOfHwProcesses() {
		return 1;
	}

	public int getNumberOfRmas() {
		return 8;
	}
}
