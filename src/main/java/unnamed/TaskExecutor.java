/*
 * Lazily built shared thread pool; execute creates it on first use under the class lock and then
 * submits the task.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
	
	private TaskExecutor() {
		int corePoolSize = 5;
		int maximumPoolSize = 10;
		int keepAliveTime = 3;
		TimeUnit unit = TimeUnit.SECONDS;
		// With this unbounded queue, work beyond five busy core threads waits in the queue instead
		// of starting extra threads.
		BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
		// Caller-runs applies only when the pool rejects a task, such as after shutdown.
		RejectedExecutionHandler handler = new ThreadPoolExecutor.CallerRunsPolicy();
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, unit, workQueue, handler);
	}
	
	private static TaskExecutor instance = null;
	private static ThreadPoolExecutor executor = null;
	
	public static synchronized void execute(Runnable task) {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		if (executor != null) {
			executor.execute(task);			
		}
	}
}
