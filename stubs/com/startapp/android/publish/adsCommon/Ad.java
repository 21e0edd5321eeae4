// Stand-in for the StartApp SDK (not served): no ad server here; ads answer "no fill".
package com.startapp.android.publish.adsCommon;

public class Ad {
}
