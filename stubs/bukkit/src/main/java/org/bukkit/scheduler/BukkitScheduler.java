/* Stand-in for the Bukkit API (no registry serves it): only what CBlocker calls. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/** Sync tasks run on the server's main thread at their tick; async tasks on a thread of their own. */
public final class BukkitScheduler {
    private static final class Task {
        final Runnable task;
        final long due;

        Task(Runnable task, long due) {
            this.task = task;
            this.due = due;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Scheduler async");
        t.setDaemon(true);
        return t;
    });
    private long tick;
    private int nextId = 1;

    public synchronized int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(task, tick + Math.max(delay, 1)));
        return nextId++;
    }

    /** Runs the task after delay ticks and then every period ticks, off the main thread. */
    public synchronized int runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        async.scheduleAtFixedRate(task, delay * 50, Math.max(period, 1) * 50, TimeUnit.MILLISECONDS);
        return nextId++;
    }

    /** One server tick: runs the sync tasks that are due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tick++;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
                Task t = it.next();
                if (t.due <= tick) {
                    due.add(t);
                    it.remove();
                }
            }
        }
        for (Task t : due) t.task.run();
    }

    public void shutdown() { async.shutdownNow(); }
}
