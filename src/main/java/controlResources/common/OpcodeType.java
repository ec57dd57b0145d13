package controlResources.common;

import asminstruction.ClirHwOpcodeSet;

// the instruction that writes a configuration; every opcode here is a CLIR instruction
public class OpcodeType {
	private ClirHwOpcodeSet clirOpcode = ClirHwOpcodeSet.WrImm2Imm;

	public OpcodeType() {
	}

	public OpcodeType(ClirHwOpcodeSet clirOpcode) {
		this.clirOpcode = clirOpcode;
	}

	public ClirHwOpcodeSet getClirOpcode() {
		return clirOpcode;
	}

	public boolean isChir() {
		return false;
	}
}
