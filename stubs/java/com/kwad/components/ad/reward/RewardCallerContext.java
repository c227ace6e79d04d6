// Stand-in for the Kuaishou ad SDK's reward-ad state shared by its presenters
// (com.kwad.components.ad.reward): the ad being shown.
package com.kwad.components.ad.reward;

import com.kwad.sdk.core.response.model.AdTemplate;

public class RewardCallerContext {
    public AdTemplate mAdTemplate;
}
