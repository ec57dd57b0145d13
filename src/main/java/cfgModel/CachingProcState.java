/*
 * A three-way result: not yet tested, keep, or candidate for removal.
 */
package cfgModel;

public enum CachingProcState {
	NotTested, ShouldNotBeRemoved, CandidateToBeRemoved
}
