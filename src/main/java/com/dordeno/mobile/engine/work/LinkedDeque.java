/*
 * A doubly linked list that keeps items in insertion order, oldest at head and newest at tail, and
 * lets each node carry a string tag. Items are added only at the tail. They are removed from
 * either end, by tag while walking back from the tail, or as a whole tail segment cut back to a
 * tag. count, head and tail are public so callers can read the newest node's tag directly, and
 * each unlinking method keeps the three consistent.
 */
package com.dordeno.mobile.engine.work;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

class LinkedDeque<E> implements Serializable {


    /**
     * tag stays null for nodes added by add and is set for nodes added by addTagged.
     */
    public static class Node<E> {
        public E item;
        public Node<E> prev;
        public Node<E> next;
        public String tag;

        public Node(Node<E> prev, E item, Node<E> next) {
            this.item = item;
            this.next = next;
            this.prev = prev;
        }

        public Node(Node<E> prev, E item, Node<E> next,String tag) {
            this.item = item;
            this.next = next;
            this.prev = prev;
            this.tag = tag;
        }
    }

    public transient int count = 0;
    public transient Node<E> head;
    public transient Node<E> tail;

    public LinkedDeque() {
    }

    /**
     * Removes a node at any position, moving head or tail when it sits at an end, and clears its
     * item; count drops by one.
     */
    private E unlink(Node<E> tagNode) {
        E item = tagNode.item;
        Node<E> next = tagNode.next;
        Node<E> prev = tagNode.prev;
        if (prev == null) {
            head = next;
        } else {
            prev.next = next;
            tagNode.prev = null;
        }
        if (next == null) {
            tail = prev;
        } else {
            next.prev = prev;
            tagNode.next = null;
        }
        tagNode.item = null;
        --count;
        return item;
    }

    /**
     * Expects the head node: the next node becomes head, or the list becomes empty.
     */
    private E unlinkFirst(Node<E> node) {
        E item = node.item;
        Node next = node.next;
        node.item = null;
        node.next = null;
        this.head = next;
        if(next == null) {
            this.tail = null;
        } else {
            next.prev = null;
        }

        --this.count;
        return item;
    }

    private void linkLast(E e) {
        Node l = this.tail;
        Node newNode = new Node(l, e, (Node)null);
        this.tail = newNode;
        if(l == null) {
            this.head = newNode;
        } else {
            l.next = newNode;
        }

        ++this.count;
    }

    private void linkLastTagged(E e,String tag) {
        Node l = this.tail;
        Node newNode = new Node(l, e, (Node)null,tag);
        this.tail = newNode;
        if(l == null) {
            this.head = newNode;
        } else {
            l.next = newNode;
        }

        ++this.count;
    }

    /**
     * Expects the tail node: the previous node becomes tail, or the list becomes empty.
     */
    private E unlinkLast(Node<E> node) {
        E item = node.item;
        Node prev = node.prev;
        node.item = null;
        node.prev = null;
        this.tail = prev;
        if(prev == null) {
            this.head = null;
        } else {
            prev.next = null;
        }

        --this.count;
        return item;
    }

    /**
     * Searches from the newest node, so when tags repeat the latest one wins. A null or empty tag
     * throws NoSuchElementException; no match returns null.
     */
    public E getByTag(String tag) {
        final String getTag = tag;
        if (TextUtils.isEmpty(getTag)) {
            throw new NoSuchElementException();
        } else {
            Node node;
            for(node = this.tail; node != null; node = node.prev) {
                if(getTag.equals(node.tag)) {
                    return (E) node.item;
                }
            }
        }
        return null;
    }

    /**
     * Detaches each node so none of them still reference items or neighbours.
     */
    public void clear() {
        Node next;
        for(Node i = this.head; i != null; i = next) {
            next = i.next;
            i.item = null;
            i.next = null;
            i.prev = null;
        }

        this.tail = null;
        this.head = null;
        this.count = 0;
    }

    public void add(E element) {
        linkLast(element);
    }

    public void addTagged(E element,String tag) {
        linkLastTagged(element, tag);
    }

    public E getFirst() {
        Node f = this.head;
        if(f == null) {
            throw new NoSuchElementException();
        } else {
            return (E) f.item;
        }
    }

    /**
     * Collects items from the tail back to and including the newest node tagged baseTag, then cuts
     * the list just before that node. For A, B tagged t, C, D it returns D, C, B, leaves A, and
     * count goes from 4 to 1. Without a match the list is untouched and an empty list comes back;
     * a null or empty tag throws.
     */
    public List<E> removeUpToTag(String baseTag) {
        String tag = baseTag;
        if (TextUtils.isEmpty(tag)) {
            throw new NoSuchElementException();
        }
        List<E> resultList = new ArrayList<E>();
        boolean stopFlag = false;
        Node tagNode;
        for (tagNode = tail; tagNode != null; tagNode = tagNode.prev) {
            if (tag.equals(tagNode.tag)) {
                resultList.add((E) tagNode.item);
                stopFlag = true;
                break;
            }
            resultList.add((E) tagNode.item);
        }
        if (stopFlag) {
            Node pre = tagNode.prev;
            if (pre == null) {
                head = null;
                tail = null;
            } else {
                pre.next = null;
                tail = pre;
            }
            count -= resultList.size();
        } else {
            return new ArrayList<E>();
        }
        return resultList;
    }

    /**
     * Returns null on an empty list, unlike getFirst, which throws.
     */
    public E pollFirst() {
        Node<E> e = this.head;
        return e == null?null:this.unlinkFirst(e);
    }

    /**
     * Removes the newest node with the tag, under the same tag rules as getByTag.
     */
    public E removeByTag(String tag) {
        final String removeTag = tag;
        if (TextUtils.isEmpty(removeTag)) {
            throw new NoSuchElementException();
        } else {
            Node<E> x;
            for(x = this.tail; x != null; x = x.prev) {
                if(removeTag.equals(x.tag)) {
                    return unlink(x);
                }
            }
        }
        return null;
    }

    public E pollLast() {
        Node<E> l = this.tail;
        return l == null?null:this.unlinkLast(l);
    }


    public int size() {
        return this.count;
    }
}
