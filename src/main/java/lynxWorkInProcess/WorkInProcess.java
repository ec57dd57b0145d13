package lynxWorkInProcess;

import hwDescManager.common.HwDescSystems;

// switches of features that are still in development
public class WorkInProcess {
	public static boolean rmaMasterFeature = false;
	public static boolean enableCommandsChainLogFile = true;
	public static boolean debugForceProcedures = false;

	// on LYNX the RMA master starts the queues, so they carry no wait commands
	public static void setChipConfiguration(HwDescSystems hw) {
		rmaMasterFeature = (hw == HwDescSystems.LYNX);
	}
}
