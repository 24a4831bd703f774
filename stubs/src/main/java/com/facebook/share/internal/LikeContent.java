// Stand-in for the Facebook SDK class com.facebook.share.internal.LikeContent, written for this project from its
// caller (LikePageHandler): the id and type of the object to like.
package com.facebook.share.internal;

public class LikeContent {
    private final String objectId;
    private final String objectType;

    private LikeContent(Builder builder) {
        objectId = builder.objectId;
        objectType = builder.objectType;
    }

    public static class Builder {
        private String objectId;
        private String objectType;

        public Builder() {
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            this.objectType = objectType;
            return this;
        }

        public LikeContent build() {
            return new LikeContent(this);
        }
    }
}
