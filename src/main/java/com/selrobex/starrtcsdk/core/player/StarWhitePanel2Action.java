/*
 * A fixed set of fifteen action kinds; ordinal() follows the declaration order, so EMPTY is 0.
 */
package com.selrobex.starrtcsdk.core.player;

public enum StarWhitePanel2Action {
        EMPTY, START, MOVE, END, REVOKE, SERIAL, CLEAR, CLEAR_ACK, SYNC_REQUEST, SYNC, SYNC_PREPARE, SYNC_PREPARE_ACK, LASER_PEN, LASER_PEN_END,
        FILE
    }
