// Stand-in for the host's net.minecraft.world.item.RecordItem.
package net.minecraft.world.item;

public class RecordItem {
}
