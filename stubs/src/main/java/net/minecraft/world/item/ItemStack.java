// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public class ItemStack {
    /**
     * Holds a null item in this stub, where Minecraft's EMPTY holds air.
     */
    public static final ItemStack f_41583_ = new ItemStack(null, 0); // EMPTY
    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return item; } // getItem
    public boolean m_41619_() { return item == null || count <= 0; } // isEmpty

    public ItemStack m_41777_() { // copy
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }
}
