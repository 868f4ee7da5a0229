// Bukkit API stand-in.
package org.bukkit.entity;

public interface Player {

    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    void sendMessage(String message);
}
