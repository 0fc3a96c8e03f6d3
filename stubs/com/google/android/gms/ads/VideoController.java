/* Stand-in for the Google Mobile Ads SDK class of this name: the stand-in native ads never carry
 * video. */
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
