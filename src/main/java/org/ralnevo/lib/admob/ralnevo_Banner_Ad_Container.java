/*
 * Creates a smart-banner AdView in a FrameLayout wrapper added over the activity content, binds it
 * to ralnevo and answers ralnevo's layout calls. The constructor builds the view before measuring
 * it. Ads arrive only after loadAd, with results reported through the banner listener. Width and
 * height come from the smart-banner size in pixels, not from the bounds ralnevo passes.
 */
package org.ralnevo.lib.admob;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

/**
 * Owns one smart banner AdView, adds it to the activity at construction and registers it with
 * ralnevo under adId.
 */
class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener {

  ralnevo_Admob sdk;
  Size size;
  
  private AdView adView;
  /**
   * -1 until bindView stores the id returned by ralnevo.bindNativeView.
   */
  private int bindingId = -1;
  private String adUnitId;
  private String adId;

  ralnevo_Banner_Ad_Container(String adUnitId, String id,ralnevo_Admob sdk) {
    this.adUnitId = adUnitId;
    this.adId = id;
    this.sdk = sdk;
	  createAdView();
	  computeSize();
  }

  private void createAdView() {
    adView = new AdView(ralnevo.getActivity());
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(adUnitId);
	  adView.setBackgroundColor(Color.BLACK);
	  // The second call wins, so the banner background ends up transparent.
	  adView.setBackgroundColor(Color.TRANSPARENT);
    adView.setAdListener(new ralnevo_Admob_Banner_AdListener(this.adId));
	  // The wrapper makes the AdView's parent a FrameLayout, so the margins setBounds puts in
	  // FrameLayout.LayoutParams position the banner.
	  FrameLayout f = new FrameLayout(ralnevo.getActivity());
	  FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  f.addView(adView, params);
	  ralnevo.getActivity().addContentView(f,params);
    bindView();
  }

  private void bindView() {
    bindingId = ralnevo.bindNativeView(adView, adId, this);
  }

	private void computeSize() {
		if(adView != null) {
			int h =  AdSize.SMART_BANNER.getHeightInPixels(ralnevo.getActivity());
			int w = AdSize.SMART_BANNER.getWidthInPixels(ralnevo.getActivity());
			size = new Size(h, w);
		}
	}


  @Override
  public void setBounds(float left, float top, float boundsWidth, float boundsHeight) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.leftMargin = (int) left;
    params.topMargin = (int) top;
    params.gravity = Gravity.LEFT | Gravity.TOP;
    getAdView().setLayoutParams(params);
  }

  @Override
  public void detachView() {
  }

  @Override
  public void setVisible(boolean visible) {
    if (adView != null) {
      if (visible) {
        adView.setEnabled(true);
        adView.setVisibility(View.VISIBLE);
      } else {
        adView.setEnabled(false);
        adView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setAlpha(float alpha) {

  }

  @Override
  public float getWidth() {
    return this.size.getWidth();
  }

  @Override
  public float getHeight() {
    return this.size.getHeight();
  }

  /**
   * Returns true as soon as the request is issued; success or failure arrives later through the
   * listener events.
   */
  protected boolean loadAd() {
    adView.loadAd(sdk.createAdRequestBuilder().build());
    return true;
  }

  protected AdView getAdView() { return adView; }
  
  protected int getBindingId() {
    return bindingId;
  }
}
