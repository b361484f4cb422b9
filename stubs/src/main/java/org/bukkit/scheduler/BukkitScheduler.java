// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in, the stand-in server and the tests call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's thread; the stand-in server calls tick() 20 times a second.
 */
public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    /**
     * Runs the task on the next tick.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        schedule(task, 1, 0);
    }

    /**
     * Runs the task after delay ticks (the next tick at the soonest), then every period ticks.
     */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /**
     * Runs every task that is due, in the order they were scheduled.
     */
    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task == null || task.next > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.next += task.period;
            } else {
                tasks.remove(id);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                // A real server prints a failing task's error and keeps it scheduled.
                e.printStackTrace();
            }
        }
    }

    private int schedule(Runnable runnable, long delay, long period) {
        tasks.put(++lastId, new Task(runnable, currentTick + Math.max(delay, 1), period));
        return lastId;
    }

    private static class Task {

        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
