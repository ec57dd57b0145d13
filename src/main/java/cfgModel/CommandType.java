/*
 * The kinds of command; a new Command starts as CLOSE_COMMAND.
 */
package cfgModel;

public enum CommandType {
	NULL_COMMAND, OPEN_COMMAND, CLOSE_COMMAND, PROC_COMMAND
}
