/*
 * Names the CLIR instructions; the assembly writer prints these names as mnemonics.
 */
package asminstruction;

public enum ClirHwOpcodeSet {
	WrImm2Imm, WrImm2Arg, WrArg2Imm, WrAdvArg2Imm, BrrImm, BrrDir
}
