// Stand-in for the isometric-view mod (dungeons_iso): whether its view is on, set by the host.
package com.cleannrooster.dungeons_iso.mod;

public final class Mod {

    public static boolean enabled;
}
