package com.dordeno.mobile.engine.export;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * Control of a running export. Return codes are 0 for success.
 */
@Keep
public interface IExportController {
    int cancel();

    int pause();

    int resume();

    int change2Back();

    int change2Fore();
}
