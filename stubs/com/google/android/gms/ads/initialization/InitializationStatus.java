// Stand-in for Google Mobile Ads, which no registry here serves; there is no ad service.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
