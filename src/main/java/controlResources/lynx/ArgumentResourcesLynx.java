package controlResources.lynx;

// argument limits of LYNX: normal ids (FIFOs included) from 0, AGU 2D from 128, AGU 1D from 192
public class ArgumentResourcesLynx {
	public static final int NumberOfRegularArguments = 128;
	public static final int FirstAguArgumentNumber = 128;
	public static final int NumberOfAgu2DArguments = 64;
	public static final int NumberOfAgu1DArguments = 64;
	public static final int fifoArgumentMaxDepth = 8;
}
