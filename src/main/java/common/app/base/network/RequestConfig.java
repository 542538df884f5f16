/*
 * Immutable request settings made through the Builder; it holds only the POST Content-Type, which
 * is form-urlencoded unless the builder is told otherwise.
 */
package common.app.base.network;

public class RequestConfig {

    private final String contentType;

    private RequestConfig(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private String contentType = "application/x-www-form-urlencoded";

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(contentType);
        }
    }
}
