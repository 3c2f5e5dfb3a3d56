/* Stand-in for Paper's BukkitTask (stubs/, not the real API): a repeating task and when it runs next. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    final Plugin plugin;
    final Runnable task;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(Plugin plugin, Runnable task, long nextTick, long period) {
        this.plugin = plugin;
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
