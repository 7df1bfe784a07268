/*
 * Within one process, ids strictly increase, because every call runs under a lock on the class.
 */
package com.garralin.base.support;

/**
 * 雪花算法 id 生成器：41 位毫秒时间戳 + 10 位机器号 + 12 位序列。
 * 调用方每次 new 一个实例，所以时间戳与序列是静态的，机器号按进程取一次随机值。
 */
public class SnowflakeIdWorker {

    private static final long EPOCH = 1577836800000L;
    /**
     * Math.random() is below 1, so this is 0–1023, which fits the 10 worker bits.
     */
    private static final long WORKER_ID = (long) (Math.random() * 1024);
    private static long lastTimestamp = -1L;
    private static long sequence = 0L;

    public long nextId() {
        synchronized (SnowflakeIdWorker.class) {
            long timestamp = System.currentTimeMillis();
            // A clock that moved backwards is treated as the last used millisecond.
            if (timestamp < lastTimestamp) {
                timestamp = lastTimestamp;
            }
            if (timestamp == lastTimestamp) {
                sequence = (sequence + 1) & 0xFFF;
                // After 4096 ids in one millisecond the sequence wraps to 0, and the loop spins
                // until the clock passes lastTimestamp.
                if (sequence == 0) {
                    while (timestamp <= lastTimestamp) {
                        timestamp = System.currentTimeMillis();
                    }
                }
            } else {
                sequence = 0L;
            }
            lastTimestamp = timestamp;
            // For example, an offset of 1 ms, worker 5 and sequence 3 give (1<<22)|(5<<12)|3 =
            // 4214787.
            return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
        }
    }
}
