/*
 * Turns a threshold level into the command-procedure threshold calibrated for the chip currently
 * selected in OptInterfacesApi.
 */
package evsaTec.common;

import constants.CommandProcThresholdEnum;

public class CommandThreshold {
	public static Integer commandProcThresholdEnumToValue(CommandProcThresholdEnum commandProcThreshold) {
		// Unmatched levels fall back to the low value; a null level throws NullPointerException
		// here, and before a chip is chosen the calibration is null.
		switch(commandProcThreshold)
		{
		case LowCommandProcThreshold:
			return OptInterfacesApi.getInstance().getOptCalibration().getLowCommandProcThresholdCalibration();
		case MiddleCommandProcThreshold:
			return OptInterfacesApi.getInstance().getOptCalibration().getMiddleCommandProcThresholdCalibration();
		case HighCommandProcThreshold:
			return OptInterfacesApi.getInstance().getOptCalibration().getHighCommandProcThresholdCalibration();
		default:
			return OptInterfacesApi.getInstance().getOptCalibration().getLowCommandProcThresholdCalibration();
		}
	}
}
