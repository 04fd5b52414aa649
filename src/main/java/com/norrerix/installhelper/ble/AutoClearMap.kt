/*
 * Wraps a mutable map so that each entry is removed once a fixed hold time has passed since its
 * latest put. Every put records an expiry time on the elapsed-realtime clock in clearMap. It then
 * schedules a single Handler message for the earliest expiry. When the message fires, all expired
 * entries are removed, onAutoClear runs for each one, and the message is rescheduled for the next
 * expiry. clear() empties both maps and cancels the pending message.
 */
package com.norrerix.installhelper.ble

import android.os.Handler
import android.os.Message
import android.os.SystemClock

import java.util.TreeMap

class AutoClearMap<K, V> : MutableMap<K, V> {
    private var MESSAGE_CLEAN = 0
    //每个item过期时间
    private val holdTime: Long
    //存储每个key的过期时间
    private val clearMap: TreeMap<K, Long>
    //包装类
    private val wrapper: MutableMap<K, V>
    /**
     * Runs with the expired key as receiver after that key is dropped by the timer. It is not
     * called by remove() or clear().
     */
    var onAutoClear: K.() -> Unit = {}

    constructor(wrapper: MutableMap<K, V>) {
        // The default hold time is 5000 ms.
        this.holdTime = 5000
        // This TreeMap has no comparator, so keys must be Comparable or put will throw.
        this.clearMap = TreeMap()
        this.wrapper = wrapper
    }

    constructor(wrapper: MutableMap<K, V>, holdTimeMillis: Long) {
        this.holdTime = holdTimeMillis
        this.clearMap = TreeMap()
        this.wrapper = wrapper
    }

    /**
     * 包装原有MutableMap的一些方法
     */
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = wrapper.entries
    override val keys: MutableSet<K> get() = wrapper.keys
    override val size: Int get() = wrapper.size
    override val values: MutableCollection<V> get() = wrapper.values
    /**
     * Only the wrapped map is touched here. The key's expiry stays in clearMap, so when the timer
     * later reaches it, onAutoClear is still invoked for that key.
     */
    override fun remove(key: K) = wrapper.remove(key)
    override fun containsKey(key: K) = wrapper.containsKey(key)
    override fun containsValue(value: V) = wrapper.containsValue(value)
    override fun get(key: K) = wrapper.get(key)
    override fun isEmpty() = wrapper.isEmpty()
    override fun clear() {
        wrapper.clear()
        //同步清理清理时间计时器
        clearMap.clear()
        //停止自动清理
        handler.removeMessages(MESSAGE_CLEAN)
    }

    override fun put(key: K, value: V): V? {
        val previous = wrapper.put(key, value)
        //同步清理时间计时器
        clearMap[key] = SystemClock.elapsedRealtime() + holdTime
        //重置自动清理，按最早的过期时间重新设置
        sendClearMessage()
        return previous
    }

    override fun putAll(from: Map<out K, V>) {
        wrapper.putAll(from)
        from.keys.forEach {
            //同步清理时间计时器
            clearMap[it] = SystemClock.elapsedRealtime() + holdTime
        }
        sendClearMessage()
    }

    /**
     * 重置自动清理，按最早的过期时间重新设置
     */
    private fun sendClearMessage(){
        if(clearMap.isEmpty()){
            return
        }
        // Example: with expiries at 12000 and 15000 and the clock at 10000, the delay is 2000 ms.
        // An expiry that has already passed gives a negative delay, which Handler treats as zero.
        val delay = clearMap.values.minOrNull()!! - SystemClock.elapsedRealtime()
        handler.removeMessages(MESSAGE_CLEAN)
        handler.sendEmptyMessageDelayed(MESSAGE_CLEAN, delay)
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The map must
     * therefore be created on a Looper thread, and cleanup runs on that thread.
     */
    private val handler: Handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            autoClearMap()
        }
    }

    /**
     * 自动清理过期的值，清理完后将再次调用sendClearMessage
     */
    private fun autoClearMap() {
        val now = SystemClock.elapsedRealtime()
        val iterator = clearMap.entries.iterator()
        while (iterator.hasNext()){
            val (key, value) = iterator.next()
            if(value > now){
                continue
            }
            remove(key)
            // Removing through the iterator lets expired keys be dropped from the TreeMap while it
            // is being walked.
            iterator.remove()
            onAutoClear.invoke(key)
        }
        sendClearMessage()
    }
}
