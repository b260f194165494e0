/*
 * A first-in-first-out queue stored in a LinkedList, where offer keeps the size at a chosen
 * capacity by evicting the head before appending, and every other Queue and Collection method
 * passes straight to the list. Capacity is fixed at construction and is 8 by default. Only offer
 * reads it, so add and addAll can grow the queue past it.
 */
package org.sydetix.foundation.event;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class BoundedQueue<E> implements Queue<E> {
    /**
     * Head is the oldest element. The field is package-visible, so classes in this package can
     * change it without going through offer's capacity check.
     */
    LinkedList<E> items = new LinkedList<>();
    private int capacity = 8;

    @Override
    public boolean add(E e) {
        return items.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return items.addAll(c);
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return items.containsAll(c);
    }

    @Override
    public E element() {
        return items.element();
    }

    public E getLast() throws NoSuchElementException {
        return items.getLast();
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    /**
     * Example: with capacity 8 and eight elements queued, offer polls the head and appends, so the
     * size stays 8. With capacity 0 the poll finds nothing, and the queue still ends up holding
     * one element.
     */
    @Override
    public boolean offer(E e) {
        // drop the oldest element once the capacity is reached
        if (items.size() >= capacity) {
            items.poll();
        }
        return items.offer(e);
    }

    @Override
    public E peek() {
        return items.peek();
    }

    @Override
    public E poll() {
        return items.poll();
    }

    @Override
    public E remove() {
        return items.remove();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return items.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return items.retainAll(c);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return items.toArray(a);
    }

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public BoundedQueue() {
    }
}
