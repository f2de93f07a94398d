package ge.mobility.psp.utils;

/**
 * Result of one server call: the parsed payload plus the "status" and "msg" fields of the reply.
 * A status of 200 means success; on failure the payload may be empty or null and the message
 * explains why.
 */
public class Response<T> {

    private T data;
    /**
     * Holds the status itself, so success is 200 here and not zero.
     */
    private int errorCode;
    private String message;

    public Response(T data, int errorCode, String message) {
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    /**
     * The "status" value sent by the server, 200 on success.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The "msg" text sent by the server.
     */
    public String getMessage() {
        return message;
    }
}
