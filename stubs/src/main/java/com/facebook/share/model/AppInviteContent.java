// Stand-in for the Facebook SDK class com.facebook.share.model.AppInviteContent, written for this project from its
// caller (AppInviteHandler): the app link, preview image and promotion of an app invite.
package com.facebook.share.model;

/**
 * Unlike the Facebook SDK class, this stub has no getters and is not Parcelable, so the stored
 * values cannot be read back.
 */
public final class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;
    private final String promotionText;
    private final String promotionCode;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
        previewImageUrl = builder.previewImageUrl;
        promotionText = builder.promotionText;
        promotionCode = builder.promotionCode;
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;
        private String promotionText;
        private String promotionCode;

        public Builder() {
        }

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public Builder setPromotionDetails(String promotionText, String promotionCode) {
            this.promotionText = promotionText;
            this.promotionCode = promotionCode;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
