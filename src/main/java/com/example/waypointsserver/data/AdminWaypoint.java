/*
 * Immutable value for one admin waypoint: an id, a name, a position, display settings and the
 * creator's UUID, all fixed by the constructor and read through getters.
 */
package com.example.waypointsserver.data;

import java.util.UUID;

public class AdminWaypoint {
    /**
     * Random per waypoint in the add command, so it, rather than the name, tells entries apart.
     */
    private final UUID id;
    private final String name;
    private final double x;
    private final double y;
    private final double z;
    private final int color;
    private final boolean visible;
    private final String icon;
    /**
     * Null when the add command ran from a source without a player.
     */
    private final UUID createdBy;

    public AdminWaypoint(UUID id, String name, double x, double y, double z,
                         int color, boolean visible, String icon, UUID createdBy) {
        this.id = id;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
        this.visible = visible;
        this.icon = icon;
        this.createdBy = createdBy;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getColor() { return color; }
    public boolean isVisible() { return visible; }
    public String getIcon() { return icon; }
    public UUID getCreatedBy() { return createdBy; }
}
