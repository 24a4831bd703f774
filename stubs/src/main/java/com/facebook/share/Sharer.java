// Stand-in for the Facebook SDK interface com.facebook.share.Sharer, written for this project from its callers
// (ShareLinkHandler, SharePhotoHandler), which only use its nested Result.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        /** Built by the ShareDialog stand-in. */
        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "Sharer.Result{postId=" + postId + "}";
        }
    }
}
