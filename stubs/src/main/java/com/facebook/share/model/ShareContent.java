// Stand-in for the Facebook SDK class com.facebook.share.model.ShareContent, written for this project from its
// callers: the common type of ShareLinkContent and SharePhotoContent, taken by ShareDialog.show and canShow.
package com.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
