// Stand-in for the Kuaishou ad SDK's base of template presenters
// (com.kwad.components.ad.reward.presenter.tk.TkBasePresenter): the shared reward-ad state and
// the two answers each presenter gives.
package com.kwad.components.ad.reward.presenter.tk;

import com.kwad.components.ad.reward.RewardCallerContext;

public abstract class TkBasePresenter {
    public RewardCallerContext mCallerContext = new RewardCallerContext();

    public abstract String getTkTemplateId();

    public abstract String getTKReaderScene();
}
