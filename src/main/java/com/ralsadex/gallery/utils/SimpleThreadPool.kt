/*
 * Builds fixed-size thread pools whose workers carry a name prefix, a global sequence number and
 * an Android thread priority. newPool joins a logging executor, an unbounded deque, a
 * NamedThreadFactory and a rejection handler that only logs, and wraps them in a PoolHandle. Task
 * subclasses can log their start and end and compare equal by class and name.
 */
package com.ralsadex.gallery.utils

import android.os.Process
import android.util.Log
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class SimpleThreadPool {
    class PoolHandle constructor(private val executor: ThreadPoolExecutor, private val taskList: LinkedBlockingDeque<Runnable>) {

        fun getExecutor(): ThreadPoolExecutor {
            return executor
        }
    }

    companion object {
        private const val TAG = "SimpleThreadPool"
        /**
         * Shared by all pools: a first pool's thread is STP-1, and a later pool with prefix IO
         * starts at IO-2.
         */
        private val threadCounter = AtomicInteger(1)

        /**
         * Core and maximum size are both threadCount; 0 or less makes the ThreadPoolExecutor
         * constructor throw.
         */
        class LoggingThreadPoolExecutor constructor(threadCount: Int, keepAliveTime: Long, workQueue: LinkedBlockingDeque<Runnable>, unit: TimeUnit, threadFactory: ThreadFactory, handler: RejectedExecutionHandler) : ThreadPoolExecutor(
            threadCount, threadCount, keepAliveTime, unit, workQueue, threadFactory, handler) {
            override fun beforeExecute(t: Thread?, r: Runnable?) {
                super.beforeExecute(t, r)
                (r as? Task)?.let {
                    if (it.isLogEnabled()) {
                        Log.d(TAG, "ready to run task : [${it.getName()}]")
                    }
                }
            }

            override fun afterExecute(r: Runnable?, t: Throwable?) {
                super.afterExecute(r, t)
                (r as? Task)?.let {
                    if (it.isLogEnabled()) {
                        Log.d(TAG, "end of task : [${it.getName()}]")
                    }
                }
            }
        }

        class NamedThreadFactory constructor(private val threadPrefixName: String, private val threadPriority: Int) : ThreadFactory {
            override fun newThread(r: Runnable?) =
                "${threadPrefixName}-${threadCounter.getAndIncrement()}".let {
                    // Priority is set inside runNamedTask because the one-argument
                    // Process.setThreadPriority changes the calling thread.
                    Thread(Runnable { runNamedTask(threadPriority, it, r) }, it)
                }

            private fun runNamedTask(priority: Int, tName: String, r: Runnable?) {
                Process.setThreadPriority(priority)
                Log.d(TAG, "newThread: [${tName}]")
                r?.run()
                Log.d(TAG, "[${tName}] quit")
            }

        }

        @JvmStatic
        fun newPool(
            threadCount: Int = 1,
            keepAliveTime: Long = 3,
            threadPriority: Int = Process.THREAD_PRIORITY_BACKGROUND,
            threadPrefixName: String= "STP"
        ): PoolHandle {
            // Unbounded, so tasks queue instead of being rejected while the pool runs.
            val taskList = LinkedBlockingDeque<Runnable>()
            val timeUnit = TimeUnit.SECONDS
            val threadFactory = NamedThreadFactory(threadPrefixName, threadPriority)
            val rejectionHandler = RejectedExecutionHandler { r, executor ->
                logAbandonedTask(r, executor)
            }
            val executor = LoggingThreadPoolExecutor(threadCount, keepAliveTime, taskList,timeUnit, threadFactory, rejectionHandler).apply {
                // Core threads also exit after keepAliveTime idle seconds; a keepAliveTime of 0
                // makes this call throw.
                this.allowCoreThreadTimeOut(true)
            }
            return  PoolHandle(executor, taskList)

        }

        private fun logAbandonedTask(r: Runnable, executor: ThreadPoolExecutor) {
            // taskCount is the approximate number of tasks ever scheduled, not the queue length.
            Log.w(TAG, "abandon task $r, cur task size = ${executor.taskCount}")
        }

    }

    abstract class Task constructor(private val name: String? = "X", private val logEnabled: Boolean = false) :
        Runnable {
        fun isLogEnabled() = this.logEnabled
        fun getName() = this.name

        override fun equals(other: Any?): Boolean {
            if(this === other) {
                return true
            }
            if(javaClass != other?.javaClass) return false
            other as Task
            // logEnabled is ignored; two unnamed tasks of one subclass both get X and compare
            // equal.
            if (this.name != other.name) return false
            return true
        }

        override fun hashCode(): Int {
            return name?.hashCode() ?: 0
        }
    }
}
