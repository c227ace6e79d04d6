// Stand-in for the Kuaishou ad SDK's ad description (com.kwad.sdk.core.response.model.AdTemplate):
// only the id of the template it is drawn with.
package com.kwad.sdk.core.response.model;

public class AdTemplate {
    public String tkTemplateId;
}
