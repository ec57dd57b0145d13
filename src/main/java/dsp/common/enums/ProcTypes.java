package dsp.common.enums;

// the RMA types; the value is the RMA id of the type
public enum ProcTypes {
	PROCESS0_SDSPA(0), PROCESS0_SDSPC(1), PROCESS0_CPL2ToL2(2), PROCESS0_CPL2TOL1C(3), CONTROL(7);

	private final int value;

	ProcTypes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	// the HW process (thread) that owns the RMA
	public int getProcessIndex() {
		return 0;
	}

	public int getRmaTypeHashNumber() {
		return name().hashCode();
	}

	public boolean isTypeSdspA() {
		return name().endsWith("_SDSPA");
	}

	public boolean isTypeSdspC() {
		return name().endsWith("_SDSPC");
	}
}
