// Stand-in: Spigot API 1.21.1, only the members that Vanish, bStats and the stand-in server call.
package org.bukkit.potion;

public abstract class PotionEffectType {

    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION") {
    };

    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
