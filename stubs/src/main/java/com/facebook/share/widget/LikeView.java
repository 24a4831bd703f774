// Stand-in for the Facebook SDK class com.facebook.share.widget.LikeView, written for this project from its caller
// (LikePageHandler), which only uses ObjectType.PAGE as the text "page".
package com.facebook.share.widget;

public class LikeView {
    private LikeView() {
    }

    public enum ObjectType {
        PAGE("page");

        private final String value;

        ObjectType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
