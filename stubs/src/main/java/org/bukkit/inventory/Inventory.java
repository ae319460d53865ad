// Bukkit API stand-in, for running and testing without a server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    /**
     * Null for an empty slot.
     */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null || item.getType().isAir() ? null : item.clone();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /**
     * The first empty slot, -1 when there is none.
     */
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Tops up like stacks to 64 first, then fills empty slots. Returns what did not fit, keyed by
     * the index of the argument that it came from.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();

        for (int i = 0; i < stacks.length; i++) {
            // A null argument fails here with a NullPointerException; Bukkit rejects it with an
            // IllegalArgumentException.
            ItemStack rest = stacks[i].clone();

            for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                if (items[slot] != null && items[slot].isSimilar(rest)) {
                    // Stacks top up to 64 whatever the material; Bukkit uses the item's own
                    // maximum stack size, such as 16 or 1.
                    int moved = Math.min(rest.getAmount(), 64 - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }

            for (int slot = firstEmpty(); slot >= 0 && rest.getAmount() > 0; slot = firstEmpty()) {
                items[slot] = rest.clone();
                items[slot].setAmount(Math.min(rest.getAmount(), 64));
                rest.setAmount(rest.getAmount() - items[slot].getAmount());
            }

            if (rest.getAmount() > 0) {
                leftovers.put(i, rest);
            }
        }

        return leftovers;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + " slots)");

        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                text.append("\n    ").append(slot).append(": ").append(items[slot]);
            }
        }

        return text.toString();
    }
}
