// Stand-in for the Bukkit API (legacy 1.8-1.12), not the real library: only the members that the plug-in and bStats call.
package org.bukkit;

/** Only the materials that the code and config.yml name, with their legacy ids. */
public enum Material {
    STONE(1), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56), REDSTONE_ORE(73),
    GLOWING_REDSTONE_ORE(74), CACTUS(81), SUGAR_CANE_BLOCK(83), EMERALD_ORE(129), QUARTZ_ORE(153),
    STAINED_GLASS_PANE(160), DIAMOND_SWORD(276), DIAMOND_PICKAXE(278), SUGAR_CANE(338), BOOK(340),
    WATCH(347), ROTTEN_FLESH(367);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
