// Stand-in (stubs/) of Bukkit's Event. The cancelled state lives here once; only events that implement
// Cancellable are treated as cancellable.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
