/*
 * Stateless static methods scramble an int or a long into a value of the same width; each step is
 * invertible, so distinct inputs never collide.
 */
package belnoTia;

// deterministic mixing functions (MurmurHash3 and SplitMix64 finalizers)
public class HashFunc {

	public static int hash(int h) {
		h += 0x9E3779B9;
		h ^= h >>> 16;
		h *= 0x85EBCA6B;
		h ^= h >>> 13;
		h *= 0xC2B2AE35;
		h ^= h >>> 16;
		return h;
	}

	public static long longHash(long h) {
		h += 0x9E3779B97F4A7C15L;
		h ^= h >>> 30;
		h *= 0xBF58476D1CE4E5B9L;
		h ^= h >>> 27;
		h *= 0x94D049BB133111EBL;
		h ^= h >>> 31;
		return h;
	}
}
