package result;

import java.util.Map;

/**
 * What every parsed response carries: the server's request id, the HTTP status code and the
 * response headers. Subclasses add the body's fields.
 */
public class BaseResult {

    public String requestId;
    public int code;
    public Map<String, String> headers;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
