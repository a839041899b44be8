// Stand-in for Minecraft's EntityDataSerializer: names the value type of a synced field.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<?> type) {
}
