package dsp.common.enums;

// the ETD trace marker codes in the low byte of a BREAKPOINT value
public enum EtdType {
	StartTdb(1), ConstTdb(2), EndTdb(3);

	private final int value;

	EtdType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
