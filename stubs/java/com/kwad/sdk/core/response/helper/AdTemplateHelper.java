// Stand-in for the Kuaishou ad SDK's AdTemplateHelper (com.kwad.sdk.core.response.helper).
package com.kwad.sdk.core.response.helper;

import com.kwad.sdk.core.response.model.AdTemplate;

public class AdTemplateHelper {
    /** The ad's template id, "" when there is no ad or it names none. */
    public static String getTkTemplateId(AdTemplate adTemplate) {
        return adTemplate == null || adTemplate.tkTemplateId == null ? "" : adTemplate.tkTemplateId;
    }
}
