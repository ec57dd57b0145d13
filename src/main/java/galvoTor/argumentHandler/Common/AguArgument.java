/*
 * Holds AGU parameters: base, inc, mod, ofst and repeat, plus a second inc/mod/ofst/repeat set
 * that only the 2D constructor fills. Each constructor sets the descriptor type for its shape.
 * isValid checks every field against the max/min constants and rejects non-AGU descriptor types.
 */
package galvoTor.argumentHandler.Common;

import controlResources.common.ArgumentDescriptor.ArgumentType;

public class AguArgument extends GenericArgument{
	public int base =  0;
	public int inc =   1;
	public int mod =   0;
	public int ofst =  0;
	public int repeat = 0;
	public int inc2 = 0;
	public int mod2 = 0;
	public int ofst2 = 0;
	public int repeat2 = 0;
	
	//Define constants for maximum argument values
	public static final int maxAguArgBase = 0xffff;
	public static final int maxAguArgModulo = 0xffff;
	public static final int maxAguArgRepeat = 0x7fff;
	public static final int maxAguArgOffset = 0x7fff;
	public static final int maxAguArgIncrement = 0x7fff;
	
	/**
	 * Only inc and ofst, in both dimensions, have lower bounds; -0x8000 and 0x7fff are the signed
	 * 16-bit limits.
	 */
	public static final int minAguArgOffset = -0x8000;
	public static final int minAguArgIncrement = -0x8000;
	
	
	//1D AGU argument - Single Index
	public AguArgument(int base, int inc, int mod, int ofst, int repeat) {
		this.base = base;
		this.inc = inc;
		this.mod = mod;
		this.ofst = ofst;
		this.repeat = repeat;
		this.argDesc.setArgType(ArgumentType.AGU1DArgument);
		
		// A 1D pattern with repeat at its maximum and no modulo or offset is marked simple. For
		// example, (base 4, inc 1, mod 0, ofst 0, repeat 0x7fff) gets AGU1DArgumentSimple.
		if( repeat == maxAguArgRepeat && mod == 0 && ofst == 0 ) {
			this.argDesc.setArgType(ArgumentType.AGU1DArgumentSimple);
		}
	}

	//1D AGU argument - Single Index - by base adress and inc 
	public AguArgument(int base, int inc) {
		this(base, inc, 0, 0, AguArgument.maxAguArgRepeat);
		
		// The delegated call first sets AGU1DArgumentSimple, because repeat is maxAguArgRepeat and
		// mod and ofst are 0. This line then overrides it with the adaptive type.
		this.argDesc.setArgType(ArgumentType.AdaptiveAGU1DArgument);
	}

	
	//2D AGU argument - DoubleIndex
	public AguArgument(int base, int inc, int mod, int ofst, int repeat,
			int inc2, int mod2, int ofst2, int repeat2) {
		this.base = base;
		this.inc = inc;
		this.mod = mod;
		this.ofst = ofst;
		this.repeat = repeat;
		this.inc2 = inc2;
		this.mod2 = mod2;
		this.ofst2 = ofst2;
		this.repeat2 = repeat2;
		this.argDesc.setArgType(ArgumentType.AGU2DArgument);
	}

	/**
	 * Returns false if any field is outside its limit or the descriptor type is normal, FIFO or
	 * none. For example, mod 0x10000 exceeds maxAguArgModulo, so the result is false.
	 */
	public boolean isValid()
	{
		boolean valid = true;
		if( base > maxAguArgBase || inc  > maxAguArgIncrement || mod  > maxAguArgModulo || ofst > maxAguArgOffset || repeat > maxAguArgRepeat ||
			inc2 > maxAguArgIncrement || mod2 > maxAguArgModulo || ofst2 > maxAguArgOffset || repeat2 > maxAguArgRepeat || 
			inc < minAguArgIncrement || ofst < minAguArgOffset || inc2 < minAguArgIncrement || ofst2 < minAguArgOffset ||
			argDesc.getArgType() == ArgumentType.NormalArgument || argDesc.getArgType() == ArgumentType.FifoCyclicArgument || argDesc.getArgType() == ArgumentType.FifoSimpleArgument || 
			argDesc.getArgType() == ArgumentType.NoneArgument )
			valid = false;
		
		return valid;
	}

}
