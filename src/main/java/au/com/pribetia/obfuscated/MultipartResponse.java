/*
 * Holds the HTTP status and body lines read by MultipartUploader.finish. The list is wrapped in an
 * unmodifiable view rather than copied, so it can't be changed through this object. A null list
 * throws NullPointerException.
 */
package au.com.pribetia.obfuscated;

import java.util.Collections;
import java.util.List;

public final class MultipartResponse {
    public final int statusCode;
    public final List<String> messages;

    public MultipartResponse(int statusCode, List<String> messages) {
        this.statusCode = statusCode;
        this.messages = Collections.unmodifiableList(messages);
    }

    @Override
    public String toString() {
        return "MultipartResponse{" +
                "status=" + statusCode +
                ", message=" + messages +
                '}';
    }
}
