package org.ralnevo.lib.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;

/**
 * Loads a native app-install or content ad, picks a layout from the first bounds it is given, and
 * swaps views on reload when the ad type changes.
 */
class ralnevo_Native_Ad_Container implements IRalnevoNativeViewListener {

    private NativeContentAd contentAd;
    private NativeAppInstallAd appInstallAd;

    AdLoader adLoader;
    boolean adLoaded;
    /* 1 = app install ad, 2 = content ad */
    int adType;
    /**
     * bindingId and loadTime are written but never read in this class.
     */
    int bindingId;


    long loadTime;

    NativeAppInstallAdView appInstallAdView;
    NativeContentAdView contentAdView;

    private String adKey;
    private String adUnitId;
    private ralnevo_Admob sdk;

    /* 1 = banner, 2 = rect, 3 = small rect */
    private int layoutType;
    private int widthDp;
    private int heightDp;
    private int width;
    private int height;

    private boolean viewInflated;
    private boolean viewAttached;
    private boolean reloadPending;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * The loader is built here, so adKey and adUnitId must be set before createAdLoader runs.
     */
    public ralnevo_Native_Ad_Container(String adUnitId, String key, ralnevo_Admob sdk) {
        this.adKey = key;
        this.adUnitId = adUnitId;
        this.sdk = sdk;
        adLoader = createAdLoader();

        /* flags */
        this.viewInflated = false;
        this.viewAttached = false;
        this.reloadPending = false;
    }


    /**
     * A single loader serves both formats. adType records which one arrived last (1 = app install,
     * 2 = content), and only a reload that is waiting gets a view inflated here.
     */
    private AdLoader createAdLoader() {
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(ralnevo.getActivity(), adUnitId);
        loaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                appInstallAd = nativeAppInstallAd;
                /* set loaded state */
                adLoaded = true;
                /* record load time */
                loadTime = System.currentTimeMillis();
                /* remember previous type and set the current one */
                int previousType = adType;
                // A change from 2 to 1 means the attached content view has to be swapped for the
                // app-install view.
                adType = 1;
                /* a reload is waiting for this ad */
                if (reloadPending) {
                    /* inflate the view for the new ad */
                    inflateAppInstallAdView();
                    /* swap the attached view if the ad type changed */
                    if (previousType == 2) {
                        /* perform a view detach action on the old type's view */
                        adType = previousType;
                        detachView();
                        adType = 1;
                        /* perform attach action */
                        attachView();
                    }
                    /* clear pending state */
                    reloadPending = false;
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                contentAd = nativeContentAd;
               /* set loaded state */
                adLoaded = true;
               /* record load time */
                loadTime = System.currentTimeMillis();
              /* remember previous type and set the current one */
                int previousType = adType;
                // Mirror of the app-install branch: a change from 1 to 2 swaps the attached view.
                adType = 2;
              /* a reload is waiting for this ad */
                if(reloadPending){
                    /* inflate the view for the new ad */
                    inflateContentAdView();
                    /* swap the attached view if the ad type changed */
                    if (previousType == 1) {
                        /* perform a view detach action on the old type's view */
                        adType = previousType;
                        detachView();
                        adType = 2;
                        /* perform attach action */
                        attachView();
                    }
                    /* clear pending state */
                    reloadPending = false;
                }
            }
        }).withAdListener(new ralnevo_Admob_Native_AdListener(adKey, this))
                .withNativeAdOptions(new NativeAdOptions.Builder().build());
        return loaderBuilder.build();
    }


    /**
     * Fills the content view for the current layoutType. The view is inflated once and reused on
     * later reloads, so the layout picked first stays for the life of the container.
     */
    private void inflateContentAdView() {

        /* precondition */
        if (contentAd == null) {
            Log.e("cocos2d-x", "[ralnevo_Admob] the ad had not been created or failed to create");
            return;
        }
        /* get layout inflater */
        LayoutInflater inflater = (LayoutInflater) ralnevo.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /* inflate ad view.  ad layout is based on the bounds' aspect ratio and size */
        if (contentAdView == null) {
            // If layoutType is still 0 (setBounds never computed it), nothing is inflated and
            // contentAdView stays null.
            if (layoutType == 1) {
                contentAdView = (NativeContentAdView) inflater.inflate(R.layout.native_content_banner, null);
            } else if (layoutType == 3) {
                contentAdView = (NativeContentAdView) inflater.inflate(R.layout.native_content_small_rect, null);
            } else if (layoutType == 2) {
                contentAdView = (NativeContentAdView) inflater.inflate(R.layout.native_content_rect, null);
            }
        } else {
            Log.w("admob", "nativeContentAdView already inflated, not inflating again");
        }

        /* set up view assets */
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.title));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) contentAdView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) contentAdView.getCallToActionView()).setText(contentAd.getCallToAction());


        /* set up view assets for non large rect layout */
        if (layoutType != 2) {
            // The banner and small rect layouts show the first ad image in the icon slot, so the
            // ad must supply at least one image.
            contentAdView.setImageView(contentAdView.findViewById(R.id.icon));
            ((ImageView) contentAdView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());

        }


        /* set up view assets for banner layout */
        if (layoutType == 1) {
            contentAdView.setBodyView(contentAdView.findViewById(R.id.msg));
            ((TextView) contentAdView.getBodyView()).setText(contentAd.getBody());
        }


        /* set up view assets for large rect layout */
        if (layoutType == 2) {

			/* set media view */
            MediaView mediaView = (MediaView) contentAdView.findViewById(R.id.mediaView);
            ImageView bgImageView = (ImageView) contentAdView.findViewById(R.id.backgroundImage);
            // The large rect layout shows video through MediaView when there is video, and
            // otherwise the first image in the background view.
            if (contentAd.getVideoController().hasVideoContent()) {

				/* remove image and set media view */
                bgImageView.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                contentAdView.setMediaView(mediaView);

            } else {

				/* remove media view and set image */
                mediaView.setVisibility(View.GONE);
                bgImageView.setVisibility(View.VISIBLE);
                contentAdView.setImageView(bgImageView);
                ((ImageView) contentAdView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
            }
        }

		/* associate native ad view */
        contentAdView.setNativeAd(contentAd);
		/* view visible when inflated */
        contentAdView.setVisibility(View.VISIBLE);
		/* set inflated flag */
        viewInflated = true;

    }

    /**
     * Same flow as inflateContentAdView, but the non-rect layouts use the ad's icon instead of its
     * first image.
     */
    private void inflateAppInstallAdView() {

		/* precondition */
        if (appInstallAd == null) {
            Log.e("cocos2d-x", "[ralnevo_Admob] the ad view had not been created or failed to create");
            return;
        }

		/* get layout inflater */
        LayoutInflater inflater = (LayoutInflater) ralnevo.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/* inflate ad view.  ad layout is based on the bounds' aspect ratio and size */
        if (appInstallAdView == null) {
            // With layoutType 0, no view is inflated here and appInstallAdView stays null.
            if (layoutType == 1) {
                appInstallAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_app_install_banner, null);
            } else if (layoutType == 3) {
                appInstallAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_app_install_small_rect, null);
            } else if (layoutType == 2) {
                appInstallAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_app_install_rect, null);
            }
        }else {
            Log.w("admob", "nativeAppInstallAdView already inflated, not inflating again");
        }

		/* set up view assets */
        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.title));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.appinstall_call_to_action));
        ((TextView) appInstallAdView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) appInstallAdView.getCallToActionView()).setText(appInstallAd.getCallToAction());

		/* set up view assets for non large rect layout */
        if (layoutType != 2) {
            appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.icon));
            ((ImageView) appInstallAdView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        }


		/* set up view assets for banner layout */
        if (layoutType == 1) {
            appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.msg));
            ((TextView) appInstallAdView.getBodyView()).setText(appInstallAd.getBody());
        }


		/* set up view assets for large rect layout */
        if (layoutType == 2) {

			/* set media view */
            MediaView mediaView = (MediaView) appInstallAdView.findViewById(R.id.mediaView);
            ImageView bgImageView = (ImageView) appInstallAdView.findViewById(R.id.backgroundImage);
            if (appInstallAd.getVideoController().hasVideoContent()) {

				/* remove image and set media view */
                bgImageView.setVisibility(View.GONE);
                mediaView.setVisibility(View.VISIBLE);
                appInstallAdView.setMediaView(mediaView);

            } else {

				/* remove media view and set image */
                mediaView.setVisibility(View.GONE);
                bgImageView.setVisibility(View.VISIBLE);
                appInstallAdView.setImageView(bgImageView);
                ((ImageView) appInstallAdView.getImageView()).setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
            }
        }

		/* associate nativeAppInstallAdView */
        appInstallAdView.setNativeAd(appInstallAd);
		/* view visible when inflated */
        appInstallAdView.setVisibility(View.VISIBLE);
		/* set inflated flag */
        viewInflated = true;
    }


    /**
     * Adds the view for the current type over the activity content using the layoutParams from
     * setBounds, so setBounds should have run first.
     */
    public void attachView(){
		/* precondition */
        if(!adLoaded) return;

		/* attach the view of the current ad type */
        if (adType == 1 && appInstallAdView != null) {
            ralnevo.getActivity().addContentView(appInstallAdView, layoutParams);
            viewAttached = true;
        }else if(adType == 2 && contentAdView != null){
            ralnevo.getActivity().addContentView(contentAdView, layoutParams);
            viewAttached = true;
        }
    }

    /**
     * Destroys the ad of the current type; with video, the media view is unbound first by setting
     * it to null and re-setting the ad.
     */
    protected void destroyAd() {
		/* release native view and ad */
        if (adType == 1) {
			/* detach the media view if the ad has video content */
            if (appInstallAd != null && appInstallAd.getVideoController().hasVideoContent()) {
                appInstallAdView.setMediaView(null);
                appInstallAdView.setNativeAd(appInstallAd);
            }
            // appInstallAd is dereferenced here even when the null check above failed.
            appInstallAd.destroy();
        } else if (adType == 2) {
			/* detach the media view if the ad has video content */
            if (contentAd != null && contentAd.getVideoController().hasVideoContent()) {
                contentAdView.setMediaView(null);
                contentAdView.setNativeAd(contentAd);
            }
            contentAd.destroy();
        }

    }

    /**
     * Only runs once a view exists. It hides the view, marks the reload as waiting, and the loader
     * callback refills and shows the view when the new ad arrives.
     */
    public void reloadAd() {

		/* precondition: a native view is in use */
        View view = getCurrentView();
        if(view == null) return;

		/* force the current native ad view invisible */
        adLoaded = false;
        reloadPending = true;
        view.setVisibility(View.GONE);

		/* destroy former ad */
        destroyAd();

		/* build ad request, with the plugin's tracking setting and test devices */
        AdRequest.Builder builder = sdk.createAdRequestBuilder();
        adLoader.loadAd(builder.build());
    }


	/* utility for retrieving native view currently using */
    private View getCurrentView() {
        if (adType == 2 && contentAdView != null) {
            return contentAdView;
        } else if (adType == 1 && appInstallAdView != null) {
            return appInstallAdView;
        } else {
            Log.w("admob", "no valid view returned");
            return null;
        }
    }

    /**
     * The first nonzero width and height fix the layout type: widthDp and heightDp are set only
     * while they are 0. Width and height in pixels are refreshed on every call.
     */
    @Override
    public void setBounds(float left, float top, float boundsWidth, float boundsHeight) {
        width = (int) boundsWidth;
        height = (int) boundsHeight;

		/* update ad layout type */
        boolean needUpdate = false;
        if (heightDp == 0) {
            heightDp = (int) toDp(boundsHeight);
            needUpdate = true;
        }
        if (widthDp == 0) {
            widthDp = (int) toDp(boundsWidth);
            needUpdate = true;
        }
        if (needUpdate) computeLayoutType();

		/* inflate view */
        if (!viewInflated) inflateCurrentAd();

		/* update layout params */
        updateLayoutParams(left, top);
		/* layout current view */
        View view = getCurrentView();
        if (view != null) view.setLayoutParams(layoutParams);

		/* attach view if not */
        if (!viewAttached) attachView();


    }

    private void updateLayoutParams(float left, float top) {
        if (layoutParams == null) layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) left;
        layoutParams.topMargin = (int) top;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;
    }

    private void inflateCurrentAd() {
        if (adType == 1 && appInstallAd != null) {
            inflateAppInstallAdView();
        } else if (adType == 2 && contentAd != null) {
            inflateContentAdView();
        }

    }

    private void computeLayoutType() {
        // Width-to-height ratio in dp. For 320x50 the ratio is 6.4, so the banner layout (1) is
        // chosen; for 300x250 the ratio is 1.2 and both sides exceed 130, so the rect layout (2)
        // is chosen.
        float scale = (float) widthDp / heightDp;
        if (scale > 4) layoutType = 1;
        else if (!(scale < 1f / 4f)) {
            if (scale < 4f && scale >= 1f / 4f) {
                // A ratio between 1/4 and 4 gives the rect layout (2) only when both sides exceed
                // 130 dp; otherwise it gives the small rect layout (3).
                if (widthDp > 130 && heightDp > 130)
                    layoutType = 2;
                else
                    layoutType = 3;
            } else {
                layoutType = 1;
            }
        } else layoutType = 3; // tall and narrow: the small rect layout
    }

    @Override
    public float getHeight() {
        // Returns 0 because the size comes from setBounds, not from the ad.
        return 0.0f;

    }

    @Override
    public float getWidth() {
        return 0.0f;
    }


    @Override
    public void setVisible(boolean visible) {
        if (getCurrentView() != null) {
            if (visible)
                getCurrentView().setVisibility(View.VISIBLE);
            else
                getCurrentView().setVisibility(View.GONE);

        }
    }


    @Override
    public void setAlpha(float alpha) {
        View view = getCurrentView();
        if(view != null) view.setAlpha(alpha);
    }

    @Override
    public void detachView() {

        final View view = getCurrentView();

        if(view != null){
            ralnevo.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(view.getParent() != null) {
                        /*  remove ad view */
                        ((ViewGroup) view.getParent()).removeView(view);
                        viewAttached = false;
                    }

                }
            });
        }
    }

    /**
     * Converts pixels to dp by dividing by density/160; for example, 300 px at 480 dpi is 300/3 =
     * 100 dp.
     */
    private float toDp(float px) {
        return px/(ralnevo.getActivity().getApplicationContext().getResources().getDisplayMetrics().densityDpi/ (float) DisplayMetrics.DENSITY_DEFAULT);
    }


}
