/*
 * First-in, first-out queue of integer lists backed by a synchronized linked list; enQueue appends
 * at the tail, and deQueue removes and returns the head.
 */
package com.welnelix.careu.Bluetooth;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class DataQueue {
    private List<List<Integer>> dataQueue = Collections.synchronizedList(new LinkedList<List<Integer>>());//队列（先进先出）

    public boolean isEmpty() {
        return dataQueue.isEmpty();
    }

    public void enQueue(List<Integer> data) {
        dataQueue.add(data);
    }

    public List<Integer> deQueue() throws NoSuchElementException {
        return dataQueue.remove(0);//移除并返回 队列 中的 第一个 元素
    }

}
