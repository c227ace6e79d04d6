/*
 * Holds the IDs of the app's XML resources, type byte 0x16, which Resources.getXml turns into an
 * XmlResourceParser over the stored file. Entries run from index 0 to 0x18, twenty-five in all, in
 * ASCII name order.
 */
package com.example.dingtong;

public final class R$xml {
    /**
     * Index 0, so its decimal ID is 2132148224.
     */
    public static final int accessibility_service_config = 0x7f160000;
    public static final int app_update_file = 0x7f160001;
    public static final int bd_file_paths = 0x7f160002;
    public static final int beizi_file_path = 0x7f160003;
    public static final int cpc_external_files = 0x7f160004;
    public static final int file_path = 0x7f160005;
    public static final int file_paths = 0x7f160006;
    public static final int gdt_file_path = 0x7f160007;
    public static final int image_selector_file_paths = 0x7f160008;
    public static final int ksad_file_paths = 0x7f160009;
    public static final int ksad_wallpaper = 0x7f16000a;
    public static final int network_config = 0x7f16000b;
    public static final int network_security_config = 0x7f16000c;
    public static final int octopus_file_path = 0x7f16000d;
    public static final int oset_filepath = 0x7f16000e;
    public static final int oset_gdt_filepaths = 0x7f16000f;
    public static final int oset_gm_filepaths = 0x7f160010;
    public static final int provider_paths = 0x7f160011;
    public static final int sigmob_provider_paths = 0x7f160012;
    /**
     * standalone_badge comes before its four standalone_badge_ variants because a name sorts ahead
     * of any longer name that begins with it.
     */
    public static final int standalone_badge = 0x7f160013;
    public static final int standalone_badge_gravity_bottom_end = 0x7f160014;
    public static final int standalone_badge_gravity_bottom_start = 0x7f160015;
    public static final int standalone_badge_gravity_top_start = 0x7f160016;
    public static final int standalone_badge_offset = 0x7f160017;
    public static final int util_code_provider_paths = 0x7f160018;

    private R$xml() {
    }
}
