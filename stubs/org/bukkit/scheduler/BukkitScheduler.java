/* Stand-in for Paper's scheduler (stubs/, not the real API): repeating tasks run by the tick the host steps. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();

    /** A delay below one tick runs on the next tick. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(plugin, task, Bukkit.getCurrentTick() + Math.max(1, delay), Math.max(1, period));
        tasks.add(t);
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.plugin == plugin).forEach(BukkitTask::cancel);
    }

    /** Runs every task due at this tick; one that throws is logged. */
    public void mainThreadHeartbeat(int currentTick) {
        tasks.removeIf(BukkitTask::isCancelled);
        for (BukkitTask t : List.copyOf(tasks)) {
            if (!t.isCancelled() && t.nextTick <= currentTick) {
                t.nextTick = currentTick + t.period;
                try {
                    t.task.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.WARNING, "Task of " + t.plugin.getName() + " failed", e);
                }
            }
        }
    }
}
