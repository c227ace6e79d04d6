/*
 * A serializable reach record that declares only its serial version, with no fields or methods.
 */
package com.example.dingtong.crawler;

import java.io.Serializable;

/**
 * 触达记录
 */
public class DtReachRecord implements Serializable {
    private static final long serialVersionUID = 1L;
}
