/*
 * An RMA's id is simply the numeric value of its procType.
 */
package controlResources.common;

import dsp.common.enums.ProcTypes;

public class RmaId {
	public static Integer getRmaId(ProcTypes procType) {
		return procType.getValue();
	}
}
