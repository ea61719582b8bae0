// Stand-in (stubs/) of Bukkit's BukkitScheduler: a task runs once the host has ticked its delay.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private record Task(long due, Runnable task) {}

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(now + delay, task));
    }

    /** Host means: one server tick, running the tasks now due. */
    public void tick() {
        now++;
        List<Task> due = tasks.stream().filter(t -> t.due() <= now).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.task().run());
    }
}
