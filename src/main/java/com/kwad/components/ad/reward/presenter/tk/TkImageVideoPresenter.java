/*
 * Supplies the base presenter with a template id, looked up from the caller context's ad template,
 * and a fixed reader scene string.
 */
package com.kwad.components.ad.reward.presenter.tk;

public class TkImageVideoPresenter extends TkBasePresenter {
  @Override
  public String getTkTemplateId() {
    return com.kwad.sdk.core.response.helper.AdTemplateHelper.getTkTemplateId(mCallerContext.mAdTemplate);
  }

  @Override
  public String getTKReaderScene() {
    return "tk_image_video";
  }
}
