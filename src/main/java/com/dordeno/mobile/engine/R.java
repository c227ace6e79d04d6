package com.dordeno.mobile.engine;

public final class R {

    private R() {

    }

    public static final class id {
        public static final int qv_editor_surface_view = 2131365151;
        public static final int surface_layout = 2131365546;

        private id() {

        }
    }

    public static final class layout {
        public static final int qv_layout_player_view = 2131559677;

        private layout() {

        }
    }
}
