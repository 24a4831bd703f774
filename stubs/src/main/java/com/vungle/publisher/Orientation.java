// Stand-in for Vungle's com.vungle.publisher.Orientation, written for this project from its caller
// (VungleAdsHelper).
package com.vungle.publisher;

public enum Orientation {
    autoRotate
}
