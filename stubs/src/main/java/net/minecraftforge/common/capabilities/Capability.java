// Stand-in for Forge's Capability: a key for one capability type.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    Capability(String name) {
    }
}
