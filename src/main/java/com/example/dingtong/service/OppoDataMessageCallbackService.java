/*
 * Empty subclass: all its behaviour comes from the HeyTap push SDK's data message callback
 * service.
 */
package com.example.dingtong.service;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoDataMessageCallbackService extends DataMessageCallbackService {
}
