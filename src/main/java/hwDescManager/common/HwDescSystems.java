/*
 * Lists the supported chips, with UNDEFINED as the unset value.
 */
package hwDescManager.common;

public enum HwDescSystems {
	UNDEFINED, LYNX, TIGER, CARACAL
}
