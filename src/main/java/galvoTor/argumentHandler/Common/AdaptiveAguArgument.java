/*
 * Groups AGU arguments in a map keyed by integer and sets the inherited descriptor type to match.
 * The map constructor marks the type as adaptive 1D. The single-argument constructor stores the
 * argument under key 0 and copies that argument's type.
 */
package galvoTor.argumentHandler.Common;

import controlResources.common.ArgumentDescriptor.ArgumentType;

import java.util.HashMap;
import java.util.Map;

public class AdaptiveAguArgument extends GenericArgument {

	private Map<Integer, AguArgument> adaptiveAguArg;

	public AdaptiveAguArgument(Map<Integer, AguArgument> adaptiveAguArg) {
		this.adaptiveAguArg = adaptiveAguArg;
		argDesc.setArgType(ArgumentType.AdaptiveAGU1DArgument);
	}
	
	public AdaptiveAguArgument(AguArgument agu) {
		this.adaptiveAguArg = new HashMap<>();
		adaptiveAguArg.put(0, agu);
		argDesc.setArgType(agu.getArgDesc().getArgType());

	}

	
	public Map<Integer, AguArgument> getAdaptiveAguArg() {
		return adaptiveAguArg;
	}

	public void setAdaptiveAguArg(Map<Integer, AguArgument> adaptiveAguArg) {
		this.adaptiveAguArg = adaptiveAguArg;
	}

}
