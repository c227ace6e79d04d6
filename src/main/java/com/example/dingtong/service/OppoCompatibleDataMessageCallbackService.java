/*
 * Empty subclass: all its behaviour comes from the HeyTap push SDK's compatible data message
 * callback service.
 */
package com.example.dingtong.service;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {
}
