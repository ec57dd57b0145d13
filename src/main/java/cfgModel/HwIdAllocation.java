package cfgModel;

// BREAKPOINT values with a fixed meaning
public enum HwIdAllocation {
	InterruptEnableHwId(0xFFFE), KeepConfigBreakpointHwId(0xFFFF);

	private final int value;

	HwIdAllocation(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
