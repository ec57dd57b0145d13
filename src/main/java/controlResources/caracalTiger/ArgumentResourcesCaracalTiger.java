package controlResources.caracalTiger;

// argument limits of CARACAL and TIGER: normal ids from 0, AGU 2D from 128, AGU 1D from 160, FIFO from 192
public class ArgumentResourcesCaracalTiger {
	public static final int FirstRegularArgumentNumber = 0;
	public static final int FirstAgu2DArgumentNumber = 128;
	public static final int FirstAgu1DArgumentNumber = 160;
	public static final int FirstFifoArgumentNumber = 192;

	public static int NumberOfRegularArguments = 128;
	public static int NumberOfAgu2DArguments = 32;
	public static int NumberOfAgu1DArguments = 32;
	public static int NumberOfFifoArguments = 12;
	public static int maxFifoArgumentDepth = 16;
	public static final int maxProcLoopCount = 256;
}
