// Stand-in for the StarRTC SDK's video scaling choice
// (com.selrobex.starrtcsdk.core.player.StarPlayerScaleType): fill and crop keeping the centre,
// the top or the bottom, stretch, or fit the whole frame (player/view/ScalableTextureView).
package com.selrobex.starrtcsdk.core.player;

public enum StarPlayerScaleType {
    DRAW_TYPE_CENTER,
    DRAW_TYPE_TOP,
    DRAW_TYPE_BOTTOM,
    DRAW_TYPE_STRETCH,
    DRAW_TYPE_TOTAL_GRAPH
}
