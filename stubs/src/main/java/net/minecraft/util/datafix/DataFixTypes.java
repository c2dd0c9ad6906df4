// Stand-in for the host's net.minecraft.util.datafix.DataFixTypes.
package net.minecraft.util.datafix;

/** Kinds of saved data that old saves are upgraded for; this host upgrades nothing. */
public enum DataFixTypes {
}
