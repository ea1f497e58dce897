// Bukkit API stand-in.
package org.bukkit.command;

@lombok.experimental.StandardException
public class CommandException extends RuntimeException {}
