/*
 * Runs repeating TimerTasks on a daemon Timer whose thread only submits each run to a
 * PooledExecutor, and the pool thread does the actual work. The Timer is created lazily on the
 * first schedule call.
 */
package com.quaretec.shr.util.timer;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import java.util.Timer;
import java.util.TimerTask;

public class AsyncTimer
{
	Timer _timer;
	PooledExecutor _pool;

	public AsyncTimer()
	{
		// The default pool allows at most five threads.
		_pool = new PooledExecutor(5);
	}
	
	public AsyncTimer(PooledExecutor pool)
	{
		_pool = pool;
	}
		
	// hands the wrapped task to the pool so the timer thread is not blocked
	class AsyncTimerTask extends TimerTask
	{
		TimerTask _task;
		public AsyncTimerTask(TimerTask task)
		{
			_task = task;
		}
		
		public void run()
		{
			try
			{
				_pool.execute(_task);
			}
			catch(InterruptedException ie)
			{
			}		
		}
	}
	
	public TimerTask schedule(TimerTask task, long delay, long period)
	{
		if (_timer == null)
		{
			_timer = new Timer(true);	
		}
		TimerTask asyncTask = new AsyncTimerTask(task);
		_timer.schedule(asyncTask, delay, period);
		// Returns the wrapper, since that is what the Timer holds, and cancelling it stops further
		// runs.
		return asyncTask;
	}
}
