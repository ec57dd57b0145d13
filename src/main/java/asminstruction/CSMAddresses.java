package asminstruction;

// LYNX CSM word addresses and values
public class CSMAddresses {
	public static final int NORMAL_ARGUMENTS_BANK = 0x800;
	public static final int CAS_PROCESS0 = 0x1000;
	public static final int CAS_PROCESS1 = 0x2000;
	// the CAS offset of one process
	public static final int CAS_OFFSET_value = CAS_PROCESS1 - CAS_PROCESS0;
	/**
	 * A word address, unlike CAS_OFFSET_value, which is the distance between two process banks:
	 * 0x2000 - 0x1000 = 0x1000.
	 */
	public static final int CAS_OFFSET = 0x300;
	// written to CAS_OFFSET before a block that all processes share
	public static final int CAS_OFFSET_Duplicate = 0x8000;
	public static final int CONTROL_SMPR_GIVE = 0x304;
	public static final int CONTROL_SMPR_CMSK2 = 0x308;
}
