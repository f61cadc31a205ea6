// Stand-in for Minecraft's client player (class_746): present only while a world is joined.
package net.minecraft;

public final class class_746 {
}
