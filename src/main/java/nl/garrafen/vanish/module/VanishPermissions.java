/*
 * Holds the permission node strings of the vanish module as constants. The class cannot be
 * instantiated because its constructor is private.
 */
package nl.garrafen.vanish.module;

/** Central permission node registry for the vanish module. */
public final class VanishPermissions {

    /**
     * This holds the wildcard node as a plain string.
     */
    public static final String ALL = "vanish.*";
    public static final String SEE = "vanish.see";
    public static final String AUTO_VANISH = "vanish.join";
    public static final String COMMAND = "vanish.cmd.vanish";
    public static final String COMMAND_OTHERS = "vanish.cmd.vanish.others";

    private VanishPermissions() {
    }
}
