/*
 * Per-thread distributed locks built on Redisson. getLock tries a Redis lock without waiting,
 * throws if another holder has it, and records each acquired lock in a ThreadLocal list. On the
 * first acquisition in a thread, it publishes a ZbLockEvent, so the transactional listeners
 * release every recorded lock after commit or rollback. The servlet-request listener does the same
 * release once each web request has been handled. forceUnlock then resets the thread's state so
 * the next getLock starts a fresh cycle.
 */
package com.garralin.onemap.zbph.supoort;

import cn.hutool.core.net.NetUtil;

import com.garralin.onemap.zbph.constant.base.EnumLockType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Service
public class LockUtil implements ApplicationListener<ServletRequestHandledEvent> {
    private static final Logger log = LoggerFactory.getLogger(LockUtil.class);
    /**
     * Locks this thread acquired since the last release; each is named "RLOCK_" plus the lock id.
     */
    private ThreadLocal<List<RLock>> threadLocks = new ThreadLocal<>();

    @Autowired
    private RedissonClient redissonClient;
    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * Whether ZbLockEvent has already been published in the current cycle, so it is published once
     * until forceUnlock resets it.
     */
    private ThreadLocal<Boolean> isLockEventPublish = new ThreadLocal<>();


    /**
     * redisson 分布式锁
     *
     * @param lockId 加锁的参数值，如任务包id
     */
    public boolean getLock(String lockId, EnumLockType lockType) {
        // Builds the id as lock-type value, underscore, id. A type value T and id 12 give "T_12",
        // and the Redis name becomes "RLOCK_T_12".
        lockId = lockType.toValue() + "_" + lockId;
        return getLock(lockId);
    }

    /**
     * redisson 分布式锁
     *
     * @param lockId 任务包id，建议：前缀_id ，每个id 对应一个锁，拼接业务模块前缀
     */
    public boolean getLock(String lockId) {
        if (threadLocks.get() == null) {
            threadLocks.set(new ArrayList<>());
        }
        if (isLockEventPublish.get() == null) {
            isLockEventPublish.set(false);
        }

        if (threadLocks.get().stream().filter(f -> f.getName().equals(lockId)).count() > 0L) {
            return true;
        }
        // Spring runs the AFTER_COMMIT and AFTER_ROLLBACK listeners only when this event is
        // published inside an active transaction. Outside one, the locks wait for the
        // servlet-request listener.
        if (!isLockEventPublish.get()) {
            isLockEventPublish.set(true);
            eventPublisher.publishEvent(new ZbLockEvent(threadLocks));
        }
        RLock rLock = redissonClient.getLock("RLOCK_" + lockId);
        // tryLock returns at once: a lock held elsewhere makes the call throw instead of waiting.
        if (rLock.tryLock()) {
            threadLocks.get().add(rLock);
        } else {
            log.error("获取锁失败，请稍后重试：" + "RLOCK_" + lockId);
            throw new RuntimeException("正在处理中，请勿重复提交！");
        }
        return true;
    }


    private static String getMacAddress() {
        try {
            return NetUtil.getMacAddress(InetAddress.getLocalHost());
        } catch (Exception e) {
            throw new RuntimeException();
        }
    }

    /**
     * 强制删除当前线程所有key
     */
    private void forceUnlock() {
        long start = System.currentTimeMillis();
        try {
            if (threadLocks.get() == null) {
                return;
            }
            for (RLock lock : threadLocks.get()) {
                lock.forceUnlock();
            }
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            //移除当前线程key
            threadLocks.set(new ArrayList<>());
            isLockEventPublish.set(false);
            System.out.println("移除锁耗时：" + (System.currentTimeMillis() - start));
        }
    }

    @TransactionalEventListener(classes = ZbLockEvent.class, phase = TransactionPhase.AFTER_COMMIT)
    public void onZbLockCommitEvent(ZbLockEvent event) {
        forceUnlock();
    }

    @TransactionalEventListener(classes = ZbLockEvent.class, phase = TransactionPhase.AFTER_ROLLBACK)
    public void onZbLockRollbackEvent(ZbLockEvent event) {
        forceUnlock();
    }

    /**
     * Spring's default synchronous event delivery runs this on the thread that handled the
     * request, so it releases that request's locks.
     */
    @Override
    public void onApplicationEvent(ServletRequestHandledEvent servletRequestHandledEvent) {
        forceUnlock();
    }

    /**
     * The event carries the ThreadLocal as its source. The listeners ignore it and act on the
     * current thread's state.
     */
    public static class ZbLockEvent extends ApplicationEvent {
        public ZbLockEvent(Object source) {
            super(source);
        }
    }
}
