package controlResources.common;

// registers of an RMA control block
public enum ControlRegsE {
	RMA_CFG(0), BREAKPOINT(4);

	private final int offset;

	ControlRegsE(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}
}
