// Stand-in for a Spigot 1.21.1 server's scheduler: tasks run on the main thread when their tick comes.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Counts ticks; the console runs one after each line, and tests run them themselves. */
public final class StandInScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(nextId++, plugin, task, currentTick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    /** Runs the next tick: every task whose tick has come, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.tick() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.runnable().run());
    }

    void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    private record Task(int getTaskId, Plugin plugin, Runnable runnable, long tick) implements BukkitTask {
    }
}
